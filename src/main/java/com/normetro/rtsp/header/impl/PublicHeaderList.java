/*
 * Groups Public methods into one comma-separated line.
 */
package com.normetro.rtsp.header.impl;

/**
 * The RTSP Public header: its methods under one name.
 */
public class PublicHeaderList extends RTSPHeaderList
{
	/** Empty list */
	public PublicHeaderList()
	{
		super("Public");
	}
}
