/*
 * Holds a media range as a type/subtype pair plus parameters. It encodes them as the type, then
 * ';' and the encoded parameters when any exist. ContentTypeHeaderImpl reuses it under another
 * name through the protected constructor.
 */
package com.normetro.rtsp.header.impl;

/**
 * One media range of an RTSP Accept header, with its parameters.
 */
public class AcceptHeaderImpl extends ParametersHeaderImpl
{
	/** Type and subtype */
	protected MediaTypeImpl m_mediaType = new MediaTypeImpl();

	/** Default constructor */
	public AcceptHeaderImpl()
	{
		super("Accept");
	}

	/** A media range header of another name */
	protected AcceptHeaderImpl(String name)
	{
		super(name);
	}

	/** Returns a copy of this header with its own media type and parameters. */
	@Override
	public Object clone()
	{
		AcceptHeaderImpl ret = (AcceptHeaderImpl) super.clone();
		// The copy gets its own media type, so a setter called on one header leaves the other
		// unchanged.
		ret.m_mediaType = (MediaTypeImpl) m_mediaType.clone();
		return ret;
	}

	/** see RTSPHeader#encodeBody */
	@Override
	public String encodeBody()
	{
		String type = m_mediaType.encode();
		// With no parameters only the type is written, so the body never ends in a stray ';'.
		return hasParameters() ? type + ";" + m_parameters.encode() : type;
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
