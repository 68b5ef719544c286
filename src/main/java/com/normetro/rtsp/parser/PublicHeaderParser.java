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
        PublicHeaderList prh = new PublicHeaderList();

        this.headerName(2089);

        while (m_lexer.lookAhead(0) != '\r')
        {
            PublicHeaderImpl proxyRequire = new PublicHeaderImpl();
            Token token = m_lexer.match(ID);
            proxyRequire.setOptionTag(token.getTokenValue());
            m_lexer.SPorHT();
            prh.add(proxyRequire);
            while (m_lexer.lookAhead(0) == ',')
            {
                m_lexer.match(',');
                m_lexer.SPorHT();
                proxyRequire = new PublicHeaderImpl();
                token = m_lexer.match(ID);
                proxyRequire.setOptionTag(token.getTokenValue());
                m_lexer.SPorHT();
                prh.add(proxyRequire);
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
        return prh;
    }
}
