/*
 * Content-Description header whose encodeBody returns the description text exactly as set, or null
 * if setDescription was never called.
 */
package com.normetro.mimemessage.entityheaders;

/**
 * Content-Description entity header.
 */
public class ContentDescriptionEntityHeader
        extends EntityHeader
{
    private String m_description;

    public ContentDescriptionEntityHeader()
    {
        super("Content-Description");
    }


    public void setDescription(String description)
    {
        m_description = description;
    }


    @Override
    protected String encodeBody()
    {
        return m_description;
    }
}
