/*
 * Matches "Connection:", then takes exactly one ID token as the value; nothing after that token
 * becomes part of the value.
 */
package com.normetro.http.parser;

import com.normetro.http.header.Header;
import com.normetro.http.header.impl.ConnectionHeaderImpl;
import com.normetro.rtsp.parser.Lexer;

import java.text.ParseException;

/**
 * Connection = "Connection" ":" connection-token
 */
public class ConnectionHeaderParser extends HeaderParser
{
	public ConnectionHeaderParser(Lexer lexer)
	{
		super(lexer);
	}

	@Override
	public Header parse() throws ParseException
	{
		headerName(CONNECTION);
		ConnectionHeaderImpl connection = new ConnectionHeaderImpl(m_lexer.match(ID).getTokenValue());
		m_lexer.trailingWS();
		return connection;
	}
}
