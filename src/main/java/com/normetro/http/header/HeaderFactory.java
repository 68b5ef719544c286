/*
 * Declares how HTTP headers are made: typed builders for Accept, Connection, Content-Length and
 * Content-Type from their values, and parsing of a single name/value pair or a whole block of
 * header text into a list.
 */
package com.normetro.http.header;

import java.text.ParseException;
import java.util.List;

/**
 * Creates HTTP headers.
 */
public interface HeaderFactory
{
	public AcceptHeader createAcceptHeader(String contentType, String contentSubType) throws ParseException;

	public ConnectionHeader createConnectionHeader(String value);

	public ContentLengthHeader createContentLengthHeader(int contentLength);

	public ContentTypeHeader createContentTypeHeader(String contentType, String contentSubType) throws ParseException;

	/**
	 * Parses one header from its name and value.
	 */
	public Header createHeader(String headerName, String headerValue) throws ParseException;

	/**
	 * Parses the headers held in the given text.
	 */
	public List<Header> createHeaders(String headers) throws ParseException;
}
