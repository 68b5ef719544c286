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
      while (this.m_lexer.lookAhead(0) != '\r') {
         final UnsupportedHeaderImpl unsupportedHeaderImpl = new UnsupportedHeaderImpl();
         unsupportedHeaderImpl.setOptionTag(this.m_lexer.match(ID).getTokenValue());
         this.m_lexer.SPorHT();
         list.add(unsupportedHeaderImpl);
         while (this.m_lexer.lookAhead(0) == ',') {
            this.m_lexer.match(',');
            this.m_lexer.SPorHT();
            final UnsupportedHeaderImpl unsupportedHeaderImpl2 = new UnsupportedHeaderImpl();
            unsupportedHeaderImpl2.setOptionTag(this.m_lexer.match(ID).getTokenValue());
            this.m_lexer.SPorHT();
            list.add(unsupportedHeaderImpl2);
            if (loopFlag != 0) {
               this.m_lexer.trailingWS();
               return list;
            }
         }
         if (loopFlag != 0) {
            break;
         }
      }
      this.m_lexer.trailingWS();
      return list;
   }
}
