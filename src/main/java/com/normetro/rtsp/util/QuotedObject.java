/*
 * Adds reading as a URI to the inherited quoted value class.
 */
package com.normetro.rtsp.util;

import com.normetro.rtsp.address.URI;
import com.normetro.rtsp.address.URIImpl;

import java.text.ParseException;

/**
 * A quoted RTSP parameter value.
 */
public class QuotedObject extends com.normetro.mimemessage.util.QuotedObject
{
	/**
	 * @param value
	 *            value without its quotes
	 */
	public QuotedObject(String value)
	{
		super(value);
	}

	/** @return the value as a URI */
	public URI getAsURI() throws ParseException
	{
		// Builds a URIImpl from the string value; a ParseException from this parse reaches the
		// caller.
		return new URIImpl(getAsString());
	}
}
