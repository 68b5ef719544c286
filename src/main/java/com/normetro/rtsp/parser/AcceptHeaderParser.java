package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.AcceptHeaderImpl;
import com.normetro.rtsp.header.impl.AcceptHeaderList;

import java.text.ParseException;

/**
 * Accept = "Accept" HCOLON accept-range *(COMMA accept-range)
 */
public class AcceptHeaderParser extends ParametersParser {
	public AcceptHeaderParser(Lexer lexer) {
		super(lexer);
	}

	public AcceptHeaderParser(String text) {
		super(text);
	}

	/**
	 * Parses simple-tokens of this format: type "/" subtype *( ";" parameter )
	 */
	private AcceptHeaderImpl parseAcceptRange() throws ParseException {

		m_lexer.SPorHT();
		Token type = m_lexer.match(ID);
		AcceptHeaderImpl acceptRange = new AcceptHeaderImpl();
		acceptRange.setContentType(type.getTokenValue());
		m_lexer.match('/');
		Token subtype = m_lexer.match(ID);
		acceptRange.setContentSubType(subtype.getTokenValue());

		m_lexer.SPorHT();
		super.parse(acceptRange);

		return acceptRange;
	}

	/**
	 * Parse the input and create a header.
	 * 
	 * @return the parsed header.
	 */
	@Override
	public Header parse() throws ParseException {
		AcceptHeaderList list = new AcceptHeaderList();

		headerName(2065);
		list.add(parseAcceptRange());

		while (m_lexer.lookAhead(0) == ',') {
			m_lexer.match(',');

			list.add(parseAcceptRange());
		}
		m_lexer.trailingWS();
		return list;
	}
}
