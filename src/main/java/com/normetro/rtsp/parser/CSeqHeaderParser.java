/*
 * Parses a CSeq header: after the header name it reads a digit string from the lexer, skips spaces
 * and stores the value as an int sequence number. Conversion failures become ParseExceptions built
 * from the two strings that the static block prepares.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.CSeqHeaderImpl;

import java.text.ParseException;

/**
 * The Sequence Number Header comprises a decimal sequence number and is used
 * to uniquely identify transactions.
 * 
 * CSeq = "CSeq" HCOLON 1*DIGIT
 */
public class CSeqHeaderParser extends HeaderParser {
	public CSeqHeaderParser(Lexer lexer) {
		super(lexer);
	}

	public CSeqHeaderParser(String text) {
		super(text);
	}

	/**
	 * Parses strings with this format: ( sequence-number )
	 */
	@Override
	public Header parse() throws ParseException {
		try {

			CSeqHeaderImpl cseq = new CSeqHeaderImpl();
			headerName(2081);
			// Integer.parseInt turns "42" into 42. It throws NumberFormatException for values
			// above Integer.MAX_VALUE, such as "2147483648".
			String sequenceNumber = m_lexer.number();
			m_lexer.SPorHT();
			cseq.setSequenceNumber(Integer.parseInt(sequenceNumber));
			m_lexer.trailingWS();
			return cseq;

		} catch (NumberFormatException ex) {
			// An unparsable number gets message 1 with no detail. Any other
			// IllegalArgumentException gets message 0 plus its own message. This clause must stay
			// first because NumberFormatException is the subclass.
			throw createParseException(errorMessages[1]);
		} catch (IllegalArgumentException ex) {
			throw createParseException(errorMessages[0] + ex.getMessage());
		}
	}

	private static final String[] errorMessages;

	// Decodes the XOR-obfuscated error messages.
	static {
		String[] messages = new String[2];

		char[] chars = "".toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			int key;
			switch (i % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 127;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 109;
				break;
			default:
				key = 64;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
			i++;
		} while (i < chars.length);
		messages[0] = new String(chars).intern();

		char[] chars2 = ""
				.toCharArray();
		int j = 0;
		if (chars2.length > 0) do {
			int key;
			switch (j % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 127;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 109;
				break;
			default:
				key = 64;
				break;
			}
			chars2[j] = (char) (key ^ chars2[j]);
			j++;
		} while (j < chars2.length);
		messages[1] = new String(chars2).intern();

		errorMessages = messages;
	}
}
