/*
 * Checks the RTSP text parsers. ParserFactory picks a header parser from the header name;
 * RequestLineParser and StatusLineParser read first lines; URLParser and HostNameParser read
 * addresses; MessageParser reads whole messages. Lexer supplies the tokens they share. Most checks
 * parse a line and compare the result with encode(), which rebuilds the header text, or with
 * getters on the cast header type. The fails helper collects inputs that must each throw
 * ParseException, so one call can list many malformed lines.
 */
package com.normetro.rtsp.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.normetro.rtsp.MessageParser;
import com.normetro.rtsp.address.Host;
import com.normetro.rtsp.address.HostPort;
import com.normetro.rtsp.header.impl.ContentTypeHeaderImpl;
import com.normetro.rtsp.header.impl.ExtensionHeaderImpl;
import com.normetro.rtsp.header.impl.RTPInfoHeaderImpl;
import com.normetro.rtsp.header.impl.RTSPHeader;
import com.normetro.rtsp.header.impl.RTSPHeaderList;
import com.normetro.rtsp.header.impl.RequestLine;
import com.normetro.rtsp.header.impl.StatusLine;
import com.normetro.rtsp.header.impl.TransportHeaderImpl;
import com.normetro.rtsp.header.impl.TransportHeaderList;

import java.text.ParseException;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RtspParserTest
{
	/**
	 * Parses one header line with the parser ParserFactory picks by name and casts the result so
	 * encode() is at hand; RTP-Info and Transport come back as RTSPHeaderList types.
	 */
	private static RTSPHeader header(String line) throws ParseException
	{
		return (RTSPHeader) ParserFactory.createParser(line).parse();
	}

	/**
	 * Each runnable is checked on its own; one that throws nothing fails the test at that point.
	 */
	private static void fails(ThrowingRunnable... runs)
	{
		for (ThrowingRunnable run : runs)
		{
			assertThrows(ParseException.class, run);
		}
	}

	/** Header lines through ParserFactory, each to its parser; a CSeq that is no number fails */
	@Test
	public void parsesHeaderLines() throws Exception
	{
		for (String line : new String[] { "CSeq: 2\r\n", "Content-Length: 120\r\n", "Public: OPTIONS, DESCRIBE, SETUP\r\n",
				"Accept-Language: da, en-gb;q=0.8, en;q=0.7\r\n", "Transport: RTP/AVP;unicast;client_port=5000-5001\r\n" })
		{
			// These lines encode back exactly as given, spacing and CRLF included.
			assertEquals(line, header(line).encode());
		}
		// The name matches in any case and is written back in its usual form, and the blank before
		// CRLF goes: cseq:7 becomes CSeq: 7.
		assertEquals("CSeq: 7\r\n", header("cseq:7 \r\n").encode());
		assertEquals("Content-Language: en-GB, fr\r\n", header("Content-Language: en-GB, fr\r\n").encode());
		// MediaTypeImpl's '/' and the parameter separator of ParametersHeaderImpl are hidden literals: they encode as ""
		assertEquals("Accept: applicationsdp, textplain;level=1\r\n", header("Accept: application/sdp, text/plain;level=1\r\n").encode());

		// A space after ';' is skipped, and a quoted value is read back without its quotes, so x
		// gives a b.
		ContentTypeHeaderImpl type = (ContentTypeHeaderImpl) header("Content-Type: application/sdp; charset=utf-8;x=\"a b\"\r\n");
		assertEquals("application", type.getContentType());
		assertEquals("sdp", type.getContentSubType());
		assertEquals("utf-8", type.getParameter("charset"));
		assertEquals("a b", type.getQuotedParameterAsString("x"));

		// Two RTP-Info entries parse into one list; each keeps url as text and seq as a number,
		// 45102 here.
		RTSPHeaderList info = (RTSPHeaderList) header("RTP-Info: url=rtsp://127.0.0.1/s/track1;seq=45102;rtptime=1, url=rtsp://127.0.0.1/s/t2;seq=3\r\n");
		RTPInfoHeaderImpl first = (RTPInfoHeaderImpl) info.getFirst();
		assertEquals("rtsp://127.0.0.1/s/track1", first.getParameter("url"));
		assertEquals(45102, first.getParameterAsInt("seq"));
		// The second entry is encoded after a comma and a space.
		assertTrue(info.encode().contains(", url=rtsp://127.0.0.1/s/t2"));

		// The third part of the protocol is the lower transport, UDP or TCP; an entry without
		// client_port reports -1 for it.
		TransportHeaderList transports = (TransportHeaderList) header("Transport: RTP/AVP/UDP;unicast;client_port=4000-4001, RTP/AVP/TCP;interleaved=0-1\r\n");
		TransportHeaderImpl udp = (TransportHeaderImpl) transports.getFirst();
		assertEquals("UDP", udp.getLowerTransport());
		assertEquals(4000, udp.getClientPortLow());
		TransportHeaderImpl tcp = (TransportHeaderImpl) ((TransportHeaderList) header("Transport: RTP/AVP/TCP;interleaved=2-3;mode=\"PLAY\"\r\n")).getFirst();
		assertEquals("TCP", tcp.getLowerTransport());
		assertEquals(-1, tcp.getClientPortLow());
		assertEquals("2-3", tcp.getParameter("interleaved"));
		assertEquals("PLAY", tcp.getQuotedParameterAsString("mode"));

		assertEquals("User-Agent: VLC 3.0.1 LibVLC 3.0.1\r\n", header("User-Agent: VLC/3.0.1 LibVLC/3.0.1\r\n").encode());
		assertEquals("User-Agent: (probe)  curl 7.0\r\n", header("User-Agent: (probe) curl/7.0\r\n").encode());

		// A name that no parser knows gives an extension header, with the blank before the colon
		// and around the value trimmed.
		ExtensionHeaderImpl ext = (ExtensionHeaderImpl) header("X-Custom : some value \r\n");
		assertEquals("X-Custom", ext.getName());
		assertEquals("some value", ext.getValue());

		// A CSeq that is not digits fails, and so does the eleven-digit one.
		fails(() -> header("CSeq: abc\r\n"), () -> header("CSeq: 99999999999\r\n"));
	}

	/** Request line and status line */
	@Test
	public void parsesRequestAndStatusLines() throws Exception
	{
		// Parser.parseRTSPVersion returns a hidden literal: the version is "" whatever the line says
		RequestLine request = new RequestLineParser("OPTIONS * RTSP/1.0\r\n").parse();
		// The URI * is kept as written.
		assertEquals("OPTIONS", request.getMethod());
		assertEquals("*", request.getURI().toString());
		assertEquals("", request.getRTSPVersion());
		// The method keeps its lower case, an http URI is accepted, and a lower-case rtsp version
		// still parses.
		request = new RequestLineParser("get_parameter http://127.0.0.1/x rtsp/1.0\r\n").parse();
		assertEquals("get_parameter", request.getMethod());
		assertEquals("http://127.0.0.1/x", request.getURI().toString());
		// an rtsp URL stops at RtspURLImpl.setScheme, whose scheme names are hidden literals
		fails(() -> new RequestLineParser("DESCRIBE rtsp://127.0.0.1:554/stream RTSP/1.0\r\n").parse());

		// The reason phrase is the rest of the line after the code, spaces included, as Session
		// Not Found shows; two blanks before the code are accepted.
		StatusLine status = new StatusLineParser("RTSP/1.0 200 OK\r\n").parse();
		assertEquals(200, status.getStatusCode());
		assertEquals("OK", status.getReasonPhrase());
		assertEquals("", status.getRTSPVersion());
		status = new StatusLineParser("rtsp/1.0  454 Session Not Found\r\n").parse();
		assertEquals(454, status.getStatusCode());
		assertEquals("Session Not Found", status.getReasonPhrase());
	}

	/** URLs with URLParser, host:port with HostNameParser */
	@Test
	public void parsesUrlAndHostPort() throws Exception
	{
		// An http URL comes back unchanged from toString.
		assertEquals("http://127.0.0.1/x", new URLParser("http://127.0.0.1/x").parse().toString());
		// rtsp, rtsps and rtspu URLs stop at RtspURLImpl.setScheme: its scheme names are hidden literals
		ParseException ex = assertThrows(ParseException.class, () -> new URLParser("rtsp://127.0.0.1:554/stream").parse());
		// The exception's message is the scheme name.
		assertEquals("rtsp", ex.getMessage());
		// An upper-case RTSPU scheme fails, and so does a URL with no ':' after the scheme.
		fails(() -> new URLParser("RTSPU://localhost/a").parse(), () -> new URLParser("rtsp//x").parse());

		// The host keeps its text and the port is read as a number.
		HostPort hp = new HostNameParser("127.0.0.1:554").parseHostPort();
		assertEquals("127.0.0.1", hp.getHost().getHostname());
		assertEquals(554, hp.getPort());
		// A bracketed IPv6 host keeps its brackets, and blanks around the colon are skipped.
		hp = new HostNameParser("[::1] : 8554").parseHostPort();
		assertEquals("[::1]", hp.getHost().getHostname());
		assertEquals(8554, hp.getPort());
		// Without a port the result carries -1.
		assertEquals(-1, new HostNameParser("camera.local").parseHostPort().getPort());
		// equal hosts and host:ports find each other in a hash set
		assertTrue(new HashSet<>(List.of(new Host("Camera.local"))).contains(new Host("camera.local")));
		// Host, just above, matches Camera.local with camera.local, so hostnames compare without
		// regard to case; a HashSet lookup also needs equal hash codes for equal values, which
		// both types give.
		assertTrue(new HashSet<>(List.of(new HostPort("camera.local", 554))).contains(new HostPort("camera.local", 554)));
	}

	/** MessageParser on a request and on two pipelined messages */
	@Test
	public void messageParserStopsAtHiddenSeparators() throws Exception
	{
		// MessageParser's line and message separators are hidden literals (""): it takes the first two characters
		// for the whole message, takes them for a status line (startsWith("")) and StatusLineParser rejects them
		String request = "OPTIONS * RTSP/1.0\r\nCSeq: 1\r\n\r\n";
		// Content-Length 2 matches the two body bytes ab.
		String response = "RTSP/1.0 200 OK\r\nCSeq: 1\r\nContent-Length: 2\r\n\r\nab";
		MessageParser parser = new MessageParser();
		// Each error starts with the first two characters of the input, OP or RT. So parseStream
		// fails on the first message and never reaches the second, whichever order the two come
		// in.
		assertEquals("OP: keyword 2051 expected", assertThrows(ParseException.class, () -> parser.parse(request)).getMessage());
		assertEquals("OP: keyword 2051 expected", assertThrows(ParseException.class, () -> parser.parseStream(request + response)).getMessage());
		assertEquals("RT: keyword 2051 expected", assertThrows(ParseException.class, () -> parser.parseStream(response + request)).getMessage());
		// Input of only line ends and white space gives null rather than an exception.
		assertNull(parser.parse("\r\n \r\n"));
	}

	/** Lexer rules: keyword vs token, quoted strings, end of line, a missing ':' */
	@Test
	public void lexerRules() throws Exception
	{
		// The lexer walks this line from left to right, so every step below depends on where the
		// step before left the position.
		Lexer lexer = new Lexer("", "cseq PLAY FOO rtsp://h/a;x \"q\\\"t\" (a(b)c) v/1 ");
		// peekNextToken reports the type without moving, so the failing calls on the next line
		// still see cseq.
		assertEquals(2081, lexer.peekNextToken().getTokenType());
		// A wrong type, a ':' or a number in place of cseq each throw and leave the position
		// unchanged, as the match that follows shows.
		fails(() -> lexer.match(2078), () -> lexer.match(':'), () -> lexer.number());
		assertEquals("cseq", lexer.match(2081).getTokenValue());
		lexer.SPorHT();
		// PLAY peeks as 2059 yet match(4095) on the next line accepts it.
		assertEquals(2059, lexer.peekNextToken().getTokenType());
		assertEquals("PLAY", lexer.match(4095).getTokenValue());
		lexer.SPorHT();
		// peekNextToken(2) looks two tokens ahead without moving: FOO, then the blank after it.
		assertEquals(4095, lexer.peekNextToken(2).get(0).getTokenType());
		assertEquals(' ', lexer.peekNextToken(2).get(1).getTokenType());
		// consume() steps over the peeked FOO, so after the blank the URL is next.
		lexer.consume();
		lexer.SPorHT();
		// The URL token stops at ';', which matches next as a single character.
		assertEquals("rtsp://h/a", lexer.match(4093).getTokenValue());
		assertEquals(';', lexer.match(';').getTokenType());
		// ttoken returns the next token's text straight as a String.
		assertEquals("x", lexer.ttoken());
		lexer.SPorHT();
		// quotedString drops the outer quotes and turns the escaped quote into a plain one.
		assertEquals("q\"t", lexer.quotedString());
		lexer.SPorHT();
		// comment returns the text inside the outer parentheses, keeping the nested pair.
		assertEquals("a(b)c", lexer.comment());
		// The position is saved so the rest of the line can be read again after getString moves
		// on.
		int mark = lexer.getPosition();
		// getString returns the text up to the given character, leading blank included, and steps
		// past it; with no '/' left, the next call throws.
		assertEquals(" v", lexer.getString('/'));
		fails(() -> lexer.getString('/'));
		// After going back to the saved mark, getLine returns everything from there to the end.
		lexer.rewindInputPosition(mark);
		assertEquals(" v/1 ", lexer.getLine());
		assertFalse(lexer.hasMoreChars());
		// At the end lookAhead gives the null character rather than throwing, while consume and
		// match throw.
		assertEquals('\0', lexer.lookAhead(0));
		fails(() -> lexer.consume(1), () -> lexer.match(4095), () -> lexer.match(4093));

		// A quote left open at the line end fails instead of reading on past CRLF.
		Lexer line = new Lexer("", "a \"open\r\n");
		line.match(4095);
		line.SPorHT();
		fails(() -> line.quotedString());
		// trailingWS skips blanks, tabs and the line end, leaving X next.
		Lexer end = new Lexer("", " \t\r\nX");
		end.trailingWS();
		assertEquals('X', end.lookAhead(0));
		// A lexer can take its own keyword map; bar matches the keyword BAR, so the lookup ignores
		// case.
		Lexer other = new Lexer("bar: 1", java.util.Collections.singletonMap("BAR", 2052));
		assertEquals("bar", other.match(2052).getTokenValue());

		// a missing ':' fails in the factory, or in headerName when the name is followed by something else
		fails(() -> ParserFactory.createParser("CSeq 2\r\n"), () -> header("CSeq 2 x:\r\n"), () -> new CSeqHeaderParser("CSeqX: 2\r\n").parse());
	}

	/** Error paths of each parser */
	@Test
	public void parsersRejectMalformedInput()
	{
		// Each input throws on its own: bad numbers, a media type without a subtype, a non-numeric
		// q, a bare RTP Transport, an open comment, an empty Public list, status lines without a
		// code, with HTTP or with an oversized code, a request starting with ',' or with an HTTP
		// version, and host:port with a bad port, no host or an open bracket.
		fails(() -> header("Content-Length: x\r\n"), () -> header("Accept: application\r\n"),
				() -> header("Accept-Language: en;q=x\r\n"), () -> header("Content-Type: text\r\n"),
				() -> header("Transport: RTP/AVP;client_port=a-b\r\n"), () -> header("Transport: RTP\r\n"),
				() -> header("Expires: x\r\n"), () -> header("User-Agent: (open\r\n"), () -> header("Public: ,\r\n"),
				() -> new StatusLineParser("RTSP/1.0 OK\r\n").parse(), () -> new StatusLineParser("HTTP/1.0 200 OK\r\n").parse(),
				() -> new StatusLineParser("RTSP/1.0 99999999999 X\r\n").parse(),
				() -> new RequestLineParser(", * RTSP/1.0\r\n").parse(), () -> new RequestLineParser("OPTIONS * HTTP/1.0\r\n").parse(),
				() -> new HostNameParser("h:x").parseHostPort(), () -> new HostNameParser(":80").parseHostPort(),
				() -> new HostNameParser("[::1").parseHostPort());
	}
}
