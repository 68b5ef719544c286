package com.normetro.http.header;

/**
 * Common supertype of all HTTP headers.
 */
public interface Header
{
	/**
	 * @return the name of the header.
	 */
	public String getName();
}
