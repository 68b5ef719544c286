/*
 * Content-Disposition header. encodeBody writes the disposition type and then, only when
 * parameters are present, a ";" followed by the inherited parameter list's encoding.
 */
package com.normetro.mimemessage.entityheaders;

/**
 * Content-Disposition entity header (type plus ";" parameters).
 */
public class ContentDispositionEntityHeader
        extends ParametersEntityHeader
{
    private String m_dispositionType;

    public ContentDispositionEntityHeader()
    {
        super("Content-Disposition");
    }


    public void setDispositionType(String dispositionType)
    {
        m_dispositionType = dispositionType;
    }


    @Override
    protected String encodeBody()
    {
        return hasParameters() ? m_dispositionType + ";" + m_parameters.encode() : m_dispositionType;
    }
}
