/*
 * Parses a Connection header holding one token. After the header name it matches a single ID
 * token, wraps its value in a connection header object and consumes trailing whitespace.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.ConnectionHeaderImpl;

import java.text.ParseException;

/**
 * Connection header parser.
 *
 * <pre>{@code Connection = "Connection" HCOLON connection-token }</pre>
 */
public class ConnectionHeaderParser extends HeaderParser {

  /**
   * Constructor.
   * @param lexer to use.
   */
  public ConnectionHeaderParser(Lexer lexer) {
    super(lexer);
  }

  /**
   * Constructor.
   * @param text to parse.
   */
  public ConnectionHeaderParser(String text) {
    super(text);
  }

  @Override
  public Header parse() throws ParseException {
    try {
      headerName(2074);
      Token token = m_lexer.match(ID);
      ConnectionHeaderImpl connection = new ConnectionHeaderImpl(token.getTokenValue());
      m_lexer.trailingWS();
      return connection;
    } catch (IllegalArgumentException ex) {
      // An IllegalArgumentException from the lexer calls or the constructor is reported as the
      // static prefix followed by the exception message.
      throw createParseException(errorPrefix + ex.getMessage());
    }
  }

  private static final String errorPrefix;

  // Decodes the XOR-obfuscated error message prefix.
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    // The loop runs only for a non-empty array. Each character is XORed with a key picked by index
    // % 5, so index 5 reuses the index-0 key.
    if (chars.length > 0) do {
      int key;
      switch (i % 5) {
        case 0:
          key = 19;
          break;
        case 1:
          key = 84;
          break;
        case 2:
          key = 56;
          break;
        case 3:
          key = 61;
          break;
        default:
          key = 122;
          break;
      }
      chars[i] = (char) (key ^ chars[i]);
      i++;
    } while (i < chars.length);
    errorPrefix = new String(chars).intern();
  }
}
