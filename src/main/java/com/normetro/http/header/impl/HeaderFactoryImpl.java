/*
 * Builds header objects for the HeaderFactory interface. Typed headers are made by creating the
 * matching implementation class and filling it through setters. createHeader and createHeaders
 * instead pass raw text to HeaderParser.parseHTTPHeader. Required null arguments raise
 * NullPointerException before any object is created, and a negative content length raises
 * IllegalArgumentException.
 */
package com.normetro.http.header.impl;

import com.normetro.http.header.AcceptHeader;
import com.normetro.http.header.ConnectionHeader;
import com.normetro.http.header.ContentLengthHeader;
import com.normetro.http.header.ContentTypeHeader;
import com.normetro.http.header.Header;
import com.normetro.http.header.HeaderFactory;
import com.normetro.http.parser.HeaderParser;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Implementation class of <code>HeaderFactory</code>
 */
public class HeaderFactoryImpl
  implements HeaderFactory {

  /**
   * Message texts by failure kind, going by the call sites: 0 accept parts, 1 header name, 2
   * content-type parts, 3 header list, 4 content length. Every index used must stay below the
   * array's five entries.
   */
  private static final String[] errorMessages = new String[] {"", "", "", "", ""};

  @Override
  public AcceptHeader createAcceptHeader(String contentType, String contentSubType)
    throws ParseException {

    // Both parts are checked before construction, so this method hands out no half-filled header.
    if (contentType == null) throw new NullPointerException(errorMessages[0]);
    if (contentSubType == null) throw new NullPointerException(errorMessages[0]);

    AcceptHeaderImpl ah = new AcceptHeaderImpl();
    ah.setContentType(contentType);
    ah.setContentSubType(contentSubType);

    return ah;
  }

  @Override
  public ConnectionHeader createConnectionHeader(String value)
    throws IllegalArgumentException {

    // Any checking of value happens in the ConnectionHeaderImpl constructor; this method adds
    // none.
    return new ConnectionHeaderImpl(value);
  }

  @Override
  public ContentLengthHeader createContentLengthHeader(int contentLength)
    throws IllegalArgumentException {

    // Zero is accepted and only negatives are rejected. The rejected number is appended to the
    // message, e.g. -3 ends the message with -3.
    if (contentLength < 0) throw new IllegalArgumentException(errorMessages[4] + contentLength);

    ContentLengthHeaderImpl clh = new ContentLengthHeaderImpl();
    clh.setContentLength(contentLength);

    return clh;
  }

  @Override
  public ContentTypeHeader createContentTypeHeader(String contentType, String contentSubType)
    throws ParseException {

    if (contentType == null) throw new NullPointerException(errorMessages[2]);
    if (contentSubType == null) throw new NullPointerException(errorMessages[2]);

    ContentTypeHeaderImpl cth = new ContentTypeHeaderImpl();
    cth.setContentType(contentType);
    cth.setContentSubType(contentSubType);

    return cth;
  }

  @Override
  public Header createHeader(String headerName, String headerValue)
    throws ParseException {

    if (headerName == null) throw new NullPointerException(errorMessages[1]);
    // Name and value are joined around a fixed separator into one line for the parser. headerValue
    // is not null-checked, and StringBuffer appends a null value as the text null.
    return HeaderParser.parseHTTPHeader(new StringBuffer().append(headerName).append("").append(headerValue).toString());
  }

  @Override
  public List<Header> createHeaders(String headers)
    throws ParseException {

    if (headers == null)
      throw new NullPointerException(errorMessages[3]);

    StringTokenizer tokenizer = new StringTokenizer(headers, "");

    // Returns null rather than an empty list when the tokenizer yields no tokens, as for an empty
    // input string. Otherwise each token is parsed in order, and the first ParseException ends the
    // whole call.
    List<Header> headerList = null;
    if (tokenizer.hasMoreTokens()) {
      headerList = new LinkedList<Header>();
      while (tokenizer.hasMoreTokens())
        headerList.add(HeaderParser.parseHTTPHeader(tokenizer.nextToken()));
    }
    return headerList;
  }
}
