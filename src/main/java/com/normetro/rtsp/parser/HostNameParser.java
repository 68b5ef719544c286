/*
 * Parses host names and host:port pairs from a lexer. parseHostPort calls parseHost, which reads
 * either a bracketed IPv6 reference through ipv6Reference or dot-separated labels through
 * domainLabel. parseHostPort then reads an optional colon and port. Every method consumes from
 * m_lexer, so each call continues where the last one stopped and leaves the lexer just past what
 * it accepted.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.address.Host;
import com.normetro.rtsp.address.HostPort;

import java.text.ParseException;

public class HostNameParser extends Parser {
  /**
   * Four interned strings built at class load: entries 0 to 2 are parse-error messages and entry 3
   * names the lexer to select.
   */
  private static final String[] stringTable;

  // Decodes the obfuscated string table.
  static {
    // Each slot is built the same way: every character of its literal is XORed with a key picked
    // by index modulo 5, and the result is interned.
    String[] strings = new String[4];
    char[] chars = "".toCharArray();
    int length = chars.length;
    int index = 0;
    if (chars.length > 0) do {
      int key;
      switch (index % 5) {
      case 0:
        key = 14;
        break;
      case 1:
        key = 53;
        break;
      case 2:
        key = 32;
        break;
      case 3:
        key = 95;
        break;
      default:
        key = 91;
      }

      chars[index] = (char) (key ^ chars[index]);
      index++;
    } while (length > index);

    strings[0] = (new String(chars)).intern();
    chars = "".toCharArray();
    length = chars.length;
    index = 0;
    if (chars.length > 0) do {
      int key;
      switch (index % 5) {
      case 0:
        key = 14;
        break;
      case 1:
        key = 53;
        break;
      case 2:
        key = 32;
        break;
      case 3:
        key = 95;
        break;
      default:
        key = 91;
      }

      chars[index] = (char) (key ^ chars[index]);
      index++;
    } while (length > index);

    strings[1] = (new String(chars)).intern();
    chars = "".toCharArray();
    length = chars.length;
    index = 0;
    if (chars.length > 0) do {
      int key;
      switch (index % 5) {
      case 0:
        key = 14;
        break;
      case 1:
        key = 53;
        break;
      case 2:
        key = 32;
        break;
      case 3:
        key = 95;
        break;
      default:
        key = 91;
      }

      chars[index] = (char) (key ^ chars[index]);
      index++;
    } while (length > index);

    strings[2] = (new String(chars)).intern();
    chars = "".toCharArray();
    length = chars.length;
    index = 0;
    if (chars.length > 0) do {
      int key;
      switch (index % 5) {
      case 0:
        key = 14;
        break;
      case 1:
        key = 53;
        break;
      case 2:
        key = 32;
        break;
      case 3:
        key = 95;
        break;
      default:
        key = 91;
      }

      chars[index] = (char) (key ^ chars[index]);
      index++;
    } while (length > index);

    strings[3] = (new String(chars)).intern();
    stringTable = strings;
  }

  /**
   * Switches a lexer shared with another parser to the one named by stringTable[3]; parsing
   * continues at the lexer's current position.
   */
  public HostNameParser(Lexer lexer) {
    this.m_lexer = lexer;
    this.m_lexer.selectLexer(stringTable[3]);
  }

  public HostNameParser(String input) {
    this.m_lexer = new Lexer(stringTable[3], input);
  }

  /**
   * Reads a domain label made of letters, digits and hyphens.
   *
   * @return String
   * @throws ParseException
   */
  private String domainLabel() throws ParseException {
    // The loops here act as plain scans when Parser.loopBreakFlag is zero; every method repeats
    // this check.
    int loopBreakFlag = Parser.loopBreakFlag;
    StringBuilder builder = new StringBuilder();
    // Letters, digits and hyphens are consumed, and the first other character stops the scan
    // without being consumed. For "cam-1.local" this returns "cam-1" with the lexer at the dot,
    // and it returns "" if the first character is rejected.
    while (this.m_lexer.hasMoreChars()) {
      char lookAhead = this.m_lexer.lookAhead(0);

      if (Lexer.isAlpha(lookAhead)) {
        this.m_lexer.consume(1);
        builder.append(lookAhead);
        if (loopBreakFlag == 0) {
          continue;
        }
      }

      if (Lexer.isDigit(lookAhead)) {
        this.m_lexer.consume(1);
        builder.append(lookAhead);
        if (loopBreakFlag == 0) {
          continue;
        }
      }

      if (lookAhead != '-') {
        return builder.toString();
      }

      this.m_lexer.consume(1);
      builder.append(lookAhead);
      if (loopBreakFlag != 0) {
        return builder.toString();
      }
    }

    return builder.toString();
  }

  /**
   * Reads a bracketed IPv6 reference up to and including the closing bracket.
   *
   * @return String
   * @throws ParseException
   */
  private String ipv6Reference() throws ParseException {
    int loopBreakFlag = Parser.loopBreakFlag;
    StringBuilder builder = new StringBuilder();
    // '[' is accepted like '.' and ':', so the opening bracket is copied. ']' is consumed,
    // appended and ends the scan: "[::1]:554" gives "[::1]" with the lexer at the colon.
    while (this.m_lexer.hasMoreChars()) {
      char lookAhead = this.m_lexer.lookAhead(0);

      if (Lexer.isHexDigit(lookAhead)) {
        this.m_lexer.consume(1);
        builder.append(lookAhead);
        if (loopBreakFlag == 0) {
          continue;
        }
      }

      if (lookAhead == '.' || lookAhead == ':' || lookAhead == '[') {
        this.m_lexer.consume(1);
        builder.append(lookAhead);
        if (loopBreakFlag == 0) {
          continue;
        }
      }

      // Any other character, or input ending before ']', fails with stringTable[0].
      if (lookAhead != ']') {
        throw this.createParseException(stringTable[0]);
      }

      this.m_lexer.consume(1);
      return builder.append(lookAhead).toString();
    }

    throw this.createParseException(stringTable[0]);
  }

  /**
   * Reads a host name or a bracketed IPv6 reference.
   * @return Host
   * @throws ParseException
   */
  public Host parseHost() throws ParseException {
    int loopBreakFlag = Parser.loopBreakFlag;
    StringBuilder builder = new StringBuilder();

    hostName:
    {
      try {
        // A leading '[' selects the IPv6 form, and the break skips the label path.
        if (this.m_lexer.lookAhead(0) == '[') {
          builder.append(this.ipv6Reference());
          if (loopBreakFlag == 0) {
            break hostName;
          }
        }
      } catch (ParseException e) {
        throw e;
      }

      builder.append(this.domainLabel());

      // Each dot is consumed and re-added before the next label, so empty labels survive: "a..b"
      // stays "a..b".
      while (this.m_lexer.hasMoreChars() && this.m_lexer.lookAhead(0) == '.') {
        this.m_lexer.consume(1);
        String label = this.domainLabel();
        builder.append(".");
        builder.append(label);
        if (loopBreakFlag != 0) {
          break;
        }
      }
    }

    String hostName = builder.toString();
    // Only a fully empty result fails, e.g. input starting with ':', where domainLabel returns ""
    // and no dot follows.
    if (hostName.equals("")) {
      throw this.createParseException(stringTable[1]);
    }

    return new Host(hostName);
  }

  /**
   * For "cam.local : 554" this yields host cam.local and port 554; spaces or tabs may surround the
   * colon, and without a colon the port is never set.
   */
  public HostPort parseHostPort() throws ParseException {
    Host host = this.parseHost();
    HostPort hostPort = new HostPort();

    try {
      hostPort.setHost(host);
    } catch (NumberFormatException e) {
      throw e;
    }

    this.m_lexer.SPorHT();
    if (this.m_lexer.hasMoreChars()) {
      try {
        if (this.m_lexer.lookAhead(0) == ':') {
          this.m_lexer.consume(1);
          this.m_lexer.SPorHT();

          try {
            // If parseInt rejects the text, e.g. a value above Integer.MAX_VALUE, the error
            // becomes a ParseException with stringTable[2].
            hostPort.setPort(Integer.parseInt(this.m_lexer.number()));
          } catch (NumberFormatException e) {
            throw this.createParseException(stringTable[2]);
          }
        }
      } catch (NumberFormatException e) {
        throw e;
      }
    }

    return hostPort;
  }
}
