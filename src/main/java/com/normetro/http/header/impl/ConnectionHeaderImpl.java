/*
 * Holds the Connection token as given and encodes it unchanged as the header body;
 * ConnectionHeaderParser fills it from a single token.
 */
package com.normetro.http.header.impl;

import com.normetro.http.header.ConnectionHeader;

/**
 * The Connection header, e.g. "Connection: close".
 */
public class ConnectionHeaderImpl extends HTTPHeader implements ConnectionHeader
{
	private String m_value;

	public ConnectionHeaderImpl(String value)
	{
		super("Connection");
		m_value = value;
	}

	@Override
	protected String encodeBody()
	{
		return m_value;
	}
}
