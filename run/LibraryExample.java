/*
 * Exercises the library end to end under Robolectric and prints each call's result, or the
 * Throwable it threw, so every later step still runs. One RTSP Request is built from parsed
 * request-line and header text. It is then answered with an encoded response that carries an SDP
 * body. An HTTP response with a multipart body is parsed both whole and as bare MIME. Finally a
 * ServerSession is driven over a loopback TCP pair, with a core Thread reading its socket; it is
 * fed three RTP packets and shut down.
 */
import com.normetro.core.Thread;
import com.normetro.mimemessage.MIMEMessage;
import com.normetro.mimemessage.MultipartMessage;
import com.normetro.mimemessage.PartMessage;
import com.normetro.mimemessage.SDPMessage;
import com.normetro.mimemessage.sdp.fields.MediaDescriptionField;
import com.normetro.mimemessage.sdp.fields.OriginField;
import com.normetro.mimemessage.sdp.fields.SessionNameField;
import com.normetro.mimemessage.sdp.fields.TimeField;
import com.normetro.mimemessage.sdp.fields.VersionField;
import com.normetro.network.Socket;
import com.normetro.rtsp.MessageParser;
import com.normetro.rtsp.RTSPListener;
import com.normetro.rtsp.ServerSession;
import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.HeaderFactoryImpl;
import com.normetro.rtsp.message.MessageFactoryImpl;
import com.normetro.rtsp.message.Request;
import com.normetro.rtsp.message.Response;
import com.normetro.rtsp.parser.ParserFactory;
import com.normetro.rtsp.parser.RequestLineParser;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Calls each job of the library (com.normetro.*) as a caller would and prints what each step
 * returns, or the exception that stops it.
 * Run: mvn -q test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample
{
	/**
	 * The request line comes first, then the headers. Step 1 joins them and adds a bare CRLF to
	 * end the header block, while the loop below parses each header line on its own.
	 */
	private static final String[] REQUEST_LINES = { "SETUP rtsp://127.0.0.1/cam/video RTSP/1.0\r\n", "CSeq: 2\r\n",
			"Transport: RTP/AVP;unicast;client_port=5000-5001\r\n" };

	/**
	 * Two text parts under the boundary "frame", closed by "--frame--".
	 */
	private static final String MULTIPART_BODY = "--frame\r\nContent-Type: text/plain\r\n\r\nfirst\r\n"
			+ "--frame\r\nContent-Type: text/plain\r\n\r\nsecond\r\n--frame--\r\n";

	/**
	 * The Content-Length is the body's char count, 100 here, which equals its byte count because
	 * the body is ASCII.
	 */
	private static final String HTTP_RESPONSE = "HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=frame\r\n"
			+ "Content-Length: " + MULTIPART_BODY.length() + "\r\n\r\n";

	@Test
	public void run() throws Exception
	{
		System.out.println("1. parse an RTSP request and its headers");
		try { System.out.println("MessageParser.parse -> " + new MessageParser().parse(String.join("", REQUEST_LINES) + "\r\n")); }
		catch (Throwable t) { System.out.println("MessageParser.parse -> " + t); }
		// Built by hand so that step 2 has a request to answer even if a parse above fails; a
		// header that fails to parse is simply left out of it.
		Request request = new Request();
		try
		{
			request.setRequestLine(new RequestLineParser(REQUEST_LINES[0]).parse());
			System.out.print("RequestLineParser -> " + request.getRequestLine().encode());
		}
		catch (Throwable t) { System.out.println("RequestLineParser -> " + t); }
		// Starts at 1 because index 0 is the request line, which was parsed above.
		for (int i = 1; i < REQUEST_LINES.length; i++)
		{
			try
			{
				Header header = ParserFactory.createParser(REQUEST_LINES[i]).parse();
				request.addHeader(header);
				System.out.print("ParserFactory.createParser(..).parse -> " + header.getClass().getSimpleName() + " " + header);
			}
			catch (Throwable t) { System.out.println("ParserFactory -> " + t); }
		}

		System.out.println("2. build and encode an RTSP response with an SDP body");
		try
		{
			HeaderFactoryImpl headers = new HeaderFactoryImpl();
			// The response answers the request assembled in step 1.
			Response response = new MessageFactoryImpl().createResponse(200, request);
			response.addHeader(headers.createSessionHeader("12345678", 60));
			SDPMessage sdp = new SDPMessage();
			// Fields are added in the order they are written: version, origin, session name and
			// time, then the media section.
			sdp.addGenericField(new VersionField());
			OriginField origin = new OriginField();
			origin.setSessionId(1);
			origin.setSessionVersion(1);
			origin.setAddress("127.0.0.1");
			sdp.addGenericField(origin);
			SessionNameField name = new SessionNameField();
			name.setSessionName("cam");
			sdp.addGenericField(name);
			sdp.addGenericField(new TimeField());
			SDPMessage.MediaDescription video = new SDPMessage.MediaDescription();
			MediaDescriptionField media = new MediaDescriptionField();
			media.setMedia("video");
			media.setPort(0);
			media.addFormat("96");
			video.addField(media);
			sdp.addMediaDescription(video);
			response.setContent(sdp, headers.createContentTypeHeader("application", "sdp"));
			System.out.print("response encoded ->\n" + response);
		}
		catch (Throwable t) { System.out.println("response -> " + t); }

		System.out.println("3. parse an HTTP response and its multipart MIME body");
		try
		{
			com.normetro.http.message.Message http = new com.normetro.http.MessageParser().parse(HTTP_RESPONSE + MULTIPART_BODY);
			System.out.println("http MessageParser.parse -> " + http);
			System.out.println("getMIMEContent -> " + http.getMIMEContent());
		}
		catch (Throwable t) { System.out.println("http parse -> " + t); }
		try
		{
			// The subtype and boundary match the Content-Type in HTTP_RESPONSE. A result that is
			// not multipart makes the cast throw ClassCastException, which the catch prints.
			MultipartMessage mime = (MultipartMessage) MIMEMessage.parseMessage(MULTIPART_BODY, "multipart", "x-mixed-replace", "frame");
			for (PartMessage part : mime.getParts())
				System.out.println("MIMEMessage.parseMessage part -> headers " + part.getEntityHeaders() + " body " + part.getMessage());
		}
		catch (Throwable t) { System.out.println("MIMEMessage.parseMessage -> " + t); }

		System.out.println("4. run a ServerSession on loopback");
		Thread thread = new Thread();
		// Started before the session so that any socket registered with it is read from the start.
		thread.start();
		// Port 0 lets the system pick a free port. The client connects before accept(), so the
		// pending connection lets accept() return at once; both channels are closed in reverse
		// order when the block ends.
		try (ServerSocketChannel server = ServerSocketChannel.open().bind(new InetSocketAddress("127.0.0.1", 0));
				java.net.Socket client = new java.net.Socket("127.0.0.1", server.socket().getLocalPort()))
		{
			Socket socket = new Socket(server.accept());
			// A dynamic proxy serves as the listener: every call prints the method name and
			// returns null.
			RTSPListener listener = (RTSPListener) Proxy.newProxyInstance(RTSPListener.class.getClassLoader(),
					new Class<?>[] { RTSPListener.class },
					(proxy, method, args) -> { System.out.println("listener." + method.getName()); return null; });
			ServerSession session = new ServerSession(thread, socket, socket, listener, false);
			// Bounds the read below to one second. A timeout, or a -1 at end of stream that makes
			// the String length invalid, is printed by the inner catch.
			client.setSoTimeout(1000);
			client.getOutputStream().write("OPTIONS * RTSP/1.0\r\nCSeq: 1\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			byte[] reply = new byte[4096];
			try { System.out.println("client received -> " + new String(reply, 0, client.getInputStream().read(reply), StandardCharsets.ISO_8859_1)); }
			catch (Throwable t) { System.out.println("client received -> " + t); }
			// Robolectric keeps android.util.Log output, so this lists what has been logged under
			// the tag "Session" so far.
			System.out.println("Session log -> " + ShadowLog.getLogsForTag("Session").stream().map(l -> l.msg).toList());
			for (int seq = 1; seq <= 3; seq++)
			{
				// Only the fourth byte varies, taking seq from 1 to 3; every other byte is the
				// same in all three packets.
				byte[] rtp = { (byte) 0x80, (byte) 0xE0, 0, (byte) seq, 0, 0, 0, 0, 0, 0, 0, 1, 1, 2, 3, 4 };
				session.sourceData(RTSPListener.RTPChannel.VIDEO, RTSPListener.ProtocolChannel.RTP, ByteBuffer.wrap(rtp));
			}
			System.out.println("after 3 RTP packets: rx=" + session.m_totalRxPkts + " frames=" + session.m_nRxFrames
					+ " tx=" + session.m_nTxPkts);
			// Ended inside the try, while both channels are still open.
			session.endSession();
		}
		catch (Throwable t) { System.out.println("session -> " + t); }
		// Shut down after the sockets are closed. join waits at most two seconds, so isAlive shows
		// whether the selector loop really ended.
		thread.shutdown();
		thread.join(2000);
		System.out.println("thread alive after shutdown -> " + thread.isAlive());
	}
}
