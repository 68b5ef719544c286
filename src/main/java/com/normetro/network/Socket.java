/*
 * Wraps one connected java.nio channel, TCP or UDP, behind a single send and receive interface.
 * The constructor's type bound ensures the channel can be selected, read and written, and queried
 * for addresses, so the later casts hold. send writes a buffer fully without moving its position,
 * receive reads what is available and reports the peer, and close logs failures instead of
 * throwing.
 */
package com.normetro.network;

import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.DatagramChannel;
import java.nio.channels.NetworkChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SocketChannel;

/**
 * A network socket over a java.nio channel: a TCP connection, or a UDP
 * socket connected to its peer.
 */
public class Socket
{
	private static final String LOG_TAG = "Socket";

	/** The channel (SocketChannel or connected DatagramChannel). */
	private final SelectableChannel m_channel;

	/**
	 * Wraps a connected channel.
	 *
	 * @param channel a SocketChannel, or a DatagramChannel connected to its peer
	 */
	public <C extends SelectableChannel & ByteChannel & NetworkChannel> Socket(C channel)
	{
		m_channel = channel;
	}

	/**
	 * @return the wrapped channel
	 */
	public SelectableChannel getChannel()
	{
		return m_channel;
	}

	/**
	 * Sends the bytes from the buffer's position to its limit. The buffer's
	 * position is left as it was, so a header buffer can be sent again.
	 *
	 * @param buf the bytes to send
	 * @throws IOException if the channel fails
	 */
	public void send(ByteBuffer buf) throws IOException
	{
		// Writing through a duplicate moves only the copy's position, so the caller's buffer keeps
		// its position and limit; the bytes are shared, not copied.
		ByteBuffer out = buf.duplicate();
		// A write may take fewer bytes than remain, so this loops until all of them are written.
		while (out.hasRemaining())
		{
			((ByteChannel) m_channel).write(out);
		}
	}

	/**
	 * Reads what is available into the buffer.
	 *
	 * @param buf the buffer to fill
	 * @return the peer the bytes came from, or null if none were read
	 * @throws EOFException if the peer has closed the connection
	 * @throws IOException if the channel fails
	 */
	public InetSocketAddress receive(ByteBuffer buf) throws IOException
	{
		int n = ((ByteChannel) m_channel).read(buf);
		if (n < 0)
		{
			throw new EOFException();
		}
		// A read can return zero bytes when nothing is ready; null tells the caller no data came.
		if (n == 0)
		{
			return null;
		}
		// A connected channel has a single peer, so its remote address is where the data came
		// from.
		return (InetSocketAddress) (m_channel instanceof SocketChannel
				? ((SocketChannel) m_channel).getRemoteAddress()
				: ((DatagramChannel) m_channel).getRemoteAddress());
	}

	/**
	 * @return the local address the socket is bound to
	 * @throws IOException if the channel is closed
	 */
	public InetSocketAddress getLocalAddress() throws IOException
	{
		return (InetSocketAddress) ((NetworkChannel) m_channel).getLocalAddress();
	}

	/**
	 * Closes the channel.
	 */
	public void close()
	{
		try
		{
			m_channel.close();
		}
		catch (IOException e)
		{
			// A failed close is only logged, so callers can close during cleanup without handling
			// exceptions.
			Log.d(LOG_TAG, "close failed", e);
		}
	}
}
