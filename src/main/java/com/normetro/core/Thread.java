/*
 * Runs one selector loop that reads every registered session socket and passes the bytes, with
 * their sender, to that session's receive. Other threads call addSession, which queues the pair
 * and wakes the selector; the registration itself happens on this thread at the top of each pass.
 * An IOException on a socket cancels its key and ends its session. shutdown stops the loop after
 * the current pass, and the selector is closed on exit.
 */
package com.normetro.core;

import android.util.Log;

import com.normetro.network.Socket;
import com.normetro.rtsp.Session;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A thread that reads the receive sockets of its sessions and hands the
 * bytes to them.
 */
public class Thread extends java.lang.Thread
{
	private static final String LOG_TAG = "core.Thread";

	/** Size of the receive buffer. */
	private static final int RECEIVE_BUFFER_SIZE = 8192;

	private final Selector m_selector;

	/** A session and the socket read for it. */
	private record Entry(Session session, Socket socket) {}

	/** Entries waiting to be registered with the selector. */
	private final ConcurrentLinkedQueue<Entry> m_added = new ConcurrentLinkedQueue<Entry>();

	/**
	 * Volatile so that the loop sees a shutdown() made from another thread at its next check.
	 */
	private volatile boolean m_running = true;

	/**
	 * Creates the thread; start() runs it.
	 *
	 * @throws IOException if no selector can be opened
	 */
	public Thread() throws IOException
	{
		super("normetro-core");
		m_selector = Selector.open();
	}

	/**
	 * Reads the socket for the session from now on.
	 *
	 * @param session the session the bytes are handed to
	 * @param socket its receive socket
	 */
	public void addSession(Session session, Socket socket)
	{
		m_added.add(new Entry(session, socket));
		// Wakes a select() in progress, so the entry is registered now rather than when some other
		// socket next has data.
		m_selector.wakeup();
	}

	/**
	 * Wakes the thread so that it drops the sockets closed since its last wait.
	 */
	public void wakeup()
	{
		m_selector.wakeup();
	}

	/**
	 * Stops the thread.
	 */
	public void shutdown()
	{
		m_running = false;
		m_selector.wakeup();
	}

	@Override
	public void run()
	{
		// One buffer serves every socket, so a session must take what it needs before receive
		// returns; the next key clears the buffer.
		ByteBuffer buf = ByteBuffer.allocate(RECEIVE_BUFFER_SIZE);
		while (m_running)
		{
			try
			{
				m_selector.select();
			}
			catch (IOException e)
			{
				Log.d(LOG_TAG, "select failed", e);
				// A failed select ends the loop for good; the selector is still closed below.
				break;
			}

			Entry added;
			// Registering on this thread avoids blocking in register() while select() holds the
			// selector.
			while ((added = m_added.poll()) != null)
			{
				try
				{
					added.socket().getChannel().configureBlocking(false);
					added.socket().getChannel().register(m_selector, SelectionKey.OP_READ, added);
				}
				catch (IOException e)
				{
					/* the session has closed its socket already */
					Log.d(LOG_TAG, "register failed: " + e);
				}
			}

			Iterator<SelectionKey> keys = m_selector.selectedKeys().iterator();
			while (keys.hasNext())
			{
				SelectionKey key = keys.next();
				// Selected keys stay in the set until removed; without this, a key would be
				// handled again on the next pass with no new data.
				keys.remove();
				// A key cancelled since select(), for example by a socket closed meanwhile, is
				// skipped.
				if (!key.isValid())
				{
					continue;
				}
				Entry entry = (Entry) key.attachment();
				buf.clear();
				try
				{
					InetSocketAddress from = entry.socket().receive(buf);
					// The session is called only when receive returns a sender address.
					if (from != null)
					{
						buf.flip();
						entry.session().receive(buf, from);
					}
				}
				catch (IOException e)
				{
					Log.d(LOG_TAG, "receive ended: " + e);
					// Cancelling the key keeps this socket out of later selects.
					key.cancel();
					entry.session().endSession();
				}
			}
		}

		try
		{
			m_selector.close();
		}
		catch (IOException e)
		{
			Log.d(LOG_TAG, "close failed", e);
		}
	}
}
