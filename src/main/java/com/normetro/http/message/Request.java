/*
 * Keeps the request line apart from the headers and body held by Message. Version reads and writes
 * go to the request line, and toString puts the line's encoding in front of encode().
 * setRequestLine replaces the whole line, so a version set earlier is lost.
 */
package com.normetro.http.message;

import com.normetro.http.header.impl.RequestLine;

/**
 * An HTTP request: request line, headers and body.
 */
public class Request extends Message implements Cloneable
{
	private RequestLine m_requestLine = new RequestLine();

	public void setRequestLine(RequestLine requestLine)
	{
		m_requestLine = requestLine;
	}

	@Override
	public String getHTTPVersion()
	{
		return m_requestLine.getHTTPVersion();
	}

	@Override
	public void setHTTPVersion(String httpVersion)
	{
		m_requestLine.setHTTPVersion(httpVersion);
	}

	/** The request line followed by the encoded message. */
	@Override
	public String toString()
	{
		return m_requestLine.encode() + encode();
	}
}
