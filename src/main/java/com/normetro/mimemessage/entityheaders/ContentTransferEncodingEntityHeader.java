/*
 * Content-Transfer-Encoding header whose body is the encoding name exactly as set, such as
 * "base64"; the name is not checked.
 */
package com.normetro.mimemessage.entityheaders;

/**
 * Content-Transfer-Encoding entity header.
 */
public class ContentTransferEncodingEntityHeader
        extends EntityHeader
{
    private String m_encoding;

    public ContentTransferEncodingEntityHeader()
    {
        super("Content-Transfer-Encoding");
    }


    public void setEncoding(String encoding)
    {
        m_encoding = encoding;
    }


    @Override
    protected String encodeBody()
    {
        return m_encoding;
    }
}
