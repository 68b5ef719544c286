/*
 * Parses a content-description header: headerName checks token 2057 and the colon, the text up to
 * the carriage return becomes the description, and then trailing whitespace is consumed.
 */
package com.normetro.mimemessage.entityheadersparser;

import com.normetro.mimemessage.entityheaders.ContentDescriptionEntityHeader;
import com.normetro.mimemessage.entityheaders.EntityHeader;

import java.text.ParseException;

public class ContentDescriptionEntityHeaderParser
        extends EntityHeaderParser
{
    public ContentDescriptionEntityHeaderParser(Lexer lexer)
    {
        super(lexer);
    }


    public ContentDescriptionEntityHeaderParser(String headerLine)
    {
        super(headerLine);
    }


    @Override
    public EntityHeader parse()
            throws ParseException
    {
        headerName(2057);
        ContentDescriptionEntityHeader contentDescription = new ContentDescriptionEntityHeader();
        // The value is read as raw text up to '\r' instead of as tokens.
        contentDescription.setDescription(m_lexer.getString('\r'));
        m_lexer.trailingWS();
        return contentDescription;
    }
}
