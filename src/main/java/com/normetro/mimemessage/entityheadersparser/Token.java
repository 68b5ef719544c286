/*
 * Entity-header token that exposes the raw token value it inherits from the rtsp token.
 */
package com.normetro.mimemessage.entityheadersparser;

/**
 * Token of the entity-header lexer.
 */
public class Token
        extends com.normetro.rtsp.parser.Token
{
    @Override
    public String getTokenValue()
    {
        return m_tokenValue;
    }
}
