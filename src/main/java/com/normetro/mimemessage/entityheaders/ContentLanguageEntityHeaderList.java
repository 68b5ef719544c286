/*
 * Gathers several language headers under one Content-Language name and writes their tags
 * comma-separated in the order they were added; for example, en then fr gives "en, fr". An empty
 * list encodes as an empty string.
 */
package com.normetro.mimemessage.entityheaders;

import java.util.LinkedList;
import java.util.List;

/**
 * Content-Language entity header: its language tags under one name ("Content-Language: en, fr").
 */
public class ContentLanguageEntityHeaderList
        extends EntityHeader
{
    private List<EntityHeader> m_languages = new LinkedList<EntityHeader>();

    public ContentLanguageEntityHeaderList()
    {
        super("Content-Language");
    }


    public void add(EntityHeader language)
    {
        m_languages.add(language);
    }


    @Override
    protected String encodeBody()
    {
        StringBuilder retVal = new StringBuilder();
        for (EntityHeader language : m_languages)
        {
            if (retVal.length() > 0)
                retVal.append(", ");
            // Every added header must be a ContentLanguageEntityHeader; anything else fails this
            // cast with ClassCastException when encoding, not when it is added.
            retVal.append(((ContentLanguageEntityHeader) language).encodeBody());
        }
        return retVal.toString();
    }
}
