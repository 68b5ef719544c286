/*
 * Declares reading and setting a header's raw string value; setting may throw ParseException.
 */
package com.normetro.rtsp.header;

import java.text.ParseException;

/**
 * A header that is not otherwise known.
 */
public interface ExtensionHeader extends Header
{
	String getValue();

	void setValue(String value) throws ParseException;
}
