package com.normetro.rtsp;

import com.normetro.rtsp.message.Request;

import java.nio.ByteBuffer;

/** 
 * RTSPListener provides callbacks for an RTSP Session. 
 *
 */
public interface RTSPListener {
	/** the RTP channels of a session */
	enum RTPChannel { AUDIO, VIDEO, INTERLEAVED }

	/** the protocols carried on an RTP channel */
	enum ProtocolChannel { RTP, RTCP }

	/**
	 * called when a session is started.
	 *
	 * @param session the RTSP session
	 */
	public void rtspSessionStarted(Session session);

	/** 
	 * called when the Session Description is needed.
	 *
	 * @param session the RTSP session
	 */  
	public void rtspSessionDescriptionNeeded(Session session);

	/** 
	 * called when the Session Description is available.
	 *
	 * @param session the RTSP session
	 */  
	public void rtspSessionDescriptionAvailable(Session session);

	/**
	 * called when the session setup has completed.
	 *
	 * @param session the RTSP session
	 */
	public void rtspSessionSetupCompleted(Session session);

	/**
	 * called with RTP data for a channel.
	 *
	 * @param session the RTSP session
	 * @param channel the RTP channel
	 * @param id the protocol channel
	 * @param buf the data
	 */  
	public void rtspData(Session session, RTPChannel channel, ProtocolChannel id, ByteBuffer buf);

	/**
	 * called when a session has ended.
	 *
	 * @param session the RTSP session
	 */
	public void rtspSessionEnded(Session session);

	/**
	 * called when an RTSP command is received.
	 *
	 * @param session the RTSP session
	 * @param req the received Request command
	 */
	public void rtspSessionCommandReceived(Session session, Request req);

}
