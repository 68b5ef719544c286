/*
 * Gives the HTTP package its own name for the MIME parameter list and adds no behaviour.
 */
package com.normetro.http.util;

/**
 * The parameters of an HTTP header; all of the logic is that of the MIME list.
 */
public class NameValueList extends com.normetro.mimemessage.util.NameValueList
{
	public NameValueList(String name, String separator)
	{
		super(name, separator);
	}
}
