/*
 * Parses a Content-Encoding header into a list with one encoding entry per comma-separated token.
 * Reading continues until a carriage return is the next character.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.ContentEncodingHeaderImpl;
import com.normetro.rtsp.header.impl.ContentEncodingHeaderList;

import java.text.ParseException;

/**
 * <pre>{@code Content-Encoding = "Content-Encoding" HCOLON content-coding
 *  *(COMMA content-coding)
 *  content-coding = token }</pre>
 */
public class ContentEncodingHeaderParser extends HeaderParser {
	public ContentEncodingHeaderParser(Lexer lexer) {
		super(lexer);
	}

	public ContentEncodingHeaderParser(String text) {
		super(text);
	}

	/**
	 * Parses strings with this format: token *( "," token).
	 */
	@Override
	public Header parse() throws ParseException {

		ContentEncodingHeaderList list = new ContentEncodingHeaderList();
		headerName(2076);
		// The outer loop takes the first token of a run and the inner loop takes each following ",
		// token" pair. For "gzip, deflate" the list gets two entries.
		while (m_lexer.lookAhead(0) != '\r') {
			ContentEncodingHeaderImpl contentEncoding = new ContentEncodingHeaderImpl();
			m_lexer.SPorHT();
			Token token = m_lexer.match(ID);
			m_lexer.SPorHT();
			contentEncoding.setEncoding(token.getTokenValue());
			list.add(contentEncoding);
			while (m_lexer.lookAhead(0) == ',') {
				// A new object is built for each token, so every list entry is separate.
				ContentEncodingHeaderImpl cencoding = new ContentEncodingHeaderImpl();
				m_lexer.match(',');
				m_lexer.SPorHT();

				token = m_lexer.match(ID);
				m_lexer.SPorHT();
				cencoding.setEncoding(token.getTokenValue());
				m_lexer.SPorHT();
				list.add(cencoding);

			}

		}

		m_lexer.trailingWS();
		return list;
	}

}
