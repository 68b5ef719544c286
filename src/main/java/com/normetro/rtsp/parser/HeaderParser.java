/*
 * Base for parsers of one header line over a Lexer. Subclasses call headerName to step past the
 * name and the colon, and this default parse keeps an unknown header whole as an extension header.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.ExtensionHeaderImpl;

import java.text.ParseException;

/**
 * Base of the header parsers: one header line, with its line end.
 */
public abstract class HeaderParser extends Parser
{
	protected HeaderParser(Lexer lexer)
	{
		m_lexer = lexer;
	}

	protected HeaderParser(String headerLine)
	{
		m_lexer = new Lexer("header", headerLine);
	}

	/**
	 * A header with no grammar of its own: read as an extension header.
	 *
	 * @return the parsed header.
	 */
	public Header parse() throws ParseException
	{
		// getString consumes only through the first ':', so a value that holds more colons stays
		// intact in the rest of the line.
		String name = m_lexer.getString(':').trim();
		ExtensionHeaderImpl header = new ExtensionHeaderImpl();
		// Example: "X-Foo :  bar\r\n" is stored as "X-Foo:bar".
		header.setEncoded(name + ":" + m_lexer.getLine().trim());
		return header;
	}

	/**
	 * Consumes the header name, the ':' and the white space around it.
	 */
	protected void headerName(int tokenType) throws ParseException
	{
		m_lexer.match(tokenType);
		m_lexer.SPorHT();
		m_lexer.match(':');
		m_lexer.SPorHT();
	}
}
