/*
 * Parses the request line left to right on one lexer: method, then URI, then version, skipping
 * blanks between them.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.impl.RequestLine;

import java.text.ParseException;

/**
 * Request-Line = Method SP Request-URI SP RTSP-Version CRLF
 */
public class RequestLineParser extends Parser
{
	public RequestLineParser(String requestLine)
	{
		m_lexer = new Lexer("request", requestLine);
	}

	public RequestLine parse() throws ParseException
	{
		RequestLine requestLine = new RequestLine();
		requestLine.setMethod(parseMethod());
		m_lexer.SPorHT();
		// URLParser shares this lexer, so it leaves the position after the URI, where the version
		// is read next.
		requestLine.setUri(new URLParser(m_lexer).parse());
		m_lexer.SPorHT();
		requestLine.setRTSPVersion(parseRTSPVersion());
		m_lexer.trailingWS();
		return requestLine;
	}
}
