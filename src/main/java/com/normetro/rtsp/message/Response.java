/*
 * Holds an RTSP response as a status line plus the headers and body that Message handles. Version
 * access and toString go through the status line, so it must be set first. clone rebuilds the
 * status line, so a copy can change its code or phrase without touching the original.
 */
package com.normetro.rtsp.message;

import com.normetro.rtsp.header.impl.StatusLine;

import java.text.ParseException;

/**
 * An RTSP response: status line, headers and body.
 */
public class Response extends Message implements Cloneable
{
	private StatusLine m_statusLine;

	public Response()
	{
	}

	public StatusLine getStatusLine()
	{
		return m_statusLine;
	}

	public void setStatusLine(StatusLine statusLine)
	{
		m_statusLine = statusLine;
	}

	@Override
	public String getRTSPVersion()
	{
		return m_statusLine.getRTSPVersion();
	}

	@Override
	public void setRTSPVersion(String rtspVersion) throws ParseException
	{
		m_statusLine.setRTSPVersion(rtspVersion);
	}

	/** The status line followed by the encoded message. */
	@Override
	public String toString()
	{
		return m_statusLine.encode() + encode();
	}

	/** A deep copy, status line included. */
	@Override
	public Object clone()
	{
		// The three status line fields are copied by value into a new StatusLine, so the copy
		// never shares the line with this response.
		Response response = (Response) super.clone();
		if (m_statusLine != null)
		{
			response.m_statusLine = new StatusLine();
			response.m_statusLine.setRTSPVersion(m_statusLine.getRTSPVersion());
			response.m_statusLine.setStatusCode(m_statusLine.getStatusCode());
			response.m_statusLine.setReasonPhrase(m_statusLine.getReasonPhrase());
		}
		return response;
	}
}
