/*
 * Parses a content-transfer-encoding header: after token 2052 and the colon, a single ID token
 * such as base64 becomes the encoding, and then trailing whitespace is consumed.
 */
package com.normetro.mimemessage.entityheadersparser;

import com.normetro.mimemessage.entityheaders.ContentTransferEncodingEntityHeader;
import com.normetro.mimemessage.entityheaders.EntityHeader;

import java.text.ParseException;

public class ContentTransferEncodingEntityHeaderParser
        extends EntityHeaderParser
{
    public ContentTransferEncodingEntityHeaderParser(Lexer lexer)
    {
        super(lexer);
    }


    public ContentTransferEncodingEntityHeaderParser(String headerLine)
    {
        super(headerLine);
    }


    @Override
    public EntityHeader parse()
            throws ParseException
    {
        headerName(2052);
        ContentTransferEncodingEntityHeader encodingEntityHeader = new ContentTransferEncodingEntityHeader();
        Token token = m_lexer.match(Lexer.ID);
        encodingEntityHeader.setEncoding(token.getTokenValue());
        m_lexer.trailingWS();
        return encodingEntityHeader;
    }
}
