/*
 * Holds the three parts of a request's first line and encodes them separated by spaces, ending
 * with CRLF.
 */
package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.address.URI;

/**
 * The first line of an RTSP request: method, URI and version.
 */
public class RequestLine
{
	private String m_method;
	private URI m_uri;
	private String m_rtspVersion;

	/** @return method SP URI SP version CRLF */
	public String encode()
	{
		// The URI is written through its toString, and any part never set is written as "null".
		return m_method + " " + m_uri + " " + m_rtspVersion + "\r\n";
	}

	public String getMethod()
	{
		return m_method;
	}

	public String getRTSPVersion()
	{
		return m_rtspVersion;
	}

	public URI getURI()
	{
		return m_uri;
	}

	public void setMethod(String method)
	{
		m_method = method;
	}

	public void setRTSPVersion(String version)
	{
		m_rtspVersion = version;
	}

	public void setUri(URI uri)
	{
		m_uri = uri;
	}
}
