/*
 * Keeps the header name given at construction and the raw value text. encodeBody returns that text
 * unchanged, or null if setValue was never called.
 */
package com.normetro.http.header.impl;

import com.normetro.http.header.ExtensionHeader;

import java.text.ParseException;

/**
 * A header that has no class of its own: name and raw value.
 */
public class ExtensionHeaderImpl extends HTTPHeader implements ExtensionHeader
{
	private String m_value;

	public ExtensionHeaderImpl(String name)
	{
		super(name);
	}

	public void setValue(String value) throws ParseException
	{
		m_value = value;
	}

	@Override
	protected String encodeBody()
	{
		return m_value;
	}
}
