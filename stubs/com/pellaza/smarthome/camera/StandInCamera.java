/*
 * Stand-in for the network camera whose live images the app's image plug-in
 * (ImageViewPlugin / ImageConnection) shows; the real camera is outside code.
 * A small HTTP server on a loopback port: every request gets the JPEG frames it
 * was given as a multipart/x-mixed-replace stream, in a loop, until stop().
 * Credentials and the request path are not checked.
 *
 * By hand: java -cp <classes> com.pellaza.smarthome.camera.StandInCamera PORT a.jpg [b.jpg ...]
 * then open http://127.0.0.1:PORT/
 */
package com.pellaza.smarthome.camera;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StandInCamera implements Runnable {

	private static final int FRAME_INTERVAL = 100;

	private final ServerSocket  mServer;
	private final byte[][]      mFrames;
	private volatile boolean    mStopped;

	/* port 0 picks a free port (see getPort) */
	public StandInCamera( int port, byte[]... frames ) throws IOException
	{
		mFrames = frames;
		mServer = new ServerSocket( port, 50, InetAddress.getLoopbackAddress() );
		new Thread( this ).start();
	}

	public int getPort()
	{
		return mServer.getLocalPort();
	}

	public void stop()
	{
		mStopped = true;
		try
		{
			mServer.close();
		}
		catch (IOException e)
		{
		}
	}

	@Override
	public void run()
	{
		while( !mStopped )
		{
			try
			{
				final Socket s = mServer.accept();
				new Thread( () -> serve( s ) ).start();
			}
			catch (IOException e)
			{
				return;
			}
		}
	}

	private void serve( Socket s )
	{
		try( s )
		{
			InputStream in = s.getInputStream();
			int last = 0, c;
			while( (c = in.read()) >= 0 && !(c == '\n' && last == '\n') )	// request head ends with an empty line
			{
				if( c != '\r' )
					last = c;
			}
			OutputStream out = s.getOutputStream();
			out.write( ("HTTP/1.0 200 OK\r\nConnection: close\r\n"
					+ "Content-Type: multipart/x-mixed-replace; boundary=frame\r\n\r\n").getBytes( StandardCharsets.ISO_8859_1 ) );
			for( int i = 0; !mStopped; i = (i + 1) % mFrames.length )
			{
				out.write( ("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + mFrames[i].length
						+ "\r\n\r\n").getBytes( StandardCharsets.ISO_8859_1 ) );
				out.write( mFrames[i] );
				out.write( "\r\n".getBytes( StandardCharsets.ISO_8859_1 ) );
				out.flush();
				Thread.sleep( FRAME_INTERVAL );
			}
		}
		catch (IOException | InterruptedException e)
		{
			// client gone
		}
	}

	public static void main( String[] args ) throws IOException
	{
		byte[][] frames = new byte[args.length - 1][];
		for( int i = 1; i < args.length; i++ )
			frames[i - 1] = Files.readAllBytes( Paths.get( args[i] ) );
		new StandInCamera( Integer.parseInt( args[0] ), frames );
		System.out.println( "streaming " + frames.length + " frames on http://127.0.0.1:" + args[0] + "/" );
	}
}
