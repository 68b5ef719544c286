/*
 * Base class for the RTSP parsers. It holds the Lexer that subclasses share and provides helpers
 * for building ParseExceptions, reading a name with an optional separator and value into a
 * NameValueList, reading a request method token and reading the protocol version. A static block
 * fills a six-entry string table once, before any instance exists; parseMethod and
 * parseRTSPVersion use it for messages and for the expected version parts. Every helper moves the
 * lexer forward, so they must be called in the order the text appears, with m_lexer already set.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.util.NameValueList;
import com.normetro.rtsp.util.QuotedObject;

import java.text.ParseException;

public class Parser implements TokenTypes
{
    /**
     * Copied into a local at the start of nameValue and of the header parse methods. When it is
     * zero, nameValue returns as soon as it stores a value and list loops run to the end of the
     * line. When it is nonzero, nameValue falls through to later branches and loops stop after one
     * item.
     */
    public static int loopBreakFlag = 0;
    public static int loopFlag = 0;

    /**
     * Shared cursor over the input, used by all helpers; each match or consume advances it.
     */
    protected Lexer m_lexer;

    /**
     * Entry 0 is the message used by parseMethod, and entries 1 to 5 are used by parseRTSPVersion;
     * the table is assigned only after all six slots are built.
     */
    private static final String[] literals;
    static
    {
        // This is the start index for the sixth entry's loop; because it is zero, every character
        // of that entry is transformed like those of the other five.
        int decodeIndex = 0;

        // There is one slot per block below, and each block fills exactly one index.
        String[] strings = new String[6];
        {
            // Each character is XORed with one of five keys picked by its index modulo 5, so
            // indexes 0 and 5 share a key and index 7 uses the case 2 key.
            char[] ca = "".toCharArray();
            for (int i = 0, n = ca.length; i < n; i++)
            {
                switch (i % 5)
                {
                    case 0:
                        ca[i] ^= 65;
                        break;
                    case 1:
                        ca[i] ^= 40;
                        break;
                    case 2:
                        ca[i] ^= 12;
                        break;
                    case 3:
                        ca[i] ^= 91;
                        break;
                    default:
                        ca[i] ^= 1;
                        break;
                }
            }
            // Interning makes equal strings share one instance, though later comparisons still use
            // equals.
            strings[0] = new String(ca).intern();
        }
        {
            char[] ca = "".toCharArray();
            for (int i = 0, n = ca.length; i < n; i++)
            {
                switch (i % 5)
                {
                    case 0:
                        ca[i] ^= 65;
                        break;
                    case 1:
                        ca[i] ^= 40;
                        break;
                    case 2:
                        ca[i] ^= 12;
                        break;
                    case 3:
                        ca[i] ^= 91;
                        break;
                    default:
                        ca[i] ^= 1;
                        break;
                }
            }
            strings[1] = new String(ca).intern();
        }
        {
            char[] ca = "".toCharArray();
            for (int i = 0, n = ca.length; i < n; i++)
            {
                switch (i % 5)
                {
                    case 0:
                        ca[i] ^= 65;
                        break;
                    case 1:
                        ca[i] ^= 40;
                        break;
                    case 2:
                        ca[i] ^= 12;
                        break;
                    case 3:
                        ca[i] ^= 91;
                        break;
                    default:
                        ca[i] ^= 1;
                        break;
                }
            }
            strings[2] = new String(ca).intern();
        }
        {
            char[] ca = "".toCharArray();
            for (int i = 0, n = ca.length; i < n; i++)
            {
                switch (i % 5)
                {
                    case 0:
                        ca[i] ^= 65;
                        break;
                    case 1:
                        ca[i] ^= 40;
                        break;
                    case 2:
                        ca[i] ^= 12;
                        break;
                    case 3:
                        ca[i] ^= 91;
                        break;
                    default:
                        ca[i] ^= 1;
                        break;
                }
            }
            strings[3] = new String(ca).intern();
        }
        {
            char[] ca = "".toCharArray();
            for (int i = 0, n = ca.length; i < n; i++)
            {
                switch (i % 5)
                {
                    case 0:
                        ca[i] ^= 65;
                        break;
                    case 1:
                        ca[i] ^= 40;
                        break;
                    case 2:
                        ca[i] ^= 12;
                        break;
                    case 3:
                        ca[i] ^= 91;
                        break;
                    default:
                        ca[i] ^= 1;
                        break;
                }
            }
            strings[4] = new String(ca).intern();
        }
        // The sixth entry is built outside a nested block, so the name ca is free again now that
        // the earlier block-scoped arrays are out of scope.
        char[] ca = "".toCharArray();
        for (int i = decodeIndex, n = ca.length; i < n; i++)
        {
            switch (i % 5)
            {
                case 0:
                    ca[i] ^= 65;
                    break;
                case 1:
                    ca[i] ^= 40;
                    break;
                case 2:
                    ca[i] ^= 12;
                    break;
                case 3:
                    ca[i] ^= 91;
                    break;
                default:
                    ca[i] ^= 1;
                    break;
            }
        }
        strings[5] = new String(ca).intern();
        literals = strings;
    }

    /**
     * The message is the whole buffer, a newline and the given text; the error offset is the
     * lexer's position at the time of the call, so it points at whatever has not yet been
     * consumed.
     */
    protected ParseException createParseException(String message)
    {
        return new ParseException(m_lexer.getBuffer() + "\n" + message, m_lexer.getPosition());
    }

    /**
     * The name is matched outside the try block, so a bad name propagates as an exception while a
     * bad value is absorbed. For example, "ttl=5" with '=' and matchValue true stores ttl with the
     * value "5", and a bare "ttl" stores ttl with null.
     */
    protected void nameValue(char expectedSeparator, NameValueList list, boolean matchValue) throws ParseException
    {
        int breakFlag = Parser.loopBreakFlag;
        Token token = m_lexer.match(ID);
        m_lexer.SPorHT();
        try
        {
            // Only the given separator character introduces a value; any other next character
            // leaves the name without one.
            if (m_lexer.lookAhead(0) == expectedSeparator)
            {
                m_lexer.consume(1);
                m_lexer.SPorHT();
                // A quoted value is wrapped in QuotedObject, which tells it apart from plain token
                // values in the list.
                if (m_lexer.lookAhead(0) == '"')
                {
                    list.setValue(token.m_tokenValue, new QuotedObject(m_lexer.quotedString()));
                    // If breakFlag is nonzero, execution goes on to read another token for the
                    // same name, which overwrites this value or reaches the catch block.
                    if (breakFlag == 0)
                    {
                        return;
                    }
                }
                // A VALUE token is matched only when the caller asks for it; otherwise the value
                // must lex as an ID.
                if (matchValue)
                {
                    Token t = m_lexer.match(VALUE);
                    list.setValue(token.m_tokenValue, t.m_tokenValue);
                    if (breakFlag == 0)
                    {
                        return;
                    }
                }
                Token t = m_lexer.match(ID);
                list.setValue(token.m_tokenValue, t.m_tokenValue);
                if (breakFlag == 0)
                {
                    return;
                }
            }
            // This is reached when no separator follows the name, or after the value branches when
            // breakFlag is nonzero.
            list.setValue(token.m_tokenValue, null);
        }
        catch (ParseException ex)
        {
            // a malformed value leaves the name without a value
            list.setValue(token.m_tokenValue, null);
        }
    }

    /**
     * The method peeks rather than matches, so nothing is consumed unless the token is accepted.
     * Types 2054 to 2064 and a plain ID are all taken, which means an unlisted method name that
     * lexes as an ID is still returned.
     */
    protected String parseMethod() throws ParseException
    {
        Token t = m_lexer.peekNextToken();
        try
        {
            switch (t.getTokenType())
            {
                case 2054:
                    /* fall through */
                case 2055:
                /* fall through */
                case 2056:
                /* fall through */
                case 2057:
                /* fall through */
                case 2058:
                /* fall through */
                case 2059:
                /* fall through */
                case 2060:
                /* fall through */
                case 2061:
                /* fall through */
                case 2062:
                /* fall through */
                case 2063:
                /* fall through */
                case 2064:
                /* fall through */
                case ID:
                    m_lexer.consume();
                    return t.getTokenValue();

                default:
                    // Since nothing has been consumed, the exception's offset is the start of the
                    // rejected token.
                    throw createParseException(literals[0]);
            }
        }
        catch (ParseException ex)
        {
            throw ex;
        }
    }

    /**
     * The method expects a type 2051 token, then '/', then an ID, comparing the first with
     * literals[5] and the second with literals[1]; it returns the table entry literals[4], not the
     * text it read.
     */
    protected String parseRTSPVersion() throws ParseException
    {
        Token t = m_lexer.match(2051);
        try
        {
            if (!t.getTokenValue().equals(literals[5]))
            {
                createParseException(literals[2]);
            }
        } catch (ParseException ex)
        {
            throw ex;
        }

        m_lexer.match('/');
        t = m_lexer.match(ID);
        try
        {
            if (!t.getTokenValue().equals(literals[1]))
            {
                createParseException(literals[3]);
            }
        } catch (ParseException ex)
        {
            throw ex;
        }

        return literals[4];
    }
}
