package com.normetro.rtsp.header;

/**
 * An RTSP header.
 */
public interface Header
{
	/** @return the header name */
	String getName();
}
