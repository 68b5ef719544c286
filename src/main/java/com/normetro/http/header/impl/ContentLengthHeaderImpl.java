/*
 * Stores the body length as an int that starts at 0 and encodes it in decimal, so a length that
 * was never set encodes as "0".
 */
package com.normetro.http.header.impl;

import com.normetro.http.header.ContentLengthHeader;

/**
 * The Content-Length header.
 */
public class ContentLengthHeaderImpl extends HTTPHeader implements ContentLengthHeader
{
	private int m_contentLength;

	public ContentLengthHeaderImpl()
	{
		super("Content-Length");
	}

	@Override
	public int getContentLength()
	{
		return m_contentLength;
	}

	@Override
	public void setContentLength(int contentLength)
	{
		m_contentLength = contentLength;
	}

	@Override
	protected String encodeBody()
	{
		return Integer.toString(m_contentLength);
	}
}
