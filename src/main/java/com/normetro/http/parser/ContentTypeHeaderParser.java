/*
 * Matches "Content-Type:", then reads the type, subtype and any ";name=value" parameters through
 * the mediaType grammar shared with Accept, and skips trailing whitespace.
 */
package com.normetro.http.parser;

import com.normetro.http.header.Header;
import com.normetro.http.header.impl.ContentTypeHeaderImpl;
import com.normetro.rtsp.parser.Lexer;

import java.text.ParseException;

/**
 * Content-Type = "Content-Type" ":" type "/" subtype *( ";" parameter )
 */
public class ContentTypeHeaderParser extends HeaderParser
{
	public ContentTypeHeaderParser(Lexer lexer)
	{
		super(lexer);
	}

	@Override
	public Header parse() throws ParseException
	{
		headerName(CONTENT_TYPE);
		ContentTypeHeaderImpl contentType = new ContentTypeHeaderImpl();
		mediaType(contentType);
		m_lexer.trailingWS();
		return contentType;
	}
}
