/*
 * Groups Proxy-Require option tags into one line, with bodies joined by comma and space.
 */
package com.normetro.rtsp.header.impl;

/**
 * The RTSP Proxy-Require header: its option tags under one name.
 */
public class ProxyRequireHeaderList extends RTSPHeaderList
{
	/** Empty list */
	public ProxyRequireHeaderList()
	{
		super("Proxy-Require");
	}
}
