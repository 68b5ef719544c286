/*
 * Reads semicolon-separated name=value parameters into a header's parameter collection through the
 * inherited nameValue helper.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.ParametersHeader;

import java.text.ParseException;

public class ParametersParser extends HeaderParser {

  public ParametersParser(Lexer lexer) {
    super(lexer);
  }

  public ParametersParser(String input) {
    super(input);
  }

  /**
   * Each parameter must be preceded by ';', and entries are added to the existing ones. "; a=1
   * ;b=2" adds two entries, while input without a leading ';' adds none.
   */
  protected void parse(ParametersHeader header) throws ParseException {
    int loopBreakFlag = Parser.loopBreakFlag;
    this.m_lexer.SPorHT();

    while(this.m_lexer.lookAhead(0) == ';') {
      this.m_lexer.consume(1);
      this.m_lexer.SPorHT();
      this.nameValue('=', header.getParameters(), false);
      this.m_lexer.SPorHT();
      if (loopBreakFlag != 0) {
        break;
      }
    }

  }

  /**
   * Clears the parameters, reads at least one pair and continues after each ';'. The only
   * difference from parseNameValueList is the true passed to nameValue.
   */
  protected void parseComplexNameValueList(ParametersHeader header) throws ParseException {
    int loopBreakFlag = Parser.loopBreakFlag;
    header.removeParameters();

    do {
      this.m_lexer.SPorHT();
      this.nameValue('=', header.getParameters(), true);
      this.m_lexer.SPorHT();
      if (this.m_lexer.lookAhead(0) != ';') {
        if (loopBreakFlag == 0) {
          break;
        }
      }

      try {
        this.m_lexer.consume(1);
      } catch (ParseException e) {
        throw e;
      }
    } while(loopBreakFlag == 0);
  }

  protected void parseNameValueList(ParametersHeader header) throws ParseException {
    int loopBreakFlag = Parser.loopBreakFlag;
    header.removeParameters();

    do {
      this.m_lexer.SPorHT();
      this.nameValue('=', header.getParameters(), false);
      this.m_lexer.SPorHT();
      if (this.m_lexer.lookAhead(0) != ';') {
        if (loopBreakFlag == 0) {
          break;
        }
      }

      try {
        this.m_lexer.consume(1);
      } catch (ParseException e) {
        throw e;
      }
    } while(loopBreakFlag == 0);
  }
}
