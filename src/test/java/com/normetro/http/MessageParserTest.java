/*
 * Checks how MessageParser fails on a complete response and a complete request, through both parse
 * and parseStream, and which short inputs return null or throw an index error.
 */
package com.normetro.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.text.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageParserTest
{
	static final String RESPONSE = "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 5\r\n\r\nhello";
	static final String REQUEST = "GET /snapshot.jpg HTTP/1.1\r\nHost: 127.0.0.1\r\nAccept: image/jpeg\r\n\r\n";

	// the header-block end, line end and status-line prefixes are hidden literals (""): the first two chars are
	// taken as the only line, which every message (request too) hands to the status line parser, and it fails there
	@Test
	public void parseStopsAtHiddenSeparators() throws Exception
	{
		for (String text : new String[] { RESPONSE, REQUEST })
		{
			// The message starts with the first two chars, e.g. "HT: keyword 2051 expected" for
			// the response and "GE: ..." for the request.
			String head = text.substring(0, 2) + ": keyword 2051 expected";
			assertEquals(head, assertThrows(ParseException.class, () -> new MessageParser().parse(text)).getMessage());
			assertEquals(head, assertThrows(ParseException.class,
					() -> new MessageParser().parseStream(text, false)).getMessage());
			assertEquals(head, assertThrows(ParseException.class,
					() -> new MessageParser().parseStream("\r\n" + text, true)).getMessage());
		}
		// Input starting with a space yields null rather than an error.
		assertNull(new MessageParser().parse(" \r\n\r\n"));
		// a single char is shorter than the two chars taken as the header block
		assertThrows(StringIndexOutOfBoundsException.class, () -> new MessageParser().parse("H"));
	}
}
