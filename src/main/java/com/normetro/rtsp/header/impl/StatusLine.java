/*
 * Holds the version, status code and reason of a response's first line. They encode separated by
 * spaces, so "RTSP/1.0", 200 and "OK" give "RTSP/1.0 200 OK" and CRLF.
 */
package com.normetro.rtsp.header.impl;

/**
 * The first line of an RTSP response: version, status code and reason.
 */
public class StatusLine
{
	private String m_rtspVersion;
	/**
	 * The code is stored as given, with no range check.
	 */
	private int m_statusCode;
	private String m_reasonPhrase;

	/** @return version SP code SP reason CRLF */
	public String encode()
	{
		return m_rtspVersion + " " + m_statusCode + " " + m_reasonPhrase + "\r\n";
	}

	public String getReasonPhrase()
	{
		return m_reasonPhrase;
	}

	public String getRTSPVersion()
	{
		return m_rtspVersion;
	}

	public int getStatusCode()
	{
		return m_statusCode;
	}

	public void setReasonPhrase(String reason)
	{
		m_reasonPhrase = reason;
	}

	public void setRTSPVersion(String version)
	{
		m_rtspVersion = version;
	}

	public void setStatusCode(int code)
	{
		m_statusCode = code;
	}
}
