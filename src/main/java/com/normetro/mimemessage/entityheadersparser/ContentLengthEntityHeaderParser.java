/*
 * Parses a content-length header: token 2053 and the colon, then the lexer's number text goes
 * through Integer.parseInt. A value beyond int range, such as 3000000000, raises
 * NumberFormatException rather than ParseException.
 */
package com.normetro.mimemessage.entityheadersparser;

import com.normetro.mimemessage.entityheaders.ContentLengthEntityHeader;
import com.normetro.mimemessage.entityheaders.EntityHeader;

import java.text.ParseException;

public class ContentLengthEntityHeaderParser
        extends EntityHeaderParser
{
    public ContentLengthEntityHeaderParser(Lexer lexer)
    {
        super(lexer);
    }


    public ContentLengthEntityHeaderParser(String headerLine)
    {
        super(headerLine);
    }


    @Override
    public EntityHeader parse()
            throws ParseException
    {
        ContentLengthEntityHeader entityHeader = new ContentLengthEntityHeader();
        headerName(2053);
        entityHeader.setContentLength(Integer.parseInt(m_lexer.number()));
        m_lexer.trailingWS();
        return entityHeader;
    }
}
