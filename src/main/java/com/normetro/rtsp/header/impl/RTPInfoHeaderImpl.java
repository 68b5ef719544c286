/*
 * Encodes one RTP-Info entry as its parameter list alone, with no token before it; the list class
 * joins the entries.
 */
package com.normetro.rtsp.header.impl;

/**
 * One stream entry of an RTSP RTP-Info header: its parameters (url, seq,
 * rtptime).
 */
public class RTPInfoHeaderImpl extends ParametersHeaderImpl
{
	/** Default constructor */
	public RTPInfoHeaderImpl()
	{
		super("RTP-Info");
	}

	/** see RTSPHeader#encodeBody */
	@Override
	public String encodeBody()
	{
		return m_parameters.encode();
	}
}
