/*
 * Parses an HTTP status line into a StatusLine by consuming, in order, the version, whitespace,
 * the numeric status code, whitespace, and then the rest of the line as the trimmed reason phrase.
 */
package com.normetro.http.parser;

import com.normetro.http.header.impl.StatusLine;
import com.normetro.rtsp.parser.Lexer;
import com.normetro.rtsp.parser.Parser;

import java.text.ParseException;

/**
 * Status-Line = HTTP-Version SP Status-Code SP Reason-Phrase CRLF
 */
public class StatusLineParser extends Parser
{
	public StatusLineParser(String statusLine)
	{
		m_lexer = new Lexer(statusLine, HeaderParser.KEYWORDS);
	}

	public StatusLine parse() throws ParseException
	{
		StatusLine statusLine = new StatusLine();
		statusLine.setHTTPVersion(HeaderParser.httpVersion(m_lexer));
		m_lexer.SPorHT();
		String code = m_lexer.number();
		try
		{
			statusLine.setStatusCode(Integer.parseInt(code));
		}
		catch (NumberFormatException e)
		{
			// A code that does not fit in an int fails Integer.parseInt, so it is rethrown as a
			// ParseException and callers see one failure type.
			throw createParseException(e.getMessage());
		}
		m_lexer.SPorHT();
		statusLine.setReasonPhrase(m_lexer.getLine().trim());
		return statusLine;
	}
}
