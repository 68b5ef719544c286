/*
 * Drives a ServerSession over a real loopback TCP connection. connect opens a server channel on a
 * free port, connects a blocking client with a 300 ms read timeout, wraps the accepted channel in
 * the project's Socket and starts a core Thread for the session. A dynamic proxy stands in for
 * RTSPListener and records each callback's method name in calls, so tests can assert which events
 * fired and in what order. The tests feed input by the wire, by handleMessage and by receive, then
 * check the UDP socket pair and interleaved RTP framing. close stops the core Thread before
 * closing the client.
 */
package com.normetro.rtsp;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.normetro.network.Socket;
import com.normetro.rtsp.RTSPListener.ProtocolChannel;
import com.normetro.rtsp.RTSPListener.RTPChannel;
import com.normetro.rtsp.header.impl.HeaderFactoryImpl;
import com.normetro.rtsp.message.MessageFactoryImpl;
import com.normetro.rtsp.message.Request;
import com.normetro.rtsp.parser.ParserFactory;
import com.normetro.rtsp.parser.RequestLineParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SessionTest
{
	/**
	 * The list is synchronized so the proxy can add from the session's side while the test thread
	 * polls its size.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Every listener call, whatever its method, just appends the method name.
	 */
	private final RTSPListener listener = (RTSPListener) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { RTSPListener.class }, (p, m, a) -> calls.add(m.getName()));
	private com.normetro.core.Thread thread;
	private java.net.Socket client;
	private Socket socket;
	private ServerSession session;

	@Before
	public void connect() throws Exception
	{
		// Port 0 lets the system pick a free port. The server channel is closed once its single
		// connection has been accepted.
		ServerSocketChannel server = ServerSocketChannel.open().bind(new InetSocketAddress("127.0.0.1", 0));
		client = new java.net.Socket("127.0.0.1", ((InetSocketAddress) server.getLocalAddress()).getPort());
		// The timeout lets read return whatever has arrived instead of blocking for ever.
		client.setSoTimeout(300);
		socket = new Socket(server.accept());
		server.close();
		thread = new com.normetro.core.Thread();
		thread.start();
		// The same Socket is passed twice, so the session reads from and writes to one connection.
		session = new ServerSession(thread, socket, socket, listener, false);
	}

	@After
	public void close() throws Exception
	{
		// The core Thread is joined for at most two seconds before the client side is closed.
		thread.shutdown();
		thread.join(2000);
		client.close();
	}

	/**
	 * Polls every 10 ms for up to 300 rounds, about three seconds. It returns quietly if the
	 * condition never holds and leaves the failure to the assertion that follows.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException
	{
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
			java.lang.Thread.sleep(10);
	}

	/** What the client reads until a read times out; "<EOF>" once the server has closed. */
	private String read() throws Exception
	{
		// Reads in 4 KB chunks until a read times out; the caught exception is what normally ends
		// the loop. A negative count means the server closed, and the text read so far is returned
		// with the marker appended.
		InputStream in = client.getInputStream();
		StringBuilder b = new StringBuilder();
		byte[] buf = new byte[4096];
		try
		{
			for (int n; (n = in.read(buf)) != 0;)
			{
				if (n < 0)
					return b + "<EOF>";
				// ISO-8859-1 maps each byte to one char, so binary packet bytes can be compared as
				// a string.
				b.append(new String(buf, 0, n, ISO_8859_1));
			}
		}
		catch (SocketTimeoutException e)
		{
		}
		return b.toString();
	}

	/**
	 * Builds a Request from a request line plus one CSeq header, parsed by whichever parser
	 * ParserFactory picks for that line.
	 */
	private static Request request(String line, int cseq) throws Exception
	{
		Request request = new Request();
		request.setRequestLine(new RequestLineParser(line + "\r\n").parse());
		request.addHeader(ParserFactory.createParser("CSeq: " + cseq + "\r\n").parse());
		return request;
	}

	private static ByteBuffer rtp(int seq)
	{
		// Twelve bytes with seq in the fourth byte, so the packets can be told apart in the
		// client's output.
		return ByteBuffer.wrap(new byte[] { (byte) 0x80, (byte) 0xe0, 0, (byte) seq, 0, 0, 0, 1, 0, 0, 0, 2 });
	}

	@Test
	public void loopbackRun() throws Exception
	{
		// A full OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN exchange, each request with its own CSeq
		// from 1 to 5.
		String[] requests = {
				"OPTIONS rtsp://127.0.0.1/live RTSP/1.0\r\nCSeq: 1\r\n\r\n",
				"DESCRIBE rtsp://127.0.0.1/live RTSP/1.0\r\nCSeq: 2\r\nAccept: application/sdp\r\n\r\n",
				"SETUP rtsp://127.0.0.1/live/trackID=1 RTSP/1.0\r\nCSeq: 3\r\n"
						+ "Transport: RTP/AVP;unicast;client_port=5000-5001\r\n\r\n",
				"PLAY rtsp://127.0.0.1/live RTSP/1.0\r\nCSeq: 4\r\nSession: 1\r\n\r\n",
				"TEARDOWN rtsp://127.0.0.1/live RTSP/1.0\r\nCSeq: 5\r\nSession: 1\r\n\r\n" };
		for (int i = 0; i < requests.length; i++)
		{
			client.getOutputStream().write(requests[i].getBytes(ISO_8859_1));
			int n = i + 1;
			// Waits until the log under the Session tag has one entry per request written so far,
			// so each request is checked only after the session has handled it.
			await(() -> ShadowLog.getLogsForTag("Session").size() == n);
			// MessageParser's message end and line end are hidden (""): it reads the first two
			// characters as a status line, so each request is dropped unparsed
			assertTrue(ShadowLog.getLogsForTag("Session").get(i).msg
					.startsWith("dropped unparsable input: " + requests[i].substring(0, 2) + ":"));
		}
		// No PLAY took effect, so sourceData sends nothing to the client and fires no listener
		// call.
		session.sourceData(RTPChannel.VIDEO, ProtocolChannel.RTP, rtp(1));
		assertEquals("", read());
		assertEquals(List.of(), calls);
		// Closing the client's output ends the stream for the server. The session must then end:
		// exactly one rtspSessionEnded call, and the connection closed on its side.
		client.shutdownOutput();
		await(() -> calls.size() == 1);
		assertEquals("<EOF>", read());
		assertEquals(List.of("rtspSessionEnded"), calls);
	}

	@Test
	public void handleMessageDirectly() throws Exception
	{
		// with the factories set by hand a request gets its reply; its method name matches no hidden one
		session.m_messageFactory = new MessageFactoryImpl();
		session.m_headerFactory = new HeaderFactoryImpl();
		// The second argument is passed as null. The reply echoes CSeq 1 and carries a zero
		// Content-Length.
		session.handleMessage(request("OPTIONS * RTSP/1.0", 1), null);
		assertEquals("RTSP/1.0 200 OK\r\nCSeq: 1\r\nServer: \r\nContent-Length: 0\r\n", read());
		// as RtspFactory leaves it (its class names are hidden): no response, so the session is released
		session.m_messageFactory = null;
		// The deferred DESCRIBE sits in a private field, so reflection plants it before
		// setProperties runs.
		Field deferred = ServerSession.class.getDeclaredField("m_describeRequest");
		deferred.setAccessible(true);
		deferred.set(session, request("DESCRIBE * RTSP/1.0", 2));
		session.setProperties(new Properties());
		// setProperties consumes the deferred request and leaves the field null.
		assertEquals(null, deferred.get(session));
		assertEquals("<EOF>", read());
		assertEquals(List.of("rtspSessionEnded"), calls);
	}

	@Test
	public void receiveWithHiddenMessageEnd() throws Exception
	{
		// Port 554 is only the remote address handed to receive; nothing listens on it.
		InetSocketAddress remote = new InetSocketAddress("127.0.0.1", 554);
		// a partial request does not wait: it is read at once and dropped
		session.receive(ByteBuffer.wrap("OPTIONS * RTSP/1.0\r\nCSe".getBytes(ISO_8859_1)), remote);
		// two requests in one read are dropped together
		session.receive(ByteBuffer.wrap("OPTIONS * RTSP/1.0\r\nCSeq: 1\r\n\r\nPLAY * RTSP/1.0\r\nCSeq: 2\r\n\r\n"
				.getBytes(ISO_8859_1)), remote);
		// Two receive calls give two log entries, one per call, not one per request.
		assertEquals(2, ShadowLog.getLogsForTag("Session").size());
		// blank text waits; one more character makes MessageParser cut two characters out of one,
		// and that input is dropped too, so the core Thread goes on
		session.receive(ByteBuffer.wrap("\r\n".getBytes(ISO_8859_1)), remote);
		assertEquals(2, ShadowLog.getLogsForTag("Session").size());
		session.receive(ByteBuffer.wrap("O".getBytes(ISO_8859_1)), remote);
		assertEquals(3, ShadowLog.getLogsForTag("Session").size());
		// Dropped input never ends the session, so no listener call has fired.
		assertEquals(List.of(), calls);
	}

	@Test
	public void udpPair() throws Exception
	{
		// The RTCP receiver binds the port just above the RTP one, which is where the session's
		// pair must send RTCP.
		DatagramSocket rtp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
		DatagramSocket rtcp = new DatagramSocket(new InetSocketAddress("127.0.0.1", rtp.getLocalPort() + 1));
		rtp.setSoTimeout(2000);
		rtcp.setSoTimeout(2000);
		// Given the remote RTP address, the pair must bind on the same host with consecutive
		// ports. It must send RTP to that address and RTCP to the port above it.
		Socket[] pair = session.createUDPSocketPair(new InetSocketAddress("127.0.0.1", rtp.getLocalPort()));
		assertEquals("127.0.0.1", pair[0].getLocalAddress().getAddress().getHostAddress());
		assertEquals(pair[0].getLocalAddress().getPort() + 1, pair[1].getLocalAddress().getPort());
		pair[0].send(ByteBuffer.wrap(new byte[] { 1 }));
		pair[1].send(ByteBuffer.wrap(new byte[] { 2, 2 }));
		// One 8-byte packet object serves both receives. The final length check confirms the RTCP
		// datagram's two bytes arrived.
		DatagramPacket p = new DatagramPacket(new byte[8], 8);
		rtp.receive(p);
		assertEquals(pair[0].getLocalAddress(), p.getSocketAddress());
		rtcp.receive(p);
		assertEquals(pair[1].getLocalAddress(), p.getSocketAddress());
		assertEquals(2, p.getLength());
		// Assigning the pair to the session makes endSession close it along with the control
		// socket, which the next assertion checks for all three channels.
		session.m_audioSocketPair = pair;
		session.endSession();
		assertFalse(pair[0].getChannel().isOpen() || pair[1].getChannel().isOpen() || socket.getChannel().isOpen());
		rtp.close();
		rtcp.close();
	}

	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void interleavedFraming() throws Exception
	{
		// Before the state is PLAYING, data is dropped and nothing reaches the client.
		session.sourceDataInternal(RTPChannel.VIDEO, ProtocolChannel.RTP, rtp(1));
		assertEquals("", read());
		// PLAY and SETUP are dispatched on hidden names: PLAYING and the interleaved setup are set by hand
		Field state = ServerSession.class.getDeclaredField("m_rtspState");
		state.setAccessible(true);
		// The enum type is read from the field itself, so the private state type never has to be
		// named.
		state.set(session, Enum.valueOf((Class<Enum>) state.getType(), "PLAYING"));
		session.m_interleaved = true;
		// Only the '$' byte (0x24) is preset. The expected output shows the session writing the
		// channel id and the two-byte length after it.
		session.m_audioHeaderBuffer = ByteBuffer.allocate(4).put(0, (byte) 0x24);
		session.m_videoHeaderBuffer = ByteBuffer.allocate(4).put(0, (byte) 0x24);
		session.sourceDataInternal(RTPChannel.VIDEO, ProtocolChannel.RTP, rtp(1));
		session.sourceDataInternal(RTPChannel.VIDEO, ProtocolChannel.RTCP, rtp(2));
		session.sourceDataInternal(RTPChannel.AUDIO, ProtocolChannel.RTP, rtp(3));
		StringBuilder expected = new StringBuilder();
		// RTCP uses the channel one above its RTP channel.
		int[] channels = { Session.VIDEO_CHANNEL_ID, Session.VIDEO_CHANNEL_ID + 1, Session.AUDIO_CHANNEL_ID };
		for (int i = 0; i < 3; i++)
			expected.append("$").append((char) channels[i]).append("\0\f").append(new String(rtp(i + 1).array(), ISO_8859_1));
		assertEquals(expected.toString(), read());
		// Only the three packets sent while PLAYING are counted; the first, dropped packet is not.
		assertEquals(3, session.m_nTxPkts);
	}
}
