/*
 * Adds a media type to a parameters header. The getters and setters forward to a MediaTypeImpl the
 * header owns, and encodeBody writes that type followed by the parameters. HeaderParser.mediaType
 * fills it while parsing Accept and Content-Type.
 */
package com.normetro.http.header.impl;

/**
 * A header whose value is a media type followed by parameters
 * (Accept, Content-Type): "type/subtype;name=value".
 */
public abstract class MediaRangeHeaderImpl extends ParametersHeaderImpl
{
	protected MediaTypeImpl m_mediaType = new MediaTypeImpl();

	protected MediaRangeHeaderImpl(String name)
	{
		super(name);
	}

	public String getContentType()
	{
		return m_mediaType.getContentType();
	}

	public String getContentSubType()
	{
		return m_mediaType.getContentSubType();
	}

	public void setContentType(String contentType)
	{
		m_mediaType.setContentType(contentType);
	}

	public void setContentSubType(String contentSubType)
	{
		m_mediaType.setContentSubType(contentSubType);
	}

	@Override
	public Object clone()
	{
		MediaRangeHeaderImpl copy = (MediaRangeHeaderImpl) super.clone();
		// Gives the copy its own media type, so setting the copy's type or subtype leaves the
		// original unchanged.
		copy.m_mediaType = (MediaTypeImpl) m_mediaType.clone();
		return copy;
	}

	/** The media type, then each parameter after a semicolon. */
	@Override
	public String encodeBody()
	{
		StringBuilder body = new StringBuilder(m_mediaType.encode());
		if (hasParameters())
		{
			// With no parameters no semicolon is written, so a bare type such as text/plain
			// encodes as just "text/plain".
			body.append(';').append(m_parameters.encode());
		}
		return body.toString();
	}
}
