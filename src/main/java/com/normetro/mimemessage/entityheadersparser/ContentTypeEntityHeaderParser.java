/*
 * Parses a content-type header into a type and subtype around '/', with whitespace allowed before
 * the slash. The inherited parameter reader then handles the rest, so "text/plain;
 * charset=us-ascii" yields type text, subtype plain and one charset parameter. When parseFlag was
 * set at entry, it also increments RTSPHeader.parseCounter, which ContentIDEntityHeaderParser
 * checks.
 */
package com.normetro.mimemessage.entityheadersparser;

import com.normetro.mimemessage.entityheaders.ContentTypeEntityHeader;
import com.normetro.mimemessage.entityheaders.EntityHeader;
import com.normetro.rtsp.header.impl.RTSPHeader;

import java.text.ParseException;

public class ContentTypeEntityHeaderParser
        extends EntityParametersParser
{
    public ContentTypeEntityHeaderParser(Lexer lexer)
    {
        super(lexer);
    }


    public ContentTypeEntityHeaderParser(String headerLine)
    {
        super(headerLine);
    }


    @Override
    public EntityHeader parse()
            throws ParseException
    {
        boolean flag = EntityHeaderParser.parseFlag;

        ContentTypeEntityHeader entityHeader = null;
        headerName(2054);
        Token token = m_lexer.match(Lexer.ID);
        String contentType = token.getTokenValue();
        m_lexer.SPorHT();
        entityHeader = new ContentTypeEntityHeader();
        entityHeader.setContentType(contentType);
        m_lexer.match('/');
        token = m_lexer.match(Lexer.ID);
        String contentSubType = token.getTokenValue();
        entityHeader.setContentSubType(contentSubType);
        parse(entityHeader);
        m_lexer.trailingWS();
        // Uses the flag value from entry, not the current one.
        if (flag)
        {
            RTSPHeader.parseCounter += 1;
        }
        return entityHeader;
    }
}
