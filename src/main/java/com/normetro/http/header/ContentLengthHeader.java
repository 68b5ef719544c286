package com.normetro.http.header;

/**
 * The Content-Length header.
 */
public interface ContentLengthHeader extends Header
{
	/**
	 * @return the length of the message body.
	 */
	public int getContentLength();

	/**
	 * @param contentLength the length of the message body.
	 */
	public void setContentLength(int contentLength);
}
