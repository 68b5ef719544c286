/*
 * Each connection starts its own thread at construction and runs one HTTP request on it. close()
 * can be called from any other thread; the reader then stops at its next check or fails on the
 * broken connection. Image parts are read into one reusable buffer and handed to the callback,
 * which must use the bytes before it returns.
 */
package com.pellaza.smarthome;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/*
 * Fetches the images of a camera over HTTP on its own thread: a single image, or each
 * JPEG of a multipart/x-mixed-replace stream, handed to a BitmapCallback.
 */
class ImageConnection implements Runnable {

	/**
	 * Called on the connection's thread with a view into a buffer that the next part overwrites.
	 */
	interface BitmapCallback
	{
		void setBitmap( ImageConnection connection, byte[] data, int offset, int length );
	}

	/**
	 * Connect and read timeout in milliseconds; a camera that stays silent this long ends the
	 * thread through the caught exception.
	 */
	private static final int TIMEOUT = 10000;

	private final String                mUrl;
	private final String                mAuth;
	private final BitmapCallback        mCallback;
	/**
	 * Both volatile because close() runs on another thread than run().
	 */
	private volatile HttpURLConnection  mConnection;
	private volatile boolean            mClosed;
	/**
	 * Grows for larger parts and never shrinks; the callback receives this same array.
	 */
	private byte[]                      mBuffer = new byte[65536];

	ImageConnection( wrapper w, int id, String url, String auth, BitmapCallback cb )
	{
		mUrl = url;
		mAuth = auth;
		mCallback = cb;
		// The thread starts before the constructor returns, so run() may already be working when
		// the caller gets the object.
		new Thread( this ).start();
	}

	void close()
	{
		mClosed = true;
		// Read once into a local, so the null check and disconnect see the same connection.
		HttpURLConnection connection = mConnection;
		if( connection != null )
			connection.disconnect();
	}

	static byte[] Base64Decode( String s )
	{
		try
		{
			return Base64.decode( s, Base64.DEFAULT );
		}
		catch (IllegalArgumentException e)
		{
			// Bad Base64 gives null instead of an exception.
			return null;
		}
	}

	@Override
	public void run()
	{
		try
		{
			mConnection = (HttpURLConnection) new URL( mUrl ).openConnection();
			mConnection.setConnectTimeout( TIMEOUT );
			mConnection.setReadTimeout( TIMEOUT );
			// An empty auth string sends no Authorization header; otherwise its UTF-8 bytes are
			// sent Base64-encoded as Basic credentials.
			if( mAuth.length() > 0 )
				mConnection.setRequestProperty( "Authorization",
						"Basic " + Base64.encodeToString( mAuth.getBytes( StandardCharsets.UTF_8 ), Base64.NO_WRAP ) );
			// A close() that came during setup stops the thread here, and any status other than
			// 200 also ends it without a callback.
			if( mClosed || mConnection.getResponseCode() != HttpURLConnection.HTTP_OK )
				return;

			DataInputStream in = new DataInputStream( new BufferedInputStream( mConnection.getInputStream() ) );
			String type = mConnection.getContentType();
			// A missing content type or one with no boundary parameter is read as a single image.
			int b = type == null ? -1 : type.indexOf( "boundary=" );
			if( b < 0 )
			{
				//
				// A single image
				//
				byte[] data = in.readAllBytes();
				int length = mConnection.getContentLength();
				// A body whose size differs from the declared length, as with 4000 bytes against a
				// Content-Length of 5000, gets no callback.
				if( length < 0 || length == data.length )
					mCallback.setBitmap( this, data, 0, data.length );
			}
			else
			{
				// Example: "multipart/x-mixed-replace; boundary="frame"" gives "--frame": the text
				// after "boundary=" is cut at ';' and its quotes are removed.
				readParts( in, "--" + type.substring( b + 9 ).split( ";" )[0].replace( "\"", "" ).trim() );
			}
		}
		catch (Exception e)
		{
			// failed or ended: stop
		}
		finally
		{
			// Runs on every exit, including early returns and errors.
			if( mConnection != null )
				mConnection.disconnect();
		}
	}

	/*
	 * Each part starts at a line "--boundary" and has its own headers.  Without a
	 * Content-Length the part ends at the next CRLF "--boundary".
	 */
	private void readParts( DataInputStream in, String boundary ) throws IOException
	{
		// The delimiter includes the CRLF before the boundary, so that CRLF is not counted as
		// image data.
		byte[] delimiter = ("\r\n" + boundary).getBytes( StandardCharsets.ISO_8859_1 );
		// Skips any preamble before the first boundary line.
		String line = readLine( in );
		while( !line.startsWith( boundary ) )
			line = readLine( in );

		// Stops at the closing "--boundary--" line, or once close() is seen.
		while( !mClosed && !line.startsWith( boundary + "--" ) )
		{
			int length = -1;
			// Header lines end at the blank line; only Content-Length is used, and a non-numeric
			// value throws and ends the thread.
			while( (line = readLine( in )).length() > 0 )
			{
				if( line.regionMatches( true, 0, "Content-Length:", 0, 15 ) )
					length = Integer.parseInt( line.substring( 15 ).trim() );
			}

			if( length >= 0 )
			{
				// Grown to the exact part size, so readFully always fits.
				if( length > mBuffer.length )
					mBuffer = new byte[length];
				in.readFully( mBuffer, 0, length );
				// Skips the lines after the data up to the next boundary line.
				line = readLine( in );
				while( !line.startsWith( boundary ) )
					line = readLine( in );
			}
			else
			{
				// The returned length leaves out the delimiter, which is already consumed.
				length = readUntil( in, delimiter );
				// Only the rest of the boundary line is left in the stream, so the boundary is put
				// back in front for the loop test, which then sees "--frame--" after the last
				// part.
				line = boundary + readLine( in );
			}

			// No callback for a part that finished after close().
			if( !mClosed )
				mCallback.setBitmap( this, mBuffer, 0, length );
		}
	}

	private int readUntil( InputStream in, byte[] delimiter ) throws IOException
	{
		int n = 0;
		for( ;; )
		{
			int c = in.read();
			if( c < 0 )
				throw new EOFException();
			// Doubles the buffer when it is full, from 65536 to 131072 for example, keeping the
			// bytes read so far.
			if( n == mBuffer.length )
				mBuffer = Arrays.copyOf( mBuffer, n * 2 );
			mBuffer[n++] = (byte) c;
			// After each byte the last delimiter.length bytes are compared, so the match is found
			// the moment it completes.
			if( n >= delimiter.length
					&& Arrays.equals( mBuffer, n - delimiter.length, n, delimiter, 0, delimiter.length ) )
				return n - delimiter.length;
		}
	}

	private static String readLine( InputStream in ) throws IOException
	{
		StringBuilder line = new StringBuilder();
		int c;
		// Each byte becomes the char with the same code, every '\r' is dropped, and the end of the
		// stream before a '\n' throws.
		while( (c = in.read()) != '\n' )
		{
			if( c < 0 )
				throw new EOFException();
			if( c != '\r' )
				line.append( (char) c );
		}
		return line.toString();
	}
}
