/*
 * Builds an HttpURLImpl piece by piece and checks host normalizing, cloning, the secure flag
 * against scheme names, encoding with IPv4 and IPv6 hosts, null host rejection and the scheme that
 * URIImpl reports.
 */
package com.normetro.http.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpURLImplTest
{
	// hidden literals (""): the scheme names "http"/"https", the separators after the scheme and before the
	// port, the IPv6 brackets and URIImpl's scheme delimiter
	@Test
	public void urlAsCallersUseIt() throws Exception
	{
		HttpURLImpl url = new HttpURLImpl();
		url.setHost("LocalHost");
		url.setPort(8080);
		url.setPath("/cam.mjpg");
		// Host names are stored in lower case.
		assertEquals("localhost", url.getHost());
		assertEquals(8080, url.getPort());
		assertEquals("/cam.mjpg", url.getPath());
		assertEquals("", url.getScheme());
		assertTrue(url.isHttpURL());
		// Host, port and path are joined with nothing between them: "localhost" + "8080" +
		// "/cam.mjpg".
		assertEquals("localhost8080/cam.mjpg", url.toString());

		HttpURLImpl copy = (HttpURLImpl) url.clone();
		copy.setPort(81);
		// The clone's port is separate from the original's.
		assertEquals(8080, url.getPort());

		url.setSecure(true);
		assertTrue(url.isSecure());
		url.setScheme(""); // the only scheme name it knows
		assertFalse(url.isSecure());
		// A scheme name it does not know is rejected, and the exception message is that name.
		assertEquals("http", assertThrows(ParseException.class, () -> url.setScheme("http")).getMessage());

		url.removePort();
		url.setHost("127.0.0.1");
		assertTrue(url.getHostPort().getHost().isIPAddress());
		// Once the port is removed, only host and path are encoded.
		assertEquals("127.0.0.1/cam.mjpg", url.encode());
		url.setHost("::1");
		assertEquals("::1/cam.mjpg", url.encode());
		assertThrows(IllegalArgumentException.class, () -> url.setHost(null));

		URIImpl uri = new URIImpl("http://127.0.0.1/x");
		assertEquals("", uri.getScheme());
		assertFalse(uri.isHttpURL());
		// toString gives back the text as given, while the parsed scheme reads as empty.
		assertEquals("http://127.0.0.1/x", uri.toString());
	}
}
