/*
 * Stores a body length in bytes, 0 by default, and encodes it as a decimal number after the
 * Content-Length name.
 */
package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.header.ContentLengthHeader;

/**
 * Implementation of an RTSP Content-Length header.
 */
public class ContentLengthHeaderImpl extends RTSPHeader implements ContentLengthHeader
{
	private int m_contentLength;

	/** Default constructor: length 0 */
	public ContentLengthHeaderImpl()
	{
		super("Content-Length");
	}

	/** see RTSPHeader#encodeBody */
	@Override
	protected String encodeBody()
	{
		return Integer.toString(m_contentLength);
	}

	/** see ContentLengthHeader#getContentLength */
	@Override
	public int getContentLength()
	{
		return m_contentLength;
	}

	/**
	 * @param length
	 *            body length in bytes
	 * @exception IllegalArgumentException
	 *                if length is negative
	 */
	@Override
	public void setContentLength(int length) throws IllegalArgumentException
	{
		// Zero is valid for a message with no body. Only negative lengths are rejected, and a
		// rejected call leaves the old value in place.
		if (length < 0)
			throw new IllegalArgumentException("negative content length: " + length);
		m_contentLength = length;
	}
}
