/*
 * Groups Accept media ranges so they encode as one line of comma-separated values.
 */
package com.normetro.rtsp.header.impl;

/**
 * The RTSP Accept header: its media ranges under one name.
 */
public class AcceptHeaderList extends RTSPHeaderList
{
	/** Empty list */
	public AcceptHeaderList()
	{
		super("Accept");
	}
}
