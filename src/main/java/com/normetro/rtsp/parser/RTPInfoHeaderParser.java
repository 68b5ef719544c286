/*
 * Reads the header named by token type 2094 as comma-separated entries, each a parameter list
 * parsed into its own RTPInfoHeaderImpl and collected in an RTPInfoHeaderList.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.RTPInfoHeaderImpl;
import com.normetro.rtsp.header.impl.RTPInfoHeaderList;

import java.text.ParseException;

/**
 * Parse an RTP-Info header.
 */
public class RTPInfoHeaderParser extends ParametersParser
{
    public RTPInfoHeaderParser(Lexer lexer)
    {
        super(lexer);
    }

    public RTPInfoHeaderParser(String buffer)
    {
        super(buffer);
    }

    @Override
    public Header parse() throws ParseException
    {
        int breakFlag = Parser.loopBreakFlag;
        RTPInfoHeaderList rtpInfoList = new RTPInfoHeaderList();
        headerName(2094);
        // Parsing continues until the lexer reaches '\r'; each pass reads one entry and then every
        // entry after a comma.
        while (m_lexer.lookAhead(0) != '\r')
        {
            RTPInfoHeaderImpl rtpInfo = new RTPInfoHeaderImpl();
            super.parseComplexNameValueList(rtpInfo);

            rtpInfoList.add(rtpInfo);
            while (m_lexer.lookAhead(0) == ',')
            {
                // No whitespace is skipped here after the comma, before the next entry is parsed.
                m_lexer.match(',');
                rtpInfo = new RTPInfoHeaderImpl();
                super.parseComplexNameValueList(rtpInfo);
                rtpInfoList.add(rtpInfo);
                // A nonzero flag stops both loops after two entries.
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
        return rtpInfoList;
    }
}
