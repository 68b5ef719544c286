/*
 * Chooses the parser for one entity header line. The text before the first colon is looked up,
 * ignoring case, in the entity lexer's keyword table, and the token type found selects a specific
 * parser. Lines with no colon or with an unknown name get the generic EntityHeaderParser.
 */
package com.normetro.mimemessage.entityheadersparser;

/**
 * Picks the parser for an entity header line by its name.
 */
public class EntityParserFactory
{
    /**
     * @return the parser of the header's name, or a plain EntityHeaderParser
     *         (giving an ExtensionEntityHeader) for other names
     */
    public static EntityHeaderParser createParser(String entityHeader)
    {
        int colon = entityHeader.indexOf(':');
        // The name is trimmed, so "content-type :" still matches.
        Integer type = (colon == -1) ? null : Lexer.KEYWORDS.get(entityHeader.substring(0, colon).trim());
        if (type == null)
            return new EntityHeaderParser(entityHeader);

        switch (type)
        {
            case 2051:
                return new ContentLanguageEntityHeaderParser(entityHeader);
            case 2052:
                return new ContentTransferEncodingEntityHeaderParser(entityHeader);
            case 2053:
                return new ContentLengthEntityHeaderParser(entityHeader);
            case 2054:
                return new ContentTypeEntityHeaderParser(entityHeader);
            case 2055:
                return new ContentDispositionEntityHeaderParser(entityHeader);
            case 2056:
                return new ContentIDEntityHeaderParser(entityHeader);
            // Of the table's token types, only 2057 (Content-Description) reaches this branch.
            default:
                return new ContentDescriptionEntityHeaderParser(entityHeader);
        }
    }
}
