/*
 * Handles the network side of one RTSP session. The constructor registers the session with a
 * thread that reads its receive socket. Bytes passed to receive are added to a shared text buffer;
 * the parser splits off complete messages, and each one goes to the subclass's handleMessage.
 * Replies go out through send on the send socket. For media over UDP, createUDPSocketPair opens
 * the RTP and RTCP sockets that a subclass keeps in the audio and video pair fields. endSession
 * closes those pairs and both RTSP sockets, then tells the listener. Every receive call shares the
 * buffer and the parser, so data must be passed in the order it arrived.
 */
package com.normetro.rtsp;

import android.util.Log;

import com.normetro.network.Socket;
import com.normetro.rtsp.header.HeaderFactory;
import com.normetro.rtsp.message.Message;
import com.normetro.rtsp.message.MessageFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.List;
import java.util.Properties;

/**
 * Base of an RTSP session: receives and parses the requests that arrive on
 * its receive socket, sends messages on its send socket and holds the
 * transport state.
 */
public abstract class Session
{
	private static final String LOG_TAG = "Session";

	/** Flow flag read by the parser; stays 0. */
	public static int controlFlowFlag = 0;

	/** Interleaved channel of audio RTP; the next channel carries the other audio packets. */
	public static final int AUDIO_CHANNEL_ID = 2;

	/** Interleaved channel of video RTP; the next channel carries the other video packets. */
	public static final int VIDEO_CHANNEL_ID = 0;

	/** How often a free port pair is looked for. */
	private static final int PORT_PAIR_ATTEMPTS = 10;

	/**
	 * The constructor fills both factories from the RtspFactory singleton before the session is
	 * registered with its thread.
	 */
	protected MessageFactory m_messageFactory;

	protected HeaderFactory m_headerFactory;

	/**
	 * endSession calls its rtspSessionEnded, and only after every socket of the session is closed.
	 */
	protected RTSPListener m_listener;

	/** Session description properties, null until set. */
	protected Properties m_properties;

	/**
	 * Registered with the thread in the constructor. Its local address is also the host address
	 * that createUDPSocketPair binds the media sockets to.
	 */
	protected Socket m_recvSocket;

	/**
	 * Every message passed to send is written here, and endSession closes it first.
	 */
	protected Socket m_sendSocket;

	protected String m_sessionId;

	/** Session timeout in seconds (the RFC 2326 default). */
	protected int m_sessionTimeout = 60;

	/** UDP sockets of the audio stream: [0] RTP, [1] RTCP. */
	protected Socket[] m_audioSocketPair;

	/** UDP sockets of the video stream: [0] RTP, [1] RTCP. */
	protected Socket[] m_videoSocketPair;

	/** True when the media go over the RTSP connection. */
	protected boolean m_interleaved;

	protected ByteBuffer m_audioHeaderBuffer;

	protected ByteBuffer m_videoHeaderBuffer;

	/**
	 * Used again only by endSession, to wake it once the sockets are closed.
	 */
	private final com.normetro.core.Thread m_thread;

	/**
	 * Shared by every receive call; after a successful parse, getCharsConsumed tells how much of
	 * the buffered text to drop.
	 */
	private final MessageParser m_parser = new MessageParser();

	/** Received text not yet parsed into a message. */
	private final StringBuilder m_received = new StringBuilder();

	/**
	 * Creates the session; the thread reads its receive socket from now on.
	 *
	 * @param thread the thread that reads the receive socket
	 * @param sendSocket the socket responses are sent on
	 * @param recvSocket the socket requests arrive on
	 * @param listener the listener told of the session's events
	 */
	protected Session(com.normetro.core.Thread thread, Socket sendSocket, Socket recvSocket, RTSPListener listener)
	{
		RtspFactory factory = RtspFactory.getInstance();
		m_headerFactory = factory.createHeaderFactory();
		m_messageFactory = factory.createMessageFactory();
		m_thread = thread;
		m_sendSocket = sendSocket;
		m_recvSocket = recvSocket;
		m_listener = listener;
		// Registration is the last step, so all base class fields are set before the thread holds
		// this session.
		thread.addSession(this, recvSocket);
	}

	/**
	 * Handles a message received from the remote.
	 *
	 * @param message the message
	 * @param remoteAddress where it came from
	 */
	public abstract void handleMessage(Message message, InetSocketAddress remoteAddress);

	/**
	 * Takes received bytes, and handles each message complete so far. The
	 * rest waits for the next bytes; text that does not parse is dropped.
	 *
	 * @param data the bytes received
	 * @param remoteAddress where they came from
	 */
	public void receive(ByteBuffer data, InetSocketAddress remoteAddress)
	{
		// ISO-8859-1 maps each byte to exactly one char, so every byte value decodes without error
		// and buffer lengths match byte counts.
		m_received.append(StandardCharsets.ISO_8859_1.decode(data));
		List<Message> messages;
		try
		{
			// The whole buffer is parsed again on every call, including any partial text kept from
			// earlier calls.
			messages = m_parser.parseStream(m_received.toString());
		}
		catch (ParseException | RuntimeException e)
		{
			// Any parse failure clears the whole buffer, so partial text kept from before is lost
			// along with the bad input.
			Log.d(LOG_TAG, "dropped unparsable input: " + e.getMessage());
			m_received.setLength(0);
			return;
		}
		// A null result returns before anything is deleted, so all the buffered text stays for the
		// next call.
		if (messages == null)
		{
			return;
		}
		// Only the consumed prefix is removed. With 120 chars buffered and 100 consumed, the last
		// 20 stay for the next call.
		m_received.delete(0, m_parser.getCharsConsumed());
		for (Message message : messages)
		{
			// Messages are handled in parse order, and all of them get the address of this latest
			// chunk.
			handleMessage(message, remoteAddress);
		}
	}

	/**
	 * Sends the encoded message on the send socket.
	 *
	 * @param message the message
	 * @throws IOException if the socket fails
	 */
	public void send(Message message) throws IOException
	{
		// The message text is turned into bytes with the platform default charset.
		m_sendSocket.send(ByteBuffer.wrap(message.toString().getBytes()));
	}

	/**
	 * Opens two UDP sockets on this host, on consecutive ports, connected to
	 * the remote RTP port and the RTCP port after it.
	 *
	 * @param remote the remote RTP address
	 * @return [0] the RTP socket, [1] the RTCP socket
	 * @throws IOException if no pair can be opened
	 */
	protected Socket[] createUDPSocketPair(InetSocketAddress remote) throws IOException
	{
		// The media sockets use the same local address as the receive socket.
		InetAddress local = m_recvSocket.getLocalAddress().getAddress();
		// Each attempt needs two consecutive free ports. If the second bind fails, both channels
		// are closed and a new pair is tried. After PORT_PAIR_ATTEMPTS failures the last bind
		// error is thrown.
		for (int attempt = 1; ; attempt++)
		{
			DatagramChannel rtp = DatagramChannel.open();
			DatagramChannel rtcp = DatagramChannel.open();
			try
			{
				// Port 0 lets the system choose a free RTP port; RTCP must then get the next one,
				// e.g. RTP on 50000 needs RTCP on 50001.
				rtp.bind(new InetSocketAddress(local, 0));
				rtcp.bind(new InetSocketAddress(local, ((InetSocketAddress) rtp.getLocalAddress()).getPort() + 1));
			}
			catch (IOException e)
			{
				rtp.close();
				rtcp.close();
				if (attempt == PORT_PAIR_ATTEMPTS)
				{
					throw e;
				}
				continue;
			}
			// Remote RTP port 6970 connects the RTCP channel to 6971.
			rtp.connect(remote);
			rtcp.connect(new InetSocketAddress(remote.getAddress(), remote.getPort() + 1));
			// Index 0 is RTP and index 1 is RTCP, the order endSession and the pair fields rely
			// on.
			return new Socket[] { new Socket(rtp), new Socket(rtcp) };
		}
	}

	/**
	 * Ends the session: closes its sockets and tells the listener.
	 */
	public void endSession()
	{
		// The RTSP sockets are closed first, then any UDP pair a subclass has set; a pair that is
		// still null is skipped.
		m_sendSocket.close();
		m_recvSocket.close();
		for (Socket[] pair : new Socket[][] { m_audioSocketPair, m_videoSocketPair })
		{
			if (pair != null)
			{
				pair[0].close();
				pair[1].close();
			}
		}
		// The thread is woken only after every socket is closed, and the listener is told last.
		m_thread.wakeup();
		m_listener.rtspSessionEnded(this);
	}

	/**
	 * Sets the properties the session description is made from.
	 *
	 * @param properties the properties
	 */
	public void setProperties(Properties properties)
	{
		// The reference is kept as given, so the session sees any later changes the caller makes
		// to it.
		m_properties = properties;
	}
}
