package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.header.ContentTypeHeader;

/**
 * Implementation of an RTSP Content-Type header: a media type and its
 * parameters.
 */
public class ContentTypeHeaderImpl extends ParametersHeaderImpl implements ContentTypeHeader
{
	/** Type and subtype */
	private MediaTypeImpl m_mediaType = new MediaTypeImpl();

	/** Default constructor */
	public ContentTypeHeaderImpl()
	{
		super("Content-Type");
	}

	/** Returns a copy of this header with its own media type and parameters. */
	@Override
	public Object clone()
	{
		ContentTypeHeaderImpl ret = (ContentTypeHeaderImpl) super.clone();
		ret.m_mediaType = (MediaTypeImpl) m_mediaType.clone();
		return ret;
	}

	/** see RTSPHeader#encodeBody */
	@Override
	public String encodeBody()
	{
		String type = m_mediaType.encode();
		return hasParameters() ? type + ";" + m_parameters.encode() : type;
	}

	/** @return the charset parameter, or null */
	public String getCharset()
	{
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

	/** @param subtype MIME subtype */
	public void setContentSubType(String subtype)
	{
		m_mediaType.setContentSubType(subtype);
	}

	/** @param type MIME type */
	public void setContentType(String type)
	{
		m_mediaType.setContentType(type);
	}
}
