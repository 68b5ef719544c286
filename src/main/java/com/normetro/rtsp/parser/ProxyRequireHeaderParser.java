/*
 * Parses the header identified by token type 2088 into a ProxyRequireHeaderList. Each
 * comma-separated ID becomes the option tag of a new ProxyRequireHeaderImpl, and whitespace after
 * each tag and comma is skipped. Reading stops at '\r', and trailing whitespace is then consumed.
 * Both constructors hand their lexer or buffer to HeaderParser.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.ProxyRequireHeaderImpl;
import com.normetro.rtsp.header.impl.ProxyRequireHeaderList;

import java.text.ParseException;

public class ProxyRequireHeaderParser extends HeaderParser
{
    public ProxyRequireHeaderParser(Lexer lexer)
    {
        super(lexer);
    }

    public ProxyRequireHeaderParser(String buffer)
    {
        super(buffer);
    }

    @Override
    public Header parse() throws ParseException
    {
        int breakFlag = Parser.loopBreakFlag;
        ProxyRequireHeaderList prh = new ProxyRequireHeaderList();

        // This matches and consumes the header name before any tags are read.
        this.headerName(2088);

        // Each outer pass reads one tag and then every comma-joined tag after it; for "a, b, c\r"
        // all three are added in a single pass.
        while (m_lexer.lookAhead(0) != '\r')
        {
            ProxyRequireHeaderImpl proxyRequire = new ProxyRequireHeaderImpl();
            Token token = m_lexer.match(ID);
            proxyRequire.setOptionTag(token.getTokenValue());
            m_lexer.SPorHT();
            prh.add(proxyRequire);
            while (m_lexer.lookAhead(0) == ',')
            {
                m_lexer.match(',');
                m_lexer.SPorHT();
                proxyRequire = new ProxyRequireHeaderImpl();
                token = m_lexer.match(ID);
                proxyRequire.setOptionTag(token.getTokenValue());
                m_lexer.SPorHT();
                prh.add(proxyRequire);
                // A nonzero flag stops the inner and outer loops after the second tag.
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
        // This runs once the lexer is at '\r', consuming any trailing whitespace.
        m_lexer.trailingWS();
        return prh;
    }
}
