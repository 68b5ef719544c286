/*
 * Parses a status line in order: the version, the digits of the code, then the rest of the line as
 * the reason phrase.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.impl.StatusLine;

import java.text.ParseException;

/**
 * Status-Line = RTSP-Version SP Status-Code SP Reason-Phrase CRLF
 */
public class StatusLineParser extends Parser
{
	public StatusLineParser(String statusLine)
	{
		m_lexer = new Lexer("status", statusLine);
	}

	public StatusLine parse() throws ParseException
	{
		StatusLine statusLine = new StatusLine();
		statusLine.setRTSPVersion(parseRTSPVersion());
		m_lexer.SPorHT();
		String code = m_lexer.number();
		try
		{
			// number() yields digits only, so parseInt fails only on overflow, as with
			// "99999999999", which then becomes a ParseException.
			statusLine.setStatusCode(Integer.parseInt(code));
		}
		catch (NumberFormatException ex)
		{
			throw createParseException("bad status code " + code);
		}
		m_lexer.SPorHT();
		// trim drops the CRLF that getLine keeps.
		statusLine.setReasonPhrase(m_lexer.getLine().trim());
		return statusLine;
	}
}
