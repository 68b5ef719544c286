/*
 * Parses a content-disposition header. After token 2055 and the colon, one ID token becomes the
 * disposition type, and then the inherited parameter reader adds any ';'-led name=value pairs to
 * the header's list before trailing whitespace is consumed.
 */
package com.normetro.mimemessage.entityheadersparser;

import com.normetro.mimemessage.entityheaders.ContentDispositionEntityHeader;
import com.normetro.mimemessage.entityheaders.EntityHeader;

import java.text.ParseException;

public class ContentDispositionEntityHeaderParser
        extends EntityParametersParser
{
    public ContentDispositionEntityHeaderParser(Lexer lexer)
    {
        super(lexer);
    }


    public ContentDispositionEntityHeaderParser(String headerLine)
    {
        super(headerLine);
    }


    @Override
    public EntityHeader parse()
            throws ParseException
    {
        headerName(2055);
        ContentDispositionEntityHeader contentDispositionHeader = new ContentDispositionEntityHeader();
        Token token = m_lexer.match(Lexer.ID);
        contentDispositionHeader.setDispositionType(token.getTokenValue());
        // This one-argument parse is the inherited parameter reader, not a recursive call to this
        // method.
        parse(contentDispositionHeader);
        m_lexer.trailingWS();
        return contentDispositionHeader;
    }
}
