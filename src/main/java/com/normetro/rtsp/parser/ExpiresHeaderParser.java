/*
 * Parses an Expires header whose value is delta-seconds: after the header name it takes the next
 * token as text, converts it with Integer.parseInt and stores the result in a new expires header.
 * Two error strings are prepared once in the static block. Index 1 is used when the token is not a
 * valid int. Index 0, followed by the exception text, is used for any other
 * IllegalArgumentException raised in the try.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.ExpiresHeaderImpl;

import java.text.ParseException;

/**
 * <pre>{@code Expires = "Expires" HCOLON delta-seconds}</pre>
 */
public class ExpiresHeaderParser extends HeaderParser {
    public ExpiresHeaderParser(Lexer lexer) {
        super(lexer);
    }

    public ExpiresHeaderParser(String text) {
        super(text);
    }

    /**
     * <pre>Parses strings with this format: delta-seconds</pre>
     */
    @Override
    public Header parse() throws ParseException {

        headerName(2083);

        // The token is read before the try, so conversion errors come from parseInt. "3600" gives
        // 3600, while "abc" or "99999999999" throw NumberFormatException.
        String deltaSeconds = m_lexer.ttoken();
        try {
            int expiresValue = Integer.parseInt(deltaSeconds);
            ExpiresHeaderImpl expires = new ExpiresHeaderImpl();
            expires.setExpires(expiresValue);
            m_lexer.trailingWS();
            return expires;
        } catch (NumberFormatException ex) {
            // This clause must come before the IllegalArgumentException one because
            // NumberFormatException extends it. The order decides which message is used.
            throw createParseException(errorMessages[1]);
        } catch (IllegalArgumentException ex) {
            throw createParseException(errorMessages[0] + ex.getMessage());
        }
    }

    private static final String[] errorMessages;

    // Decodes the XOR-obfuscated error messages.
    static {
        // Both strings are built the same way, each with its own index counter and the same
        // five-key cycle selected by index % 5.
        String[] messages = new String[2];

        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        } while (i < chars.length);
        messages[0] = new String(chars).intern();

        char[] chars2 = ""
                .toCharArray();
        int j = 0;
        if (chars2.length > 0) do {
            int key;
            switch (j % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars2[j] = (char) (key ^ chars2[j]);
            j++;
        } while (j < chars2.length);
        messages[1] = new String(chars2).intern();

        errorMessages = messages;
    }
}
