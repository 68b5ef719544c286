/*
 * Extends the MIME quoted value with a conversion to an http URI; construction and every other
 * conversion come from the MIME class.
 */
package com.normetro.http.util;

import com.normetro.http.address.URI;
import com.normetro.http.address.URIImpl;

import java.text.ParseException;

/**
 * A quoted parameter value of an HTTP header.
 */
public class QuotedObject extends com.normetro.mimemessage.util.QuotedObject
{
	public QuotedObject(String value)
	{
		super(value);
	}

	/**
	 * @return the value as an http URI.
	 */
	public URI getAsURI() throws ParseException
	{
		// Any ParseException comes from URIImpl reading the unquoted text.
		return new URIImpl(getAsString());
	}
}
