/*
 * Parses a header whose name is token type 2100 into a list of option tags separated by commas.
 * Each tag becomes its own UnsupportedHeaderImpl, and optional spaces or tabs are skipped after
 * each tag and comma. Parsing stops at the carriage return, after which trailing whitespace is
 * consumed.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.UnsupportedHeaderImpl;
import com.normetro.rtsp.header.impl.UnsupportedHeaderList;

import java.text.ParseException;

public class UnsupportedHeaderParser extends HeaderParser
{
   public UnsupportedHeaderParser(final Lexer lexer) {
      super(lexer);
   }
   
   public UnsupportedHeaderParser(final String s) {
      super(s);
   }
   
   @Override
   public Header parse() throws ParseException {
      final int loopFlag = Parser.loopFlag;
      final UnsupportedHeaderList list = new UnsupportedHeaderList();
      this.headerName(2100);
      // Each tag must be an ID token; a line with no tag before '\r' gives an empty list.
      while (this.m_lexer.lookAhead(0) != '\r') {
         final UnsupportedHeaderImpl unsupported = new UnsupportedHeaderImpl();
         unsupported.setOptionTag(this.m_lexer.match(ID).getTokenValue());
         // Spaces after a tag are skipped so the following ',' or '\r' check sees the real next
         // character.
         this.m_lexer.SPorHT();
         list.add(unsupported);
         while (this.m_lexer.lookAhead(0) == ',') {
            this.m_lexer.match(',');
            this.m_lexer.SPorHT();
            final UnsupportedHeaderImpl nextUnsupported = new UnsupportedHeaderImpl();
            nextUnsupported.setOptionTag(this.m_lexer.match(ID).getTokenValue());
            this.m_lexer.SPorHT();
            list.add(nextUnsupported);
            if (loopFlag != 0) {
               this.m_lexer.trailingWS();
               return list;
            }
         }
         if (loopFlag != 0) {
            break;
         }
      }
      // Trailing whitespace is consumed so the next parser starts at the following line.
      this.m_lexer.trailingWS();
      return list;
   }
}
