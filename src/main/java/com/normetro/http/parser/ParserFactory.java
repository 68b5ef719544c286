/*
 * Makes the one lexer that the chosen parser goes on to use. It checks for a colon, peeks at the
 * first token and hands the same lexer to the parser for that name.
 */
package com.normetro.http.parser;

import com.normetro.rtsp.parser.Lexer;

import java.text.ParseException;

/**
 * Chooses the parser of an HTTP header line by the header's name.
 */
public class ParserFactory
{
	/**
	 * @return the parser for the header, the extension header parser when its name has no parser of its own.
	 * @throws ParseException if the line has no ':'.
	 */
	public static HeaderParser createParser(String line) throws ParseException
	{
		// Checked before lexing, so a line without a colon fails here with offset 0 rather than
		// inside a parser.
		if (line.indexOf(':') < 0)
		{
			throw new ParseException(line + ": ':' expected", 0);
		}
		Lexer lexer = new Lexer(line, HeaderParser.KEYWORDS);
		// The peek leaves the name unread, which the subclasses rely on when headerName matches it
		// again. Any name outside KEYWORDS, such as "Host", goes to the extension parser, and so
		// does a line starting with HTTP.
		switch (lexer.peekNextToken().getTokenType())
		{
			case HeaderParser.ACCEPT:
				return new AcceptHeaderParser(lexer);
			case HeaderParser.CONNECTION:
				return new ConnectionHeaderParser(lexer);
			case HeaderParser.CONTENT_LENGTH:
				return new ContentLengthHeaderParser(lexer);
			case HeaderParser.CONTENT_TYPE:
				return new ContentTypeHeaderParser(lexer);
			default:
				return new HeaderParser(lexer);
		}
	}
}
