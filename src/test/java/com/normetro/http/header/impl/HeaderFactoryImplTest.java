/*
 * Uses HeaderFactoryImpl headers to build a response and a request, and checks their encoded text,
 * the Content-Length each ends up with, and the errors for a malformed header, a negative length
 * and a null name.
 */
package com.normetro.http.header.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.normetro.http.header.Header;
import com.normetro.http.message.Request;
import com.normetro.http.message.Response;
import com.normetro.http.parser.RequestLineParser;
import com.normetro.http.parser.StatusLineParser;

import java.text.ParseException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderFactoryImplTest
{
	// hidden literals (""): the media type separator (MediaTypeImpl), the blank line before the body (Message),
	// the name/value separator of createHeader and the line delimiters of createHeaders
	@Test
	public void buildHeadersIntoMessages() throws Exception
	{
		HeaderFactoryImpl f = new HeaderFactoryImpl();
		Response response = new Response();
		response.setStatusLine(new StatusLineParser("HTTP/1.1 200 OK\r\n").parse());
		response.addHeader(f.createAcceptHeader("image", "jpeg"));
		response.addHeader(f.createConnectionHeader("close"));
		List<Header> headers = f.createHeaders("Content-Length: 12\r\nX-Ignored: 1\r\n");
		assertEquals(1, headers.size()); // no delimiter: the whole text is one header
		response.addHeaderList(headers);
		// The single header still begins with Content-Length and reads as 12.
		assertEquals(12, response.getContentLength().getContentLength());
		response.setContent("hello", f.createContentTypeHeader("text", "plain"));
		// Headers keep insertion order, with Content-Type then a Content-Length of 5 from the body
		// replacing 12, and the body follows directly.
		assertEquals("HTTP/1.1 200 OK\r\nAccept: imagejpeg\r\nConnection: close\r\nContent-Type: textplain\r\n"
				+ "Content-Length: 5\r\nhello", response.toString());

		Request request = new Request();
		request.setRequestLine(new RequestLineParser("GET /cam.jpg HTTP/1.0\r\n").parse());
		request.addHeaderList(f.createHeaders("X-Camera: front\r\n"));
		request.setContentLength(f.createContentLengthHeader(0));
		// The version comes from the parsed request line.
		assertEquals("HTTP/1.0", request.getHTTPVersion());
		// The request has no body, so encoding ends after the explicit Content-Length: 0 line.
		assertEquals("GET /cam.jpg HTTP/1.0\r\nX-Camera: front\r\nContent-Length: 0\r\n", request.toString());

		// "X-Camera" + "" + "front" has no colon
		assertEquals("X-Camerafront: ':' expected",
				assertThrows(ParseException.class, () -> f.createHeader("X-Camera", "front")).getMessage());
		// A negative length is rejected with the value as the message.
		assertEquals("-1", assertThrows(IllegalArgumentException.class, () -> f.createContentLengthHeader(-1)).getMessage());
		assertThrows(NullPointerException.class, () -> f.createHeader(null, "front"));
	}
}
