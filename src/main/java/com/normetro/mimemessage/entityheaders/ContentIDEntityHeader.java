/*
 * Content-ID header. encodeBody returns the ID exactly as set, so any angle brackets must already
 * be part of the string passed to setID.
 */
package com.normetro.mimemessage.entityheaders;

/**
 * Content-ID entity header ("&lt;id&gt;").
 */
public class ContentIDEntityHeader
        extends EntityHeader
{
    private String m_id;

    public ContentIDEntityHeader()
    {
        super("Content-ID");
    }


    public void setID(String id)
    {
        m_id = id;
    }


    @Override
    protected String encodeBody()
    {
        return m_id;
    }
}
