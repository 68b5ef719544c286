/*
 * Pairs a token's type with its text; the lexer fills both in when matching or peeking.
 */
package com.normetro.rtsp.parser;

import java.text.ParseException;

/**
 * A token matched by the lexer: its type and its text.
 */
public class Token
{
	public String m_tokenValue;

	/**
	 * A keyword value, ID or VALUE, a character code, or 0 for a peek past the end.
	 */
	public int m_tokenType;

	public int getTokenType()
	{
		return m_tokenType;
	}

	public String getTokenValue() throws ParseException
	{
		return m_tokenValue;
	}
}
