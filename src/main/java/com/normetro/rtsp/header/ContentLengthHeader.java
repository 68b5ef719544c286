/*
 * Declares reading and setting a Content-Length value; setting may throw IllegalArgumentException.
 */
package com.normetro.rtsp.header;

/**
 * The RTSP Content-Length header.
 */
public interface ContentLengthHeader extends Header
{
	int getContentLength();

	void setContentLength(int length) throws IllegalArgumentException;
}
