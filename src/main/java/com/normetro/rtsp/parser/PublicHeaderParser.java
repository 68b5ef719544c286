/*
 * Parses the header identified by token type 2089 into a PublicHeaderList. It reads
 * comma-separated ID tokens, each stored as the option tag of a new PublicHeaderImpl, and skips
 * whitespace after every tag and comma. Input is read up to '\r', and trailing whitespace is then
 * consumed. The constructors pass a lexer or a buffer to HeaderParser.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.PublicHeaderImpl;
import com.normetro.rtsp.header.impl.PublicHeaderList;

import java.text.ParseException;

public class PublicHeaderParser extends HeaderParser
{
    public PublicHeaderParser(Lexer lexer)
    {
        super(lexer);
    }

    public PublicHeaderParser(String buffer)
    {
        super(buffer);
    }

    @Override
    public Header parse() throws ParseException
    {
        int breakFlag = Parser.loopBreakFlag;
        PublicHeaderList list = new PublicHeaderList();

        this.headerName(2089);

        // A single outer pass normally reads the whole line; for "x, y\r" the first tag is read
        // here and the second in the inner loop.
        while (m_lexer.lookAhead(0) != '\r')
        {
            PublicHeaderImpl publicHeader = new PublicHeaderImpl();
            Token token = m_lexer.match(ID);
            publicHeader.setOptionTag(token.getTokenValue());
            m_lexer.SPorHT();
            list.add(publicHeader);
            while (m_lexer.lookAhead(0) == ',')
            {
                m_lexer.match(',');
                m_lexer.SPorHT();
                publicHeader = new PublicHeaderImpl();
                token = m_lexer.match(ID);
                publicHeader.setOptionTag(token.getTokenValue());
                m_lexer.SPorHT();
                list.add(publicHeader);
                // A nonzero flag ends both loops after two tags.
                if (breakFlag != 0)
                {
                    break;
                }
            }

            if (breakFlag != 0)
            {
                break;
            }
        }
        m_lexer.trailingWS();
        return list;
    }
}
