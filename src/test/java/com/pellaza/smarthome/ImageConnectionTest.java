/*
 * Runs ImageConnection against a one-exchange HTTP server on the loopback address and checks the
 * frames it hands to its callback. The cases are multipart parts with or without Content-Length, a
 * single image, answers that give nothing, and a close while reading. Frames go into a blocking
 * queue that the test polls with a timeout. The server thread records the request head and counts
 * down a latch once the client has gone.
 */
package com.pellaza.smarthome;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageConnectionTest {

	/**
	 * Frames are kept as ISO-8859-1 text, one character per byte, so bodies compare as strings.
	 */
	private final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
	private final CountDownLatch clientGone = new CountDownLatch(1);
	/**
	 * Written by the server thread and read by the test; volatile makes the head the server stored
	 * visible to the test thread.
	 */
	private volatile String request;

	/* One loopback HTTP exchange: the answer is sent, then the socket is closed (hold false) or held until the client closes it. */
	private String serve(String answer, boolean hold) throws IOException {
		// Port 0 takes any free port, and a backlog of 1 suffices for the single client.
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (ss; Socket s = ss.accept()) {
				InputStream in = s.getInputStream();
				StringBuilder head = new StringBuilder();
				while (head.indexOf("\r\n\r\n") < 0) head.append((char) in.read());
				request = head.toString();
				s.getOutputStream().write(answer.getBytes(ISO_8859_1));
				// With hold the server reads on until the client closes, so the latch counts down
				// only once the client has closed.
				while (hold && in.read() >= 0) { }
				clientGone.countDown();
			} catch (IOException e) { }
		}).start();
		return "http://127.0.0.1:" + ss.getLocalPort() + "/";
	}

	private ImageConnection connect(String url, String auth) {
		// The callback copies exactly len bytes from off.
		return new ImageConnection(null, 7, url, auth, (c, data, off, len) -> frames.add(new String(data, off, len, ISO_8859_1)));
	}

	private static final String MULTIPART = "HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=\"b\"\r\n\r\n";

	@Test
	public void partsWithAndWithoutLengthThenCutMidFrame() throws Exception {
		// The first part's Content-Length 9 takes first\r\n-- whole, even though it looks like a
		// boundary. The second part has no length, so it ends before the CRLF that precedes the
		// next boundary. The last part promises 8 bytes, but the server closes after cut, so no
		// third frame comes.
		connect(serve(MULTIPART + "--b\r\nContent-Type: image/jpeg\r\nContent-Length: 9\r\n\r\nfirst\r\n--\r\n"
				+ "--b\r\nContent-Type: image/jpeg\r\n\r\nsecond\r\n-\r\n--b\r\nContent-Length: 8\r\n\r\ncut", false), "");
		assertEquals("first\r\n--", frames.poll(5, TimeUnit.SECONDS));
		assertEquals("second\r\n-", frames.poll(5, TimeUnit.SECONDS));
		assertNull(frames.poll(500, TimeUnit.MILLISECONDS));
		// Empty credentials send no Authorization header.
		assertFalse(request.contains("Authorization"));
	}

	@Test
	public void singleImageAndErrorAnswers() throws Exception {
		connect(serve("HTTP/1.0 200 OK\r\nContent-Type: image/jpeg\r\nContent-Length: 5\r\n\r\nimage", false), "user:pw");
		assertEquals("image", frames.poll(5, TimeUnit.SECONDS));
		// user:pw goes out Base64-encoded as Basic credentials.
		assertTrue(request.contains("Authorization: Basic dXNlcjpwdw==\r\n"));

		// A 401 answer and a URL that cannot be parsed both give no frame, and no exception
		// reaches the test.
		connect(serve("HTTP/1.0 401 Unauthorized\r\nContent-Type: image/jpeg\r\n\r\nimage", false), "user:pw");
		connect("not a url", "");
		assertNull(frames.poll(500, TimeUnit.MILLISECONDS));
		// Base64Decode returns null for text that is not Base64.
		assertNull(ImageConnection.Base64Decode("not Base64!"));
	}

	@Test
	public void closeWhileReading() throws Exception {
		ImageConnection c = connect(serve(MULTIPART + "--b\r\nContent-Length: 5\r\n\r\nframe\r\n--b\r\nContent-Length: 9\r\n\r\nnot", true), "");
		assertEquals("frame", frames.poll(5, TimeUnit.SECONDS));
		// close comes while the reader waits for the rest of a 9-byte part; the server then sees
		// the client close, and no partial frame is delivered.
		c.close();
		assertTrue(clientGone.await(2, TimeUnit.SECONDS));
		assertNull(frames.poll(200, TimeUnit.MILLISECONDS));
	}
}
