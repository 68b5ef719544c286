package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.ContentLanguageHeaderImpl;
import com.normetro.rtsp.header.impl.ContentLanguageHeaderList;

import java.text.ParseException;
import java.util.Locale;

/**
 * <pre>
 * Content-Language = "Content-Language" HCOLON language-tag *(COMMA language-tag)
 * </pre>
 */
public class ContentLanguageHeaderParser extends HeaderParser {
	public ContentLanguageHeaderParser(Lexer lexer) {
		super(lexer);
	}

	public ContentLanguageHeaderParser(String text) {
		super(text);
	}

	/**
	 * Parses string of this format.
	 * language-tag = primary-subtag *( "-" subtag )
	 * primary-subtag = 1*8ALPHA
	 */
	private Header parseLanguageTag() throws ParseException {
		ContentLanguageHeaderImpl contentLanguage = new ContentLanguageHeaderImpl();
		m_lexer.SPorHT();
		Token languageTag = m_lexer.match(ID);
		contentLanguage.setContentLanguage(Locale.forLanguageTag(languageTag.getTokenValue()));
		m_lexer.SPorHT();
		return contentLanguage;
	}

	/**
	 * Parse the input and create a header.
	 * 
	 * @return the parsed header.
	 */
	@Override
	public Header parse() throws ParseException {

		ContentLanguageHeaderList list = new ContentLanguageHeaderList();

		headerName(2077);

		while (m_lexer.lookAhead(0) != '\r') {
			list.add(parseLanguageTag());

			while (m_lexer.lookAhead(0) == ',') {
				m_lexer.match(',');

				list.add(parseLanguageTag());
			}

		}

		m_lexer.trailingWS();
		return list;
	}

}
