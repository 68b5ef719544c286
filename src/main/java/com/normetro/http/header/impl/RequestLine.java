/*
 * Holds the method, URI and version as set; encode joins them with single spaces and ends with
 * CRLF, and any field never set is written as "null". Request keeps one and reads its version from
 * it.
 */
package com.normetro.http.header.impl;

import com.normetro.http.address.URI;

/**
 * The first line of an HTTP request: "GET /index.html HTTP/1.1".
 */
public class RequestLine
{
	private String m_method;
	private URI m_uri;
	private String m_httpVersion;

	public void setMethod(String method)
	{
		m_method = method;
	}

	public void setURI(URI uri)
	{
		m_uri = uri;
	}

	public String getHTTPVersion()
	{
		return m_httpVersion;
	}

	public void setHTTPVersion(String httpVersion)
	{
		m_httpVersion = httpVersion;
	}

	public String encode()
	{
		return m_method + " " + m_uri + " " + m_httpVersion + "\r\n";
	}
}
