/*
 * Checks the HTTP header, status-line and request-line parsers from both sides.
 * parsesEachHeaderKind parses well-formed lines, then compares both the parsed values and their
 * encoded text. errorPaths runs a table of malformed lines and expects each one to end in a
 * ParseException. The two tests share no state.
 */
package com.normetro.http.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.normetro.http.header.impl.ContentTypeHeaderImpl;
import com.normetro.http.util.QuotedObject;

import java.text.ParseException;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderParserTest
{
	@Test
	public void parsesEachHeaderKind() throws Exception
	{
		// Header names match whatever their case, even with a space before the colon. The parser
		// returns the Content-Type implementation for this name, which is what the cast relies on.
		ContentTypeHeaderImpl type = (ContentTypeHeaderImpl) HeaderParser.parseHTTPHeader(
				"content-type : text/html; charset=ISO-8859-1;boundary=\"a b\"\r\n");
		assertEquals("ISO-8859-1", type.getCharset());
		// A quoted parameter value is stored as a QuotedObject, and getAsString gives it back
		// without its quotes but with its inner space.
		assertEquals("a b", ((QuotedObject) type.getParameterValue("boundary")).getAsString());
		assertEquals("Content-Type: texthtml;charset=ISO-8859-1boundary=\"a b\"\r\n", type.encode());
		// Input with no line end is still accepted, and toString always ends the header with CRLF.
		assertEquals("Connection: keep-alive\r\n", HeaderParser.parseHTTPHeader("Connection:keep-alive").toString());
		assertEquals("Content-Length: 42\r\n", HeaderParser.parseHTTPHeader("Content-Length: 42\r\n").toString());
		// Extra white space after the colon and after the value is dropped, while the spaces
		// inside the value are kept.
		assertEquals("Server: cam/1.0 (x)\r\n", HeaderParser.parseHTTPHeader("Server:  cam/1.0 (x) \r\n").toString());
		assertEquals("HTTP/1.0 404 Not Found\r\n", new StatusLineParser("HTTP/1.0 404 Not Found\r\n").parse().encode());
		assertEquals("POST /a?b=1 HTTP/1.1\r\n", new RequestLineParser("POST /a?b=1 HTTP/1.1\r\n").parse().encode());
	}

	@Test
	public void errorPaths()
	{
		// Each entry probes one malformed form: no colon, a non-numeric length, a length beyond
		// the int range, a type without subtype, a list ending in a comma, an empty value, a
		// non-HTTP protocol, a missing status code, an oversized status code, and a request line
		// without a version.
		ThrowingRunnable[] bad = {
				() -> HeaderParser.parseHTTPHeader("no colon\r\n"),
				() -> HeaderParser.parseHTTPHeader("Content-Length: abc\r\n"),
				() -> HeaderParser.parseHTTPHeader("Content-Length: 99999999999\r\n"),
				() -> HeaderParser.parseHTTPHeader("Content-Type: text\r\n"),
				() -> HeaderParser.parseHTTPHeader("Accept: text/html,\r\n"),
				() -> HeaderParser.parseHTTPHeader("Connection: \r\n"),
				() -> new StatusLineParser("RTSP/1.0 200 OK\r\n").parse(),
				() -> new StatusLineParser("HTTP/1.0 OK\r\n").parse(),
				() -> new StatusLineParser("HTTP/1.0 99999999999 OK\r\n").parse(),
				() -> new RequestLineParser("GET /a\r\n").parse() };
		for (ThrowingRunnable r : bad)
		{
			// assertThrows also fails when some other exception type comes out, so every entry
			// must fail with ParseException itself.
			assertThrows(ParseException.class, r);
		}
	}
}
