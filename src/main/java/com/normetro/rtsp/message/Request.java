/*
 * Holds an RTSP request as a request line plus the headers and body that Message handles. The
 * method, URI and version accessors and toString all read through the request line, so it must be
 * set before any of them is called, or a NullPointerException follows.
 */
package com.normetro.rtsp.message;

import com.normetro.rtsp.address.URI;
import com.normetro.rtsp.header.impl.RequestLine;

import java.text.ParseException;

/**
 * An RTSP request: request line, headers and body.
 */
public class Request extends Message implements Cloneable
{
	private RequestLine m_requestLine;

	public Request()
	{
	}

	public RequestLine getRequestLine()
	{
		return m_requestLine;
	}

	public void setRequestLine(RequestLine requestLine)
	{
		m_requestLine = requestLine;
	}

	/**
	 * @return the method of the request line
	 */
	public String getMethod()
	{
		return m_requestLine.getMethod();
	}

	/**
	 * @return the URI of the request line
	 */
	public URI getRequestURI()
	{
		return m_requestLine.getURI();
	}

	@Override
	public String getRTSPVersion()
	{
		return m_requestLine.getRTSPVersion();
	}

	@Override
	public void setRTSPVersion(String rtspVersion) throws ParseException
	{
		m_requestLine.setRTSPVersion(rtspVersion);
	}

	/** The request line followed by the encoded message. */
	@Override
	public String toString()
	{
		// Message's encode supplies the headers and body that follow the line.
		return m_requestLine.encode() + encode();
	}

	/** A deep copy, request line included. */
	@Override
	public Object clone()
	{
		// super.clone copies the Message part; the request line is then rebuilt field by field, so
		// the copy shares neither the line nor its URI with this request.
		Request request = (Request) super.clone();
		if (m_requestLine != null)
		{
			request.m_requestLine = new RequestLine();
			request.m_requestLine.setMethod(m_requestLine.getMethod());
			// A missing URI stays null rather than failing on clone.
			request.m_requestLine.setUri(m_requestLine.getURI() == null ? null : (URI) m_requestLine.getURI().clone());
			request.m_requestLine.setRTSPVersion(m_requestLine.getRTSPVersion());
		}
		return request;
	}
}
