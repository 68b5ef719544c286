/*
 * Content-Length header holding the length as an int; encodeBody writes it in decimal and gives
 * "0" when no length was set.
 */
package com.normetro.mimemessage.entityheaders;

/**
 * Content-Length entity header.
 */
public class ContentLengthEntityHeader
        extends EntityHeader
{
    private int m_length;

    public ContentLengthEntityHeader()
    {
        super("Content-Length");
    }


    public void setContentLength(int length)
    {
        m_length = length;
    }


    @Override
    protected String encodeBody()
    {
        return Integer.toString(m_length);
    }
}
