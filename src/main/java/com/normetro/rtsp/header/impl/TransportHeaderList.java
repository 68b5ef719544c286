/*
 * Groups transport specifications into one Transport line, separated by comma and space.
 */
package com.normetro.rtsp.header.impl;

/**
 * The RTSP Transport header: its transport specifications under one name.
 */
public class TransportHeaderList extends RTSPHeaderList
{
	/** Empty list */
	public TransportHeaderList()
	{
		super("Transport");
	}
}
