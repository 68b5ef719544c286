/*
 * Groups RTP-Info stream entries into one comma-separated line.
 */
package com.normetro.rtsp.header.impl;

/**
 * The RTSP RTP-Info header: its stream entries under one name.
 */
public class RTPInfoHeaderList extends RTSPHeaderList
{
	/** Empty list */
	public RTPInfoHeaderList()
	{
		super("RTP-Info");
	}
}
