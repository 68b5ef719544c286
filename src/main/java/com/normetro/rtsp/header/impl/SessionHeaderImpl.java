/*
 * Encodes a session id with its timeout parameter, so id 12345 and 60 give "12345;timeout=60".
 */
package com.normetro.rtsp.header.impl;

/**
 * Implementation of an RTSP Session header: session id and timeout.
 */
public class SessionHeaderImpl extends RTSPHeader
{
	private String m_id;
	private int m_timeout;

	/**
	 * @param id
	 *            session id
	 * @param timeout
	 *            session timeout in seconds
	 */
	public SessionHeaderImpl(String id, int timeout)
	{
		super("Session");
		m_id = id;
		m_timeout = timeout;
	}

	/** see RTSPHeader#encodeBody */
	@Override
	protected String encodeBody()
	{
		// The timeout is always written, whatever its value.
		return m_id + ";timeout=" + m_timeout;
	}
}
