/*
 * Base parser for entity header lines, holding a Lexer that is either passed in or built over the
 * line. parseEntityHeader asks EntityParserFactory for a concrete parser and runs it. Subclasses
 * override parse, call headerName first, and use nameValue to fill parameter lists. The base parse
 * turns any other header into an ExtensionEntityHeader. parseFlag is static, so all parser
 * instances read and change one value.
 */
package com.normetro.mimemessage.entityheadersparser;

import com.normetro.mimemessage.entityheaders.EntityHeader;
import com.normetro.mimemessage.entityheaders.ExtensionEntityHeader;
import com.normetro.mimemessage.util.NameValueList;
import com.normetro.mimemessage.util.QuotedObject;

import java.text.ParseException;

public class EntityHeaderParser
{
    // Shared flag that alters the parsers' control flow; false by default.
    public static boolean parseFlag;

    /**
     * Subclasses read from this lexer directly. A parser built from a passed Lexer advances that
     * same lexer.
     */
    protected Lexer m_lexer;

    public EntityHeaderParser(Lexer lexer)
    {
        m_lexer = lexer;
    }


    public EntityHeaderParser(String headerLine)
    {
        // Builds a new lexer over the whole header line, passing lookupStrings[1] as its first
        // argument.
        m_lexer = new Lexer(lookupStrings[1], headerLine);
    }


    public static EntityHeader parseEntityHeader(String entityHeaderStr)
            throws ParseException
    {
        // With no parser from the factory, it throws ParseException at offset 0 instead of
        // returning null.
        EntityHeaderParser parser = EntityParserFactory.createParser(entityHeaderStr);

        if (parser == null)
            throw new ParseException(lookupStrings[0], 0);
        return parser.parse();
    }


    /**
     * Expects the header token, optional whitespace, ':' and optional whitespace. On return the
     * lexer sits at the first character of the value.
     */
    protected void headerName(int expectedToken)
            throws ParseException
    {
        m_lexer.match(expectedToken);
        m_lexer.SPorHT();
        m_lexer.match(':');
        m_lexer.SPorHT();
    }


    /**
     * Reads one name with an optional value into the list. With parseFlag false, "a" stores null,
     * a="x" stores a QuotedObject, and a=x stores the String "x". A ParseException after the name
     * stores null instead of propagating, but a failed name match is outside the try and
     * propagates.
     */
    protected void nameValue(char separator,
                             NameValueList nameValueList)
            throws ParseException
    {
        boolean flag = EntityHeaderParser.parseFlag;

        m_lexer.match(Lexer.ID);
        Token nameToken = m_lexer.getMatch();
        m_lexer.SPorHT();
        try
        {
            if (m_lexer.lookAhead(0) == separator)
            {
                m_lexer.consume(1);
                m_lexer.SPorHT();
                if (m_lexer.lookAhead(0) == '"')
                {
                    nameValueList.setValue(nameToken.m_tokenValue, new QuotedObject(m_lexer.quotedString()));

                    // These returns are the normal exits; when the flag was true at entry, control
                    // falls through to the later stores for the same name.
                    if (!flag) return;
                }
                m_lexer.match(Lexer.ID);
                Token valueToken = m_lexer.getMatch();
                nameValueList.setValue(nameToken.m_tokenValue, valueToken.m_tokenValue);

                if (!flag) return;
            }
            nameValueList.setValue(nameToken.m_tokenValue, null);
        }
        catch (ParseException ex)
        {
            nameValueList.setValue(nameToken.m_tokenValue, null);
        }
    }


    /**
     * Handles headers without a dedicated parser: the name is read up to ':', the colon is
     * consumed, and the rest of the line is trimmed, so "X-Foo:  bar  " stores "bar".
     */
    public EntityHeader parse()
            throws ParseException
    {
        String name = m_lexer.getNextToken(':');
        m_lexer.consume(1);
        String value = m_lexer.getLine().trim();
        ExtensionEntityHeader extensionEntityHeader = new ExtensionEntityHeader(name);
        extensionEntityHeader.setValue(value);
        return extensionEntityHeader;
    }


    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String masked)
    {
        // Each character's index modulo 5 selects its XOR mask, so index 6 uses the case 1 mask,
        // and the result is interned.
        char[] chars = masked.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 88;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[i] = (char) (mask ^ chars[i]);
        }
        return new String(chars).intern();
    }

    /**
     * Built once at class load. Entry 0 is the ParseException message in parseEntityHeader, and
     * entry 1 is passed to every Lexer the String constructor creates.
     */
    private static final String[] lookupStrings =
            new String[]
                    {
                            decode(""),
                            decode("")
                    };

}
