/*
 * Holds one language as a Locale and writes it as a language tag through Locale.toLanguageTag; for
 * example, Locale.US gives "en-US". The locale must be set before encoding.
 */
package com.normetro.mimemessage.entityheaders;

import java.util.Locale;

/**
 * One language tag of a Content-Language entity header.
 */
public class ContentLanguageEntityHeader
        extends EntityHeader
{
    private Locale m_locale;

    public ContentLanguageEntityHeader()
    {
        super("Content-Language");
    }


    public void setContentLanguage(Locale locale)
    {
        m_locale = locale;
    }


    @Override
    protected String encodeBody()
    {
        return m_locale.toLanguageTag();
    }
}
