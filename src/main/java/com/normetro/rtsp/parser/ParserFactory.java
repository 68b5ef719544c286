/*
 * Chooses a header parser by peeking at the first token of a header line and comparing its type
 * with the header keywords of Lexer's table. The peek consumes nothing, since the chosen parser
 * builds its own lexer from the same line. Any other name, including a keyword that is not a
 * header such as "PLAY", gets a plain HeaderParser that keeps the line as an extension header.
 */
package com.normetro.rtsp.parser;

import java.text.ParseException;

/**
 * Gives a header line the parser for its name; a name with no parser of its
 * own is read as an extension header.
 */
public class ParserFactory
{
	/**
	 * @param line header line with its line end
	 * @return the parser for the line.
	 * @throws ParseException if the line has no ':'.
	 */
	public static HeaderParser createParser(String line) throws ParseException
	{
		// Checked first, so even the default parser can rely on getString(':') finding a colon.
		if (line.indexOf(':') < 0)
		{
			throw new ParseException(line + ": ':' expected", 0);
		}
		// The name must start the line: a leading space peeks as type ' ' and falls to the default
		// case.
		switch (new Lexer("header", line).peekNextToken().getTokenType())
		{
			case 2065:
				return new AcceptHeaderParser(line);
			case 2067:
				return new AcceptLanguageHeaderParser(line);
			case 2074:
				return new ConnectionHeaderParser(line);
			case 2076:
				return new ContentEncodingHeaderParser(line);
			case 2077:
				return new ContentLanguageHeaderParser(line);
			case 2078:
				return new ContentLengthHeaderParser(line);
			case 2080:
				return new ContentTypeHeaderParser(line);
			case 2081:
				return new CSeqHeaderParser(line);
			case 2083:
				return new ExpiresHeaderParser(line);
			case 2088:
				return new ProxyRequireHeaderParser(line);
			case 2089:
				return new PublicHeaderParser(line);
			case 2094:
				return new RTPInfoHeaderParser(line);
			case 2099:
				return new TransportHeaderParser(line);
			case 2100:
				return new UnsupportedHeaderParser(line);
			case 2101:
				return new UserAgentHeaderParser(line);
			default:
				// An empty anonymous subclass, since HeaderParser is abstract; its parse is the
				// extension-header one.
				return new HeaderParser(line)
				{
				};
		}
	}
}
