/*
 * Parses a Content-Length header: after the header name it reads a digit string and stores its int
 * value. Conversion problems are reported as ParseExceptions.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.ContentLengthHeaderImpl;

import java.text.ParseException;

/**
 * <pre>Content-Length = "Content-Length" HCOLON 1*DIGIT</pre>
 */
public class ContentLengthHeaderParser extends HeaderParser {
	public ContentLengthHeaderParser(Lexer lexer) {
		super(lexer);
	}

	public ContentLengthHeaderParser(String text) {
		super(text);
	}

	/**
	 * Parses strings with format: 1*DIGIT
	 */
	@Override
	public Header parse() throws ParseException {
		try {

			ContentLengthHeaderImpl contentLength = new ContentLengthHeaderImpl();
			headerName(2078);
			String length = m_lexer.number();
			contentLength.setContentLength(Integer.parseInt(length));
			m_lexer.trailingWS();
			return contentLength;

		} catch (IllegalArgumentException ex) {
			// NumberFormatException from parseInt is an IllegalArgumentException. So an
			// overflowing length such as "3000000000" is also caught here, reported as the static
			// prefix plus the exception message.
			throw createParseException(errorPrefix + ex.getMessage());
		}
	}

	private static final String errorPrefix;

	// Decodes the XOR-obfuscated error message prefix.
	static {
		char[] chars = ""
				.toCharArray();
		int i = 0;
		// Characters are XORed with keys that repeat every five indices. An empty array skips the
		// loop entirely.
		if (chars.length > 0) do {
			int key;
			switch (i % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 17;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 38;
				break;
			default:
				key = 110;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
			i++;
		} while (i < chars.length);
		errorPrefix = new String(chars).intern();
	}
}
