/*
 * Holds a single Connection token that is fixed at construction and written out as the header body
 * exactly as given.
 */
package com.normetro.rtsp.header.impl;

/**
 * Implementation of an RTSP Connection header.
 */
public class ConnectionHeaderImpl extends RTSPHeader
{
	private String m_token;

	/**
	 * @param token
	 *            connection token
	 */
	public ConnectionHeaderImpl(String token)
	{
		super("Connection");
		m_token = token;
	}

	/** see RTSPHeader#encodeBody */
	@Override
	protected String encodeBody()
	{
		return m_token;
	}
}
