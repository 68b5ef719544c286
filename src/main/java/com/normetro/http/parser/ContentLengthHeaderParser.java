/*
 * Matches "Content-Length:" and reads the digits the lexer returns as the body length.
 */
package com.normetro.http.parser;

import com.normetro.http.header.Header;
import com.normetro.http.header.impl.ContentLengthHeaderImpl;
import com.normetro.rtsp.parser.Lexer;

import java.text.ParseException;

/**
 * Content-Length = "Content-Length" ":" 1*DIGIT
 */
public class ContentLengthHeaderParser extends HeaderParser
{
	public ContentLengthHeaderParser(Lexer lexer)
	{
		super(lexer);
	}

	@Override
	public Header parse() throws ParseException
	{
		headerName(CONTENT_LENGTH);
		ContentLengthHeaderImpl contentLength = new ContentLengthHeaderImpl();
		try
		{
			contentLength.setContentLength(Integer.parseInt(m_lexer.number()));
		}
		catch (NumberFormatException e)
		{
			// Integer.parseInt fails on digits beyond the int range, such as 3000000000; that
			// failure is reported as a ParseException like any other syntax error.
			throw createParseException(e.getMessage());
		}
		m_lexer.trailingWS();
		return contentLength;
	}
}
