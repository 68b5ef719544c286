/*
 * Gives RTSP code its own NameValueList type; all list behaviour is inherited, and both arguments
 * go to the parent class unchanged.
 */
package com.normetro.rtsp.util;

/**
 * Ordered list of RTSP name=value parameters.
 */
public class NameValueList extends com.normetro.mimemessage.util.NameValueList
{
	/**
	 * @param name
	 *            name of the list
	 * @param separator
	 *            separator between encoded name=value pairs
	 */
	public NameValueList(String name, String separator)
	{
		super(name, separator);
	}
}
