/*
 * Parses an Accept-Language header into a list of entries, each with an optional language range
 * and any number of q-values, reading from the lexer until a carriage return is next.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.AcceptLanguageHeaderImpl;
import com.normetro.rtsp.header.impl.AcceptLanguageHeaderList;

import java.text.ParseException;

/**
 * Accept-Language = "Accept-Language" HCOLON ( language-range [ SEMI "q" EQUAL
 * qvalue ] ) *(COMMA language-range [ SEMI "q" EQUAL qvalue ])
 */
public class AcceptLanguageHeaderParser extends HeaderParser {
	public AcceptLanguageHeaderParser(Lexer lexer) {
		super(lexer);
	}

	public AcceptLanguageHeaderParser(String text) {
		super(text);
	}

	/**
	 * Parses strings with this format: language-range [ ";" "q" "=" qvalue ]
	 */
	@Override
	public Header parse() throws ParseException {

		AcceptLanguageHeaderList list = new AcceptLanguageHeaderList();
		headerName(2067);
		// A comma after an entry is optional. For example, "en;q=0.8, fr" gives two entries: "en"
		// with 0.8 and "fr" with no q-value set.
		while (m_lexer.lookAhead(0) != '\r') {
			AcceptLanguageHeaderImpl acceptLanguage = new AcceptLanguageHeaderImpl();
			// A leading ';' means this entry has no language range, only q-value parameters.
			if (m_lexer.lookAhead(0) != ';') {
				Token lang = m_lexer.match(ID);
				acceptLanguage.setLanguageRange(lang.getTokenValue());
			}
			while (m_lexer.lookAhead(0) == ';') {
				m_lexer.match(';');
				m_lexer.SPorHT();
				m_lexer.match('q');
				m_lexer.SPorHT();
				m_lexer.match('=');
				m_lexer.SPorHT();

				Token qval = m_lexer.match(ID);

				// The q-value is read as an ID token and converted with Float.parseFloat.
				// NumberFormatException must be caught first because it extends
				// IllegalArgumentException.
				try {
					acceptLanguage.setQValue(Float.parseFloat(qval.getTokenValue()));
				} catch (NumberFormatException ex) {
					throw createParseException(errorPrefix + ex.getMessage());
				} catch (IllegalArgumentException ex) {
					throw createParseException(errorPrefix + ex.getMessage());
				}
				m_lexer.SPorHT();
			}
			try {
				list.add(acceptLanguage);
				if (m_lexer.lookAhead(0) == ',') {
					m_lexer.match(',');
				}
			} catch (NumberFormatException ex) {
				throw ex;
			}

			m_lexer.SPorHT();

		}

		m_lexer.trailingWS();
		return list;
	}

	private static final String errorPrefix;

	// Decodes the XOR-obfuscated error message prefix.
	static {
		char[] chars = ""
				.toCharArray();
		int i = 0;
		// Each character is XORed with one of five keys chosen by its index modulo 5, so index 7
		// uses the key for 7 % 5 = 2.
		if (chars.length > 0) do {
			int key;
			switch (i % 5) {
			case 0:
				key = 113;
				break;
			case 1:
				key = 123;
				break;
			case 2:
				key = 17;
				break;
			case 3:
				key = 87;
				break;
			default:
				key = 74;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
			i++;
		} while (i < chars.length);
		errorPrefix = new String(chars).intern();
	}
}
