/*
 * Holds one content coding name and writes it unchanged as the body. ContentEncodingHeaderList
 * joins several of these on one line, separated by comma and space.
 */
package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.header.ContentEncodingHeader;

/**
 * One content coding of an RTSP Content-Encoding header.
 */
public class ContentEncodingHeaderImpl extends RTSPHeader implements ContentEncodingHeader
{
	private String m_encoding;

	/** Default constructor */
	public ContentEncodingHeaderImpl()
	{
		super("Content-Encoding");
	}

	/** see RTSPHeader#encodeBody */
	@Override
	protected String encodeBody()
	{
		return m_encoding;
	}

	/** @param encoding content coding */
	public void setEncoding(String encoding)
	{
		m_encoding = encoding;
	}
}
