/*
 * Reads the method, request URI and version from one line in that order, using the HTTP keyword
 * table so that httpVersion recognizes the version; the result is an http RequestLine.
 */
package com.normetro.http.parser;

import com.normetro.http.address.URIImpl;
import com.normetro.http.header.impl.RequestLine;
import com.normetro.rtsp.parser.Lexer;
import com.normetro.rtsp.parser.Parser;

import java.text.ParseException;

/**
 * Request-Line = Method SP Request-URI SP HTTP-Version CRLF
 */
public class RequestLineParser extends Parser
{
	public RequestLineParser(String requestLine)
	{
		m_lexer = new Lexer(requestLine, HeaderParser.KEYWORDS);
	}

	public RequestLine parse() throws ParseException
	{
		RequestLine requestLine = new RequestLine();
		requestLine.setMethod(m_lexer.match(ID).getTokenValue());
		m_lexer.SPorHT();
		// The URI is all text up to the next space, taken raw and wrapped in URIImpl; it is not
		// split into parts here.
		requestLine.setURI(new URIImpl(m_lexer.getNextToken(' ')));
		m_lexer.SPorHT();
		requestLine.setHTTPVersion(HeaderParser.httpVersion(m_lexer));
		m_lexer.trailingWS();
		return requestLine;
	}
}
