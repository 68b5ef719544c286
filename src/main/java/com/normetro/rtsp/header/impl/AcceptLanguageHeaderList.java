/*
 * Groups Accept-Language ranges into one line, with their bodies separated by comma and space.
 */
package com.normetro.rtsp.header.impl;

/**
 * The RTSP Accept-Language header: its language ranges under one name.
 */
public class AcceptLanguageHeaderList extends RTSPHeaderList
{
	/** Empty list */
	public AcceptLanguageHeaderList()
	{
		super("Accept-Language");
	}
}
