package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.ContentTypeHeaderImpl;

import java.text.ParseException;

/**
 * <pre>
 * Content-Type :  "Content-Type" HCOLON media-type
 * media-type : m-type SLASH m-subtype
 * m-type : discrete-type | composite-type
 * discrete-type : "text" | "image" | "audio" | "video"
 *              | "application" | x-token
 * composite-type : "message" | "multipart" | x-token
 * x-token : "x-" token
 * m-subtype: extension-token | iana-token
 * extension-token: x-token
 * iana-token: token
 * </pre>
 */
public class ContentTypeHeaderParser extends ParametersParser {
    public ContentTypeHeaderParser(Lexer lexer) {
        super(lexer);
    }

    public ContentTypeHeaderParser(String text) {
        super(text);
    }

    /**
     * <pre>
     *  Content-Type = "Content-Type" HCOLON media-type
     *  media-type : m-type SLASH m-subtype
     *  m-type : discrete-type | composite-type
     *  discrete-type : "text" | "image" | "audio" | "video"
     *  | "application" | x-token
     *  composite-type : "message" | "multipart" | x-token
     *  x-token : "x-" token
     *  m-subtype: extension-token | iana-token
     *  extension-token: x-token
     *  iana-token: token
     *  </pre>
     */
    @Override
    public Header parse() throws ParseException {
        headerName(2080);
        Token type = m_lexer.match(ID);
        m_lexer.SPorHT();

        ContentTypeHeaderImpl cType = new ContentTypeHeaderImpl();
        cType.setContentType(type.getTokenValue());
        m_lexer.match('/');

        Token subType = m_lexer.match(ID);
        m_lexer.SPorHT();
        cType.setContentSubType(subType.getTokenValue());

        super.parse(cType);

        m_lexer.trailingWS();

        return cType;
    }

}
