/*
 * Exercises RTSP requests and responses built from parsed lines and factory-made headers: how they
 * encode to text, compare, clone, and keep their header lists and body. Each test builds one
 * message and changes it step by step. After each step it checks the encoded string or a looked-up
 * value, so the order of the calls matters. The request helper gives every request a CSeq of 7,
 * and createResponse carries it into the response, as the expected strings show.
 */
package com.normetro.rtsp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.normetro.mimemessage.SDPMessage;
import com.normetro.mimemessage.sdp.fields.VersionField;
import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.ContentTypeHeaderImpl;
import com.normetro.rtsp.header.impl.HeaderFactoryImpl;
import com.normetro.rtsp.parser.ParserFactory;
import com.normetro.rtsp.parser.RequestLineParser;

import java.text.ParseException;
import java.util.ListIterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageTest
{
	/**
	 * JUnit makes a new test instance for every test method, so this factory is never shared
	 * between tests.
	 */
	private final HeaderFactoryImpl headers = new HeaderFactoryImpl();

	/**
	 * Builds a request from its first line and a single CSeq header chosen by ParserFactory; each
	 * line handed in here ends in CRLF, as every parser input in these tests does.
	 */
	private static Request request(String line) throws Exception
	{
		Request request = new Request();
		request.setRequestLine(new RequestLineParser(line).parse());
		request.addHeader(ParserFactory.createParser("CSeq: 7\r\n").parse());
		return request;
	}

	@Test
	public void responseWithSdpBody() throws Exception
	{
		// An rtsp URL in the request line throws a ParseException carrying the scheme, so the
		// requests below use the * URI instead.
		try
		{
			// RtspURLImpl.setScheme knows only its hidden scheme names
			new RequestLineParser("DESCRIBE rtsp://127.0.0.1/live RTSP/1.0\r\n").parse();
			fail();
		}
		catch (ParseException e)
		{
			assertEquals("rtsp", e.getMessage());
		}
		Request request = request("DESCRIBE * RTSP/1.0\r\n");
		assertEquals("DESCRIBE", request.getMethod());
		assertEquals("*", request.getRequestURI().toString());

		// The response encodes its headers in the order they were added, after the CSeq taken from
		// the request, with Content-Type and Content-Length last.
		Response response = new MessageFactoryImpl().createResponse(200, request);
		// A session id with a timeout of 60 encodes as Session: 42;timeout=60.
		response.addHeader(headers.createSessionHeader("42", 60));
		response.addHeader("X-Info", "cam");
		SDPMessage sdp = new SDPMessage();
		sdp.addGenericField(new VersionField());
		// setContent takes the body together with its Content-Type header; an SDP body holding
		// only a version field encodes as v=0 plus CRLF, 5 characters, which is the
		// Content-Length.
		response.setContent(sdp, headers.createContentTypeHeader("application", "sdp"));
		// hidden literals: no line end after the extension header, no '/' in the media type,
		// and "" where the blank line before the body would be
		assertEquals("RTSP/1.0 200 OK\r\nCSeq: 7\r\nSession: 42;timeout=60\r\nX-Info: cam"
				+ "Content-Type: applicationsdp\r\nContent-Length: 5\r\nv=0\r\n", response.toString());
		// Content-Length counts the bytes that the body is sent as, not its characters
		response.setContent("Gr\u00fc\u00dfe\r\n", headers.createContentTypeHeader("text", "plain"));
		// Worked case: the string is 7 characters but 9 bytes in UTF-8, since the two umlaut
		// characters take two bytes each; getBytes() with no argument uses the platform default
		// charset, so the expected count follows it.
		assertEquals("Gr\u00fc\u00dfe\r\n".getBytes().length, response.getContentLength().getContentLength());
		// getMIMEContent looks Content-Type up under a hidden name, so it finds none
		assertNull(response.getMIMEContent());
		try
		{
			// A null body throws NullPointerException instead of clearing the content.
			response.setContent(null, headers.createContentTypeHeader("text", "plain"));
			fail();
		}
		catch (NullPointerException e)
		{
			assertEquals("", e.getMessage());
		}
	}

	@Test
	public void equalsAndClone() throws Exception
	{
		// One Session header object goes into a and later into response, while b gets an equal but
		// separate one; a and b still compare equal, so equality compares header values, not
		// identity.
		Header session = headers.createSessionHeader("42", 60);
		Response a = new Response();
		Response b = new Response();
		a.addHeader(session);
		b.addHeader(headers.createSessionHeader("42", 60));
		a.setMessageContent("v=0\r\n");
		b.setMessageContent("v=0\r\n");
		assertTrue(a.equals(b));
		// A different body makes the messages unequal, and so does a missing body against a
		// present one.
		b.setMessageContent("v=1\r\n");
		assertFalse(a.equals(b));
		b.removeContent();
		assertFalse(a.equals(b));
		// An empty request does not equal an empty response.
		assertFalse(new Request().equals(new Response()));

		Response response = new MessageFactoryImpl().createResponse(200, request("OPTIONS * RTSP/1.0\r\n"));
		response.addHeader(session);
		response.addHeader(headers.createPublicHeader("OPTIONS"));
		response.addHeader(headers.createPublicHeader("PLAY"));
		response.setMessageContent("v=0\r\n");
		// The encoding is taken before the clone is changed, so the last check can show that
		// changing the copy leaves the original as it was.
		String before = response.toString();
		assertEquals(response, response.clone());
		Response copy = (Response) response.clone();
		// With true, only the first Public entry, OPTIONS, is dropped and PLAY stays; the
		// one-argument form below removes the whole Session header.
		copy.removeHeader("Public", true);
		copy.removeHeader("Session");
		// Only the code changes through the status line; the reason phrase stays OK, giving 500
		// OK.
		copy.getStatusLine().setStatusCode(500);
		copy.setMessageContent("v=1\r\n");
		assertEquals("RTSP/1.0 500 OK\r\nCSeq: 7\r\nPublic: PLAY\r\nContent-Length: 5\r\nv=1\r\n", copy.toString());
		assertEquals(before, response.toString());
	}

	@Test
	public void headerListsAndContent() throws Exception
	{
		// Public headers added one by one merge into a single comma-separated line at the place of
		// the first, even with X-Info added between them.
		Response response = new Response();
		response.addHeader(headers.createPublicHeader("OPTIONS"));
		response.addHeader("X-Info", "cam");
		response.addHeader(headers.createPublicHeader("PLAY"));
		response.addHeader(headers.createPublicHeader("TEARDOWN"));
		assertEquals("Public: OPTIONS, PLAY, TEARDOWN\r\nX-Info: cam", response.encode().split("Content-Length")[0]);
		// true drops the first Public entry and false the last, so OPTIONS, PLAY, TEARDOWN becomes
		// PLAY; one more removal empties the list and the line disappears.
		response.removeHeader("Public", true);
		response.removeHeader("Public", false);
		assertEquals("Public: PLAY\r\nX-Info: cam", response.encode().split("Content-Length")[0]);
		response.removeHeader("Public", true);
		assertEquals("X-Info: cam", response.encode().split("Content-Length")[0]);

		// Only the extension header X-Info is listed as unrecognized.
		ListIterator<Header> unrecognized = response.getUnrecognizedHeaders();
		assertEquals("X-Info", unrecognized.next().getName());
		assertFalse(unrecognized.hasNext());

		// assertSame shows the very array given is kept, not a copy.
		byte[] raw = { 1, 2 };
		response.setMessageContent(raw);
		assertSame(raw, response.getRawContent());
		// a byte[] body compares by its bytes; removing a Content-Length header leaves a fresh one
		assertEquals(response, response.clone());
		response.addHeader(ParserFactory.createParser("Content-Length: 2\r\n").parse());
		response.removeHeader("Content-Length");
		// The Content-Length reads 0 here even though a 2-byte body is set.
		assertEquals(0, response.getContentLength().getContentLength());
		// A string body replaces the bytes, so getRawContent has to turn it into bytes with some
		// charset.
		response.setMessageContent("v=0\r\n");
		ContentTypeHeaderImpl type = (ContentTypeHeaderImpl) headers.createContentTypeHeader("text", "plain");
		// Two rounds: first with plain text/plain, then after a UTF-8 charset is set on the same
		// header, and both throw the same Error.
		for (int i = 0; i < 2; i++)
		{
			try
			{
				// without a charset the default encoding is used, which is hidden; with one, Content-Type is
				// looked up under a hidden name, so the default is used all the same
				response.getRawContent();
				fail();
			}
			catch (Error e)
			{
				assertEquals("null", e.getMessage());
			}
			// setHeader replaces the stored Content-Type with the changed header for the second
			// round.
			type.setParameter("charset", "UTF-8");
			response.setHeader(type);
		}
	}
}
