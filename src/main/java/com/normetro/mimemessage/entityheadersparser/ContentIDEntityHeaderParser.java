/*
 * Parses a content-id header. After token 2056 and the colon it requires '<', reads up to '>' and
 * stores the id with brackets put back, so <abc@host> is stored as "<abc@host>". When
 * RTSPHeader.parseCounter is non-zero it then inverts the shared parseFlag, which changes how
 * later parsers in this package branch.
 */
package com.normetro.mimemessage.entityheadersparser;

import com.normetro.mimemessage.entityheaders.ContentIDEntityHeader;
import com.normetro.mimemessage.entityheaders.EntityHeader;
import com.normetro.rtsp.header.impl.RTSPHeader;

import java.text.ParseException;

public class ContentIDEntityHeaderParser
        extends EntityHeaderParser
{
    public ContentIDEntityHeaderParser(Lexer lexer)
    {
        super(lexer);
    }


    public ContentIDEntityHeaderParser(String headerLine)
    {
        super(headerLine);
    }


    @Override
    public EntityHeader parse()
            throws ParseException
    {
        // Captured at entry so that the inversion below flips the value that held when parsing
        // began.
        boolean flag = EntityHeaderParser.parseFlag;

        headerName(2056);
        ContentIDEntityHeader contentIDEntityHeader = new ContentIDEntityHeader();
        m_lexer.match('<');
        String id = m_lexer.getString('>');
        contentIDEntityHeader.setID(new StringBuffer().append("<").append(id).append(">").toString());
        m_lexer.trailingWS();
        if (RTSPHeader.parseCounter != 0)
        {
            EntityHeaderParser.parseFlag = !flag;
        }
        return contentIDEntityHeader;
    }
}
