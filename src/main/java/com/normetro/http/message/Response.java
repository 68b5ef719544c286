/*
 * Keeps the status line apart from the headers and body held by Message. Version reads and writes
 * go to the status line, and toString writes the line before encode(). setStatusLine replaces the
 * line, so a version set before it is lost.
 */
package com.normetro.http.message;

import com.normetro.http.header.impl.StatusLine;

/**
 * An HTTP response: status line, headers and body.
 */
public class Response extends Message implements Cloneable
{
	private StatusLine m_statusLine = new StatusLine();

	public void setStatusLine(StatusLine statusLine)
	{
		m_statusLine = statusLine;
	}

	@Override
	public String getHTTPVersion()
	{
		return m_statusLine.getHTTPVersion();
	}

	@Override
	public void setHTTPVersion(String httpVersion)
	{
		m_statusLine.setHTTPVersion(httpVersion);
	}

	/** The status line followed by the encoded message. */
	@Override
	public String toString()
	{
		return m_statusLine.encode() + encode();
	}
}
