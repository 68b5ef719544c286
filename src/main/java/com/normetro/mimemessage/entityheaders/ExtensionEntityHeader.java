/*
 * Header for any name without its own class; the name is given at construction, and encodeBody
 * returns the stored value text unchanged.
 */
package com.normetro.mimemessage.entityheaders;

/**
 * Entity header with a name no parser knows; keeps its value as text.
 */
public class ExtensionEntityHeader
        extends EntityHeader
{
    private String m_value;

    public ExtensionEntityHeader(String name)
    {
        super(name);
    }


    public void setValue(String value)
    {
        m_value = value;
    }


    @Override
    protected String encodeBody()
    {
        return m_value;
    }
}
