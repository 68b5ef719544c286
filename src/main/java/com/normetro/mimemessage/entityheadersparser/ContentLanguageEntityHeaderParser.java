/*
 * Parses a content-language header into a ContentLanguageEntityHeaderList holding one
 * ContentLanguageEntityHeader per comma-separated tag, reading until the carriage return. Each tag
 * is one ID token between optional whitespace, turned into a Locale by Locale.forLanguageTag. For
 * example, "en-US" gives language en and country US.
 */
package com.normetro.mimemessage.entityheadersparser;

import com.normetro.mimemessage.entityheaders.ContentLanguageEntityHeader;
import com.normetro.mimemessage.entityheaders.ContentLanguageEntityHeaderList;
import com.normetro.mimemessage.entityheaders.EntityHeader;

import java.text.ParseException;
import java.util.Locale;

public class ContentLanguageEntityHeaderParser
        extends EntityHeaderParser
{
    public ContentLanguageEntityHeaderParser(Lexer lexer)
    {
        super(lexer);
    }


    public ContentLanguageEntityHeaderParser(String headerLine)
    {
        super(headerLine);
    }


    /**
     * Reads one tag and skips whitespace on both sides, so "en , fr" parses cleanly.
     * Locale.forLanguageTag drops ill-formed subtags instead of throwing.
     */
    private EntityHeader parseLanguageTag()
            throws ParseException
    {
        ContentLanguageEntityHeader entityHeader = new ContentLanguageEntityHeader();
        m_lexer.SPorHT();
        Token token = m_lexer.match(Lexer.ID);
        m_lexer.SPorHT();
        Locale locale = Locale.forLanguageTag(token.getTokenValue());
        entityHeader.setContentLanguage(locale);
        return entityHeader;
    }


    @Override
    public EntityHeader parse()
            throws ParseException
    {
        // Read once at entry, so a change to the shared flag during parsing does not affect this
        // loop.
        boolean flag = EntityHeaderParser.parseFlag;

        EntityHeader entityHeader = null;
        ContentLanguageEntityHeaderList entityHeaderList = new ContentLanguageEntityHeaderList();
        headerName(2051);
        // The outer loop reads a first tag, and the inner loop consumes each comma with the tag
        // after it. When parseFlag was true at entry, the labelled break ends all parsing after
        // the first tag that follows a comma.
        tags:
        while (m_lexer.lookAhead(0) != '\r')
        {
            entityHeader = parseLanguageTag();
            entityHeaderList.add(entityHeader);
            while (m_lexer.lookAhead(0) == ',')
            {
                m_lexer.match(',');
                entityHeader = parseLanguageTag();
                entityHeaderList.add(entityHeader);

                if (flag) break tags;
            }
        }

        m_lexer.trailingWS();
        // Returns the list itself, which serves as the header result in place of a single tag.
        return entityHeaderList;
    }
}
