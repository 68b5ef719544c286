/*
 * Parses a header whose name is token type 2101 into the list of product tokens and parenthesised
 * comments it holds, in input order. Comments are kept with their parentheses. Any other run is
 * read up to '/' as one product. If that read fails, the lexer rewinds and the rest of the line
 * becomes one token. Tokens are collected until '\r'.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.UserAgentHeaderImpl;

import java.text.ParseException;

public class UserAgentHeaderParser extends HeaderParser
{
   public UserAgentHeaderParser(final Lexer lexer) {
      super(lexer);
   }
   
   public UserAgentHeaderParser(final String s) {
      super(s);
   }
   
   @Override
   public Header parse() throws ParseException {
      final int loopFlag = Parser.loopFlag;
      this.headerName(2101);
      final UserAgentHeaderImpl userAgent = new UserAgentHeaderImpl();
      while (this.m_lexer.lookAhead(0) != '\r') {
         if (this.m_lexer.lookAhead(0) == '(') {
            // The lexer returns the comment text without its parentheses, so they are added back
            // to keep the token as written.
            userAgent.addProductToken("(" + this.m_lexer.comment() + ")");
            if (loopFlag == 0) {
               continue;
            }
         }
         int position = 0;
         try {
            // The position is saved before getString, so the catch block can rewind to it after a
            // failed read.
            position = this.m_lexer.getPosition();
            String product = this.m_lexer.getString('/');
            // A product read up to the end of the line may end with '\r', and trim removes it.
            if (product.charAt(product.length() - 1) == '\r') {
               product = product.trim();
            }
            userAgent.addProductToken(product);
         }
         catch (ParseException ex) {
            // Not a product/version token: take the rest of the line as one token
            this.m_lexer.rewindInputPosition(position);
            // Reads up to '\r' from the rewound position, so everything left on the line becomes a
            // single product token.
            userAgent.addProductToken(this.m_lexer.getString('\r'));
            if (loopFlag == 0) {
               break;
            }
         }
         if (loopFlag != 0) {
            break;
         }
      }
      this.m_lexer.trailingWS();
      return userAgent;
   }
}
