/*
 * Parses a URL held by a lexer into a URI object, advancing that same lexer so the calling parser
 * carries on after the URL. parse peeks two tokens. If the first is one of three scheme token
 * types and the second is ':', it hands off to rtspURL. rtspURL matches the scheme, the colon and
 * two slashes, gives host and port to HostNameParser, then reads slash-separated ID segments as
 * the path. Any other input is gathered character by character through uricString, uric and
 * isEscaped, and becomes a URIImpl.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.address.RtspURLImpl;
import com.normetro.rtsp.address.URIImpl;
import com.normetro.rtsp.header.impl.RTSPHeader;

import java.text.ParseException;
import java.util.ArrayList;

public class URLParser extends Parser
{
   public static final String SCHEME_RTSP;
   public static final String SCHEME_RTSPS;
   public static final String SCHEME_RTSPU;
   /**
    * Entry 0 names the lexer to select. Entry 1 is the error for a scheme without ':', entry 2
    * prefixes URIImpl failures, and entry 3 is the error for a bad escape.
    */
   private static final String[] stringTable;
   
   static {
      SCHEME_RTSP = decode("");
      SCHEME_RTSPS = decode("");
      SCHEME_RTSPU = decode("");
      final String[] stringTable2 = new String[4];
      stringTable2[0] = decode("");
      stringTable2[1] = decode("");
      stringTable2[2] = decode("");
      stringTable2[3] = decode("");
      stringTable = stringTable2;
   }
   
   // Undoes the XOR encoding of the string constants, the key cycling with the character index.
   private static String decode(final String encoded) {
      final char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         // The key repeats every five characters, so characters at index 0, 5 and 10 all use the
         // first key.
         switch (i % 5) {
            case 0:
               key = 58;
               break;
            case 1:
               key = 10;
               break;
            case 2:
               key = 11;
               break;
            case 3:
               key = 57;
               break;
            default:
               key = 9;
               break;
         }
         chars[i] = (char)(key ^ chars[i]);
      }
      // Interning returns the canonical instance, so equal decoded constants are one shared
      // String.
      return new String(chars).intern();
   }
   
   public URLParser(final Lexer lexer) {
      super();
      this.m_lexer = lexer;
      // Switching the shared lexer's mode affects the caller's later tokenising as well.
      this.m_lexer.selectLexer(URLParser.stringTable[0]);
   }
   
   public URLParser(final String s) {
      super();
      this.m_lexer = new Lexer(URLParser.stringTable[0], s);
   }
   
   /**
    * Only peeks and never consumes, so uric can still try other rules afterwards. "%2F" gives true
    * and "%G1" gives false. A lookahead that throws, for example past the end of input, also gives
    * false.
    */
   private boolean isEscaped() {
      while (true) {
         boolean b;
         try {
            b = true;
            final char lookAhead = this.m_lexer.lookAhead(0);
            final char lookAhead2 = this.m_lexer.lookAhead(1);
            final char lookAhead3 = this.m_lexer.lookAhead(2);
            if (lookAhead == '%' && Lexer.isHexDigit(lookAhead2) && Lexer.isHexDigit(lookAhead3)) {
               return b;
            }
         }
         catch (Exception ex) {
            b = false;
            return b;
         }
         b = false;
         return b;
      }
   }
   
   private static boolean isMark(final char c) {
      return c == '-' || c == '_' || c == '.' || c == '!' || c == '~' || c == '*' || c == '\'' || c == '(' || c == ')';
   }
   
   private static boolean isReserved(final char c) {
      return c == ';' || c == '/' || c == '?' || c == ':' || c == '=' || c == '@' || c == '&' || c == '+' || c == '$' || c == ',';
   }
   
   private static boolean isUnreserved(final char c) {
      return Lexer.isAlpha(c) || Lexer.isDigit(c) || isMark(c);
   }
   
   /**
    * Returns one character for unreserved or reserved input and three for a %XX escape, consuming
    * exactly what it returns. Any other character, or a lexer error, gives null with nothing
    * consumed.
    */
   private String uric() {
      String charAsString;
      try {
         final char lookAhead = this.m_lexer.lookAhead(0);
         if (isUnreserved(lookAhead)) {
            this.m_lexer.consume(1);
            return Lexer.charAsString(lookAhead);
         }
         if (isReserved(lookAhead)) {
            this.m_lexer.consume(1);
            return Lexer.charAsString(lookAhead);
         }
         if (this.isEscaped()) {
            charAsString = this.m_lexer.charAsString(3);
            this.m_lexer.consume(3);
            return charAsString;
         }
      }
      catch (Exception ex) {
         charAsString = null;
         return charAsString;
      }
      charAsString = null;
      return charAsString;
   }
   
   /**
    * Appends uric results until uric returns null, so input that starts with a character outside
    * the URI set yields "".
    */
   private String uricString() {
      final int loopFlag = Parser.loopFlag;
      final StringBuilder sb = new StringBuilder();
      String uric;
      do {
         uric = this.uric();
         if (uric == null && loopFlag == 0) {
            break;
         }
         sb.append(uric);
      } while (loopFlag == 0);
      return sb.toString();
   }
   
   /**
    * Unlike isEscaped, this consumes the three characters and throws instead of returning false.
    */
   protected String escaped() throws ParseException {
      final StringBuilder sb = new StringBuilder();
      final char lookAhead = this.m_lexer.lookAhead(0);
      final char lookAhead2 = this.m_lexer.lookAhead(1);
      final char lookAhead3 = this.m_lexer.lookAhead(2);
      if (lookAhead == '%' && Lexer.isHexDigit(lookAhead2) && Lexer.isHexDigit(lookAhead3)) {
         this.m_lexer.consume(3);
         sb.append(lookAhead).append(lookAhead2).append(lookAhead3);
         if (Parser.loopFlag == 0) {
            return sb.toString();
         }
      }
      throw this.createParseException(URLParser.stringTable[3]);
   }
   
   public URIImpl parse() throws ParseException {
      // Peeking leaves both tokens unconsumed, so rtspURL can match the scheme and colon again
      // itself.
      final ArrayList<Token> tokens = this.m_lexer.peekNextToken(2);
      final Token scheme = tokens.get(0);
      final Token separator = tokens.get(1);
      final int tokenType = scheme.getTokenType();
      URIImpl uri = null;
      switch (tokenType) {
         case 2051:
         case 2052:
         case 2053: {
            if (separator.getTokenType() != ':') {
               throw this.createParseException(URLParser.stringTable[1]);
            }
            uri = this.rtspURL(tokenType);
            break;
         }
         default: {
            // Reads the raw characters from the current position rather than from the peeked
            // tokens.
            final String uricString = this.uricString();
            try {
               uri = new URIImpl(uricString);
            }
            catch (ParseException ex) {
               // Rethrown through createParseException so the error is reported against this
               // lexer, with the URIImpl message appended.
               throw this.createParseException(URLParser.stringTable[2] + ex.getMessage());
            }
            break;
         }
      }
      return uri;
   }
   
   /**
    * schemeType must be the token type parse just peeked, or the first match fails.
    */
   public RtspURLImpl rtspURL(final int schemeType) throws ParseException {
      final int loopFlag = Parser.loopFlag;
      final RtspURLImpl url = new RtspURLImpl();
      final Token scheme = this.m_lexer.match(schemeType);
      this.m_lexer.match(':');
      url.setScheme(scheme.m_tokenValue);
      this.m_lexer.match('/');
      this.m_lexer.match('/');
      // HostNameParser shares this lexer, so the path loop starts right after the host and port.
      url.setHostPort(new HostNameParser(this.m_lexer).parseHostPort());
      String path = "";
      // The slashes are consumed but not added to path, so segments "a" then "b" give path "ab".
      while (this.m_lexer.lookAhead(0) == '/') {
         this.m_lexer.consume(1);
         path = path + "" + this.m_lexer.match(ID).getTokenValue();
         if (loopFlag != 0) {
            break;
         }
      }
      url.setPath(path);
      if (RTSPHeader.headerLoopFlag != 0) {
         Parser.loopFlag = loopFlag + 1;
      }
      return url;
   }
}
