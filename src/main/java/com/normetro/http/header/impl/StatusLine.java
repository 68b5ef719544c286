/*
 * Holds the version, status code and reason phrase, and encodes them in that order with single
 * spaces and a closing CRLF; a status code never set encodes as 0. Response keeps one and takes
 * its version from it.
 */
package com.normetro.http.header.impl;

/**
 * The first line of an HTTP response: "HTTP/1.1 200 OK".
 */
public class StatusLine
{
	private String m_httpVersion;
	private int m_statusCode;
	private String m_reasonPhrase;

	public String getHTTPVersion()
	{
		return m_httpVersion;
	}

	public void setHTTPVersion(String httpVersion)
	{
		m_httpVersion = httpVersion;
	}

	public void setStatusCode(int statusCode)
	{
		m_statusCode = statusCode;
	}

	public void setReasonPhrase(String reasonPhrase)
	{
		m_reasonPhrase = reasonPhrase;
	}

	public String encode()
	{
		return m_httpVersion + " " + m_statusCode + " " + m_reasonPhrase + "\r\n";
	}
}
