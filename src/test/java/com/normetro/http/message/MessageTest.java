/*
 * Checks Message header handling on Response objects: Accept values merging into one header and
 * being removed, content lookup by Content-Type, clone equality with and without a body, the
 * Content-Length a message writes for itself, and String bodies measured in bytes.
 */
package com.normetro.http.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.normetro.http.header.ContentTypeHeader;
import com.normetro.http.header.impl.HeaderFactoryImpl;
import com.normetro.http.parser.HeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageTest
{
	@Test
	public void acceptHeadersGatherIntoOneList() throws Exception
	{
		Response r = new Response();
		r.addHeader(new HeaderFactoryImpl().createAcceptHeader("image", "jpeg"));
		r.addHeader(HeaderParser.parseHTTPHeader("Accept: text/html, text/*;q=0.5\r\n"));
		r.addHeader("X-Frame", "1");
		// Both Accept headers merge into one comma list that keeps the q parameter, and an empty
		// body still adds Content-Length: 0.
		assertEquals("Accept: imagejpeg, texthtml, text*;q=0.5\r\nX-Frame: 1\r\nContent-Length: 0\r\n", r.encode());
		// Name matching ignores case; these two calls leave only texthtml, and the third removes
		// the header entirely.
		r.removeHeader("accept", true);
		r.removeHeader("accept", false);
		assertEquals("Accept: texthtml\r\n", r.getHeader("Accept").toString());
		r.removeHeader("accept", false);
		assertNull(r.getHeader("Accept"));
		assertEquals("X-Frame", r.getUnrecognizedHeaders().next().getName());
	}

	// Message finds its Content-Type by a hidden name (""), so no header is found: getMIMEContent gives null
	// without parsing, and getRawContent encodes with the hidden default charset (""), an Error
	@Test
	public void contentByContentType() throws Exception
	{
		Response r = new Response();
		assertNull(r.getRawContent());
		r.setContent("--frame\r\n\r\nA\r\n--frame--\r\n", (ContentTypeHeader) HeaderParser.parseHTTPHeader(
				"Content-Type: multipart/x-mixed-replace; boundary=\"frame\"\r\n"));
		assertNull(r.getMIMEContent());
		r.setHeader(HeaderParser.parseHTTPHeader("Content-Type: text/plain; charset=UTF-8\r\n"));
		assertThrows(Error.class, () -> r.getRawContent());
		// Content set as bytes comes back as those bytes, and the length follows it.
		r.setMessageContent(new byte[] { 'A' });
		assertArrayEquals(new byte[] { 'A' }, r.getRawContent());
		assertEquals(1, r.getContentLength().getContentLength());
	}

	@Test
	public void messageWithoutBody() throws Exception
	{
		Response r = new Response();
		Response copy = (Response) r.clone();
		assertNull(copy.getContent());
		// An empty response equals its clone; once a body is set, equality follows the content.
		assertEquals(r, copy);
		r.setMessageContent(new byte[] { 'A' });
		assertEquals(r, r.clone());
		assertNotEquals(r, copy);

		// removing a Content-Length header leaves the message its own length, 0 until a body is set
		HeaderFactoryImpl f = new HeaderFactoryImpl();
		copy.addHeader(f.createContentLengthHeader(5));
		copy.removeHeader("content-length");
		assertEquals("Content-Length: 0\r\n", copy.encode());
		copy.addHeader(f.createContentLengthHeader(5));
		// The true flag removes the added header here as well, so only the body decides the
		// length.
		copy.removeHeader("Content-Length", true);
		copy.setMessageContent("abc");
		// The length is 3 from "abc", followed by the body with no blank line.
		assertEquals("Content-Length: 3\r\nabc", copy.encode());
	}

	// the length of a String body counts its bytes, as setMessageContent does
	@Test
	public void stringBodyLengthInBytes() throws Exception
	{
		Response r = new Response();
		r.setContent("caf\u00e9", new HeaderFactoryImpl().createContentTypeHeader("text", "plain"));
		// With a UTF-8 default charset, é takes two bytes, so the expected length is 5 for 4
		// chars.
		assertEquals("caf\u00e9".getBytes().length, r.getContentLength().getContentLength());
	}
}
