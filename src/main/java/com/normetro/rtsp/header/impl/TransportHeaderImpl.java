/*
 * Builds one Transport specification from its parts and encodes them in a fixed order. First comes
 * protocol/profile, then /lower transport, ;cast mode, the client and server port ranges, and any
 * other parameters. Null strings and negative ports are left out, so a header with only a protocol
 * and a profile encodes as just "protocol/profile".
 */
package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.header.TransportHeader;

/**
 * One transport specification of an RTSP Transport header:
 * protocol/profile[/lower-transport], cast mode, port pairs and other
 * parameters.
 */
public class TransportHeaderImpl extends ParametersHeaderImpl implements TransportHeader
{
	private String m_protocol;
	private String m_profile;
	private String m_lowerTransport;
	private String m_castMode;

	/** Port pairs; -1 is absent */
	private int m_clientPortLow = -1, m_clientPortHigh = -1, m_serverPortLow = -1, m_serverPortHigh = -1;

	/** Default constructor */
	public TransportHeaderImpl()
	{
		super("Transport");
	}

	/** see RTSPHeader#encodeBody */
	@Override
	public String encodeBody()
	{
		// Protocol and profile are always written, with '/' between them.
		StringBuilder b = new StringBuilder().append(m_protocol).append('/').append(m_profile);
		if (m_lowerTransport != null)
			b.append('/').append(m_lowerTransport);
		if (m_castMode != null)
			b.append(';').append(m_castMode);
		// Ports come after the cast mode and before the other parameters. RTP, AVP, UDP, unicast,
		// client 8000-8001 and server 9000-9001 give
		// "RTP/AVP/UDP;unicast;client_port=8000-8001;server_port=9000-9001".
		appendPorts(b, "client_port", m_clientPortLow, m_clientPortHigh);
		appendPorts(b, "server_port", m_serverPortLow, m_serverPortHigh);
		if (hasParameters())
			b.append(';').append(m_parameters.encode());
		return b.toString();
	}

	/** Append ";name=low[-high]" if the low port is present. */
	private static void appendPorts(StringBuilder b, String name, int low, int high)
	{
		// A negative low port drops the whole pair, even when high is set. A negative high on its
		// own gives just ";name=low".
		if (low < 0)
			return;
		b.append(';').append(name).append('=').append(low);
		if (high >= 0)
			b.append('-').append(high);
	}

	/** see TransportHeader#getClientPortLow */
	@Override
	public int getClientPortLow()
	{
		return m_clientPortLow;
	}

	/** see TransportHeader#getLowerTransport */
	@Override
	public String getLowerTransport()
	{
		return m_lowerTransport;
	}

	/** @param castMode unicast, multicast or null */
	public void setCastMode(String castMode)
	{
		m_castMode = castMode;
	}

	/** Client port pair; -1 is absent. */
	public void setClientPorts(int low, int high)
	{
		// Nothing checks that high is above low; both values are encoded as given.
		m_clientPortLow = low;
		m_clientPortHigh = high;
	}

	/** @param lowerTransport lower transport or null */
	public void setLowerTransport(String lowerTransport)
	{
		m_lowerTransport = lowerTransport;
	}

	/** @param profile transport profile */
	public void setProfile(String profile)
	{
		m_profile = profile;
	}

	/** @param protocol transport protocol */
	public void setProtocol(String protocol)
	{
		m_protocol = protocol;
	}

	/** Server port pair; -1 is absent. */
	public void setServerPorts(int low, int high)
	{
		m_serverPortLow = low;
		m_serverPortHigh = high;
	}
}
