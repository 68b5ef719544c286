/*
 * Declares reading and setting an Expires value; setting may throw IllegalArgumentException.
 */
package com.normetro.rtsp.header;

/**
 * The RTSP Expires header.
 */
public interface ExpiresHeader extends Header
{
	int getExpires();

	void setExpires(int t) throws IllegalArgumentException;
}
