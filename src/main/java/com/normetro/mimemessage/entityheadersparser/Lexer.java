/*
 * Specializes the rtsp lexer for entity headers. It registers the seven Content-* header names
 * with token types 2051 to 2057, makes the lexer produce this package's Token, and narrows match
 * and getMatch to that type so callers need no casts.
 */
package com.normetro.mimemessage.entityheadersparser;

import java.text.ParseException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The rtsp lexer over the entity header names (tokens 2051-2057).
 */
public class Lexer
        extends com.normetro.rtsp.parser.Lexer
{
    /** Entity header names and their token types, compared case-insensitively */
    static final Map<String, Integer> KEYWORDS = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);

    static
    {
        KEYWORDS.put("Content-Language", 2051);
        KEYWORDS.put("Content-Transfer-Encoding", 2052);
        KEYWORDS.put("Content-Length", 2053);
        KEYWORDS.put("Content-Type", 2054);
        KEYWORDS.put("Content-Disposition", 2055);
        KEYWORDS.put("Content-ID", 2056);
        KEYWORDS.put("Content-Description", 2057);
    }

    /**
     * lexerName is not used; only the buffer and this table reach the base lexer.
     */
    public Lexer(String lexerName, String buffer)
    {
        super(buffer, KEYWORDS);
    }


    @Override
    protected Token newToken()
    {
        return new Token();
    }


    @Override
    public Token match(int tokenType)
            throws ParseException
    {
        return (Token) super.match(tokenType);
    }


    public Token getMatch()
    {
        return (Token) m_lastMatch;
    }
}
