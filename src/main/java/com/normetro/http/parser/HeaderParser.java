/*
 * Parses HTTP header lines with the rtsp Lexer, handing it a keyword table so that header names
 * come back as the token types below. ParserFactory peeks at the first token and picks a subclass;
 * this class's own parse handles any other name. Subclasses call headerName to step past "Name:",
 * then mediaType, which uses parameter, so Accept and Content-Type share one grammar. httpVersion
 * is static so that RequestLineParser can reuse it on its own lexer.
 */
package com.normetro.http.parser;

import com.normetro.http.header.Header;
import com.normetro.http.header.impl.ExtensionHeaderImpl;
import com.normetro.http.header.impl.MediaRangeHeaderImpl;
import com.normetro.http.header.impl.ParametersHeaderImpl;
import com.normetro.http.util.QuotedObject;
import com.normetro.rtsp.parser.Lexer;
import com.normetro.rtsp.parser.Parser;

import java.text.ParseException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Parses one HTTP header line. This base parser makes an extension header
 * (name and raw value); the header types of their own have subclasses,
 * chosen by {@link ParserFactory}. All run on the rtsp lexer over the HTTP
 * keyword table.
 */
public class HeaderParser extends Parser
{
	/**
	 * Token types the lexer returns for the keywords below; ParserFactory switches on them, so
	 * each must be distinct.
	 */
	static final int HTTP = 2051;
	static final int ACCEPT = 2052;
	static final int CONNECTION = 2053;
	static final int CONTENT_LENGTH = 2054;
	static final int CONTENT_TYPE = 2055;

	/** The HTTP keywords and their token types */
	static final Map<String, Integer> KEYWORDS = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * The map compares keys case-insensitively, so a lookup of "content-type" finds CONTENT_TYPE
	 * just as "Content-Type" does.
	 */
	static
	{
		KEYWORDS.put("HTTP", HTTP);
		KEYWORDS.put("Accept", ACCEPT);
		KEYWORDS.put("Connection", CONNECTION);
		KEYWORDS.put("Content-Length", CONTENT_LENGTH);
		KEYWORDS.put("Content-Type", CONTENT_TYPE);
	}

	protected HeaderParser(Lexer lexer)
	{
		m_lexer = lexer;
	}

	public HeaderParser(String headerLine)
	{
		this(new Lexer(headerLine, KEYWORDS));
	}

	/**
	 * Parses one header line with the parser for its name.
	 */
	public static Header parseHTTPHeader(String headerLine) throws ParseException
	{
		return ParserFactory.createParser(headerLine).parse();
	}

	/**
	 * Parses "name: value" into an extension header.
	 */
	public Header parse() throws ParseException
	{
		// The name is read up to the ':' and the value is the rest of the line, each trimmed of
		// surrounding whitespace.
		ExtensionHeaderImpl header = new ExtensionHeaderImpl(m_lexer.getString(':').trim());
		header.setValue(m_lexer.getLine().trim());
		return header;
	}

	/**
	 * Matches the given header name and the colon after it.
	 */
	protected void headerName(int tokenType) throws ParseException
	{
		// Whitespace is allowed on both sides of the colon, so "Accept : text/html" also matches;
		// the first token must be the expected header name.
		m_lexer.match(tokenType);
		m_lexer.SPorHT();
		m_lexer.match(':');
		m_lexer.SPorHT();
	}

	/**
	 * Parses "type/subtype" and the parameters after it into the header.
	 */
	protected void mediaType(MediaRangeHeaderImpl header) throws ParseException
	{
		// Type and subtype are single ID tokens around one '/', with no whitespace skipped between
		// them; whitespace is skipped before the type and around each ';'.
		m_lexer.SPorHT();
		header.setContentType(m_lexer.match(ID).getTokenValue());
		m_lexer.match('/');
		header.setContentSubType(m_lexer.match(ID).getTokenValue());
		m_lexer.SPorHT();
		// Loops while the next character is ';', so "text/plain; charset=utf-8; q=1" passes two
		// parameters to the header.
		while (m_lexer.lookAhead(0) == ';')
		{
			m_lexer.consume(1);
			m_lexer.SPorHT();
			parameter(header);
			m_lexer.SPorHT();
		}
	}

	/**
	 * Parses name[=value] or name="quoted value" into the header's parameters.
	 */
	private void parameter(ParametersHeaderImpl header) throws ParseException
	{
		String name = m_lexer.match(ID).getTokenValue();
		Object value = null;
		m_lexer.SPorHT();
		// A name without '=' is stored with a null value.
		if (m_lexer.lookAhead(0) == '=')
		{
			m_lexer.consume(1);
			m_lexer.SPorHT();
			if (m_lexer.lookAhead(0) == '"')
			{
				// Quoted values are wrapped in QuotedObject, which keeps them distinct from plain
				// token values.
				value = new QuotedObject(m_lexer.quotedString());
			}
			else
			{
				value = m_lexer.match(ID).getTokenValue();
			}
		}
		header.setParameter(name, value);
	}

	/**
	 * Parses "HTTP/x.y".
	 */
	static String httpVersion(Lexer lexer) throws ParseException
	{
		// Takes the HTTP keyword token, a '/' and one ID token, and joins them back into a single
		// string such as "HTTP/1.1".
		String protocol = lexer.match(HTTP).getTokenValue();
		lexer.match('/');
		return protocol + "/" + lexer.match(ID).getTokenValue();
	}
}
