/*
 * Matches the Accept name and its colon, then reads comma-separated media ranges, each with its
 * parameters, into an HTTPHeaderList that is returned in place of a single header.
 */
package com.normetro.http.parser;

import com.normetro.http.header.Header;
import com.normetro.http.header.impl.AcceptHeaderImpl;
import com.normetro.http.header.impl.HTTPHeaderList;
import com.normetro.rtsp.parser.Lexer;

import java.text.ParseException;

/**
 * Accept = "Accept" ":" #( media-range [ accept-params ] )
 */
public class AcceptHeaderParser extends HeaderParser
{
	public AcceptHeaderParser(Lexer lexer)
	{
		super(lexer);
	}

	@Override
	public Header parse() throws ParseException
	{
		HTTPHeaderList list = new HTTPHeaderList("Accept");
		headerName(ACCEPT);
		list.add(mediaRange());
		// One range is read per comma, so "text/html, text/plain" yields two members; the space
		// after a comma is skipped by mediaType.
		while (m_lexer.lookAhead(0) == ',')
		{
			m_lexer.match(',');
			list.add(mediaRange());
		}
		m_lexer.trailingWS();
		return list;
	}

	private AcceptHeaderImpl mediaRange() throws ParseException
	{
		AcceptHeaderImpl range = new AcceptHeaderImpl();
		mediaType(range);
		return range;
	}
}
