/*
 * Holds a Locale for a Content-Language header and writes it as a language tag, so a Locale for
 * English in the US gives "en-US".
 */
package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.header.ContentLanguageHeader;

import java.util.Locale;

/**
 * One language tag of an RTSP Content-Language header.
 */
public class ContentLanguageHeaderImpl extends RTSPHeader implements ContentLanguageHeader
{
	private Locale m_locale;

	/** Default constructor */
	public ContentLanguageHeaderImpl()
	{
		super("Content-Language");
	}

	/** see RTSPHeader#encodeBody */
	@Override
	protected String encodeBody()
	{
		// toLanguageTag uses hyphens, not the underscore that Locale.toString writes.
		return m_locale.toLanguageTag();
	}

	/** @param locale language of the content */
	public void setContentLanguage(Locale locale)
	{
		m_locale = locale;
	}
}
