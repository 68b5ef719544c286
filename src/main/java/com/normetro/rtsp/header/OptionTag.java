/*
 * Declares reading and setting a header's single option tag; setting it may throw ParseException.
 */
package com.normetro.rtsp.header;

import java.text.ParseException;

/**
 * A header whose value is an option tag.
 */
public interface OptionTag extends Header
{
	String getOptionTag();

	void setOptionTag(String tag) throws ParseException;
}
