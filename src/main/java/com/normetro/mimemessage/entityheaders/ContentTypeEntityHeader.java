/*
 * Content-Type header holding a type and a subtype. encodeBody joins them with "/" and appends ";"
 * and the inherited parameters only when there are any. getBoundary reads the boundary parameter
 * that multipart bodies are split on.
 */
package com.normetro.mimemessage.entityheaders;

import com.normetro.mimemessage.util.QuotedObject;

/**
 * Content-Type entity header (type/subtype plus ";" parameters).
 */
public class ContentTypeEntityHeader
        extends ParametersEntityHeader
{
    private String m_type;
    private String m_subType;

    public ContentTypeEntityHeader()
    {
        super("Content-Type");
    }


    public String getContentType()
    {
        return m_type;
    }


    public String getContentSubType()
    {
        return m_subType;
    }


    /**
     * @return the boundary parameter without quotes, or null
     */
    public String getBoundary()
    {
        Object value = getParameterValue("boundary");
        // A quoted boundary is unwrapped to its bare text, and an unquoted one must already be a
        // String or the cast fails. A missing boundary gives null.
        return (value instanceof QuotedObject) ? (String) ((QuotedObject) value).getValue() : (String) value;
    }


    public void setContentType(String type)
    {
        m_type = type;
    }


    public void setContentSubType(String subType)
    {
        m_subType = subType;
    }


    @Override
    protected String encodeBody()
    {
        String type = m_type + "/" + m_subType;
        return hasParameters() ? type + ";" + m_parameters.encode() : type;
    }
}
