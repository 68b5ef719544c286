/*
 * An RTSPHeaderList with the Unsupported name; ListMap makes one when it gathers
 * UnsupportedHeaderImpl tags.
 */
package com.normetro.rtsp.header.impl;

/**
 * The RTSP Unsupported header: its option tags under one name.
 */
public class UnsupportedHeaderList extends RTSPHeaderList
{
	/** Empty list */
	public UnsupportedHeaderList()
	{
		super("Unsupported");
	}
}
