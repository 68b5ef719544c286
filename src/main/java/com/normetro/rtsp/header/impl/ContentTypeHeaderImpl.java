/*
 * Reuses the Accept media range under the Content-Type name and adds getters for the type, the
 * subtype and the charset parameter.
 */
package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.header.ContentTypeHeader;

/**
 * Implementation of an RTSP Content-Type header: a media type and its
 * parameters, like one media range of Accept.
 */
public class ContentTypeHeaderImpl extends AcceptHeaderImpl implements ContentTypeHeader
{

	/** Default constructor */
	public ContentTypeHeaderImpl()
	{
		super("Content-Type");
	}

	/** @return the charset parameter, or null */
	public String getCharset()
	{
		// The charset is looked up in the parameter list, not in the media type, so it must be set
		// as a parameter named "charset".
		return getParameterAsString("charset");
	}

	/** @return the MIME subtype */
	public String getContentSubType()
	{
		return m_mediaType.getContentSubType();
	}

	/** @return the MIME type */
	public String getContentType()
	{
		return m_mediaType.getContentType();
	}
}
