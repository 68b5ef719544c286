/*
 * Builds an RTSP response to a given request. It fills a status line with the fixed version and
 * the reason phrase looked up from the status code, then copies the request's CSeq header into the
 * response, where a client can pair it with the request. Nothing else from the request is carried
 * over. The factory keeps no state, so one instance can serve any number of calls.
 */
package com.normetro.rtsp.message;

import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.RTSPHeader;
import com.normetro.rtsp.header.impl.StatusLine;

import java.text.ParseException;

/**
 * The MessageFactory implementation.
 */
public class MessageFactoryImpl implements MessageFactory
{
	/** The RTSP version this server answers with. */
	private static final String RTSP_VERSION = "RTSP/1.0";

	/**
	 * Nothing to set up; every call to createResponse builds all it needs.
	 */
	public MessageFactoryImpl()
	{
	}

	/**
	 * Creates the response to a request: the status line with the RFC 2326
	 * reason phrase, and a copy of the request's CSeq header.
	 */
	@Override
	public Response createResponse(int statusCode, Request request) throws ParseException
	{
		// Each call makes a new status line, so two responses never share one.
		StatusLine statusLine = new StatusLine();
		statusLine.setRTSPVersion(RTSP_VERSION);
		statusLine.setStatusCode(statusCode);
		// A code missing from reasonPhrase, such as 299, still gets a status line, with an empty
		// reason phrase.
		statusLine.setReasonPhrase(reasonPhrase(statusCode));

		Response response = new Response();
		response.setStatusLine(statusLine);

		// A request without CSeq gives a response without it.
		Header cseq = request.getHeader("CSeq");
		if (cseq != null)
		{
			// The header is cloned so that later changes to the response's CSeq leave the request
			// untouched. The cast requires every header that getHeader returns to be an
			// RTSPHeader; otherwise a ClassCastException is thrown.
			response.addHeader((Header) ((RTSPHeader) cseq).clone());
		}
		return response;
	}

	/**
	 * @return the reason phrase RFC 2326 gives the status code; empty for codes it does not list
	 */
	private static String reasonPhrase(int statusCode)
	{
		// A plain lookup with no ranges: 404 gives "Not Found", while 409, which has no case,
		// falls to the default.
		switch (statusCode)
		{
			case 100: return "Continue";
			case 200: return "OK";
			case 201: return "Created";
			case 250: return "Low on Storage Space";
			case 300: return "Multiple Choices";
			case 301: return "Moved Permanently";
			case 302: return "Moved Temporarily";
			case 303: return "See Other";
			case 304: return "Not Modified";
			case 305: return "Use Proxy";
			case 400: return "Bad Request";
			case 401: return "Unauthorized";
			case 402: return "Payment Required";
			case 403: return "Forbidden";
			case 404: return "Not Found";
			case 405: return "Method Not Allowed";
			case 406: return "Not Acceptable";
			case 407: return "Proxy Authentication Required";
			case 408: return "Request Time-out";
			case 410: return "Gone";
			case 411: return "Length Required";
			case 412: return "Precondition Failed";
			case 413: return "Request Entity Too Large";
			case 414: return "Request-URI Too Large";
			case 415: return "Unsupported Media Type";
			case 451: return "Parameter Not Understood";
			case 452: return "Conference Not Found";
			case 453: return "Not Enough Bandwidth";
			case 454: return "Session Not Found";
			case 455: return "Method Not Valid in This State";
			case 456: return "Header Field Not Valid for Resource";
			case 457: return "Invalid Range";
			case 458: return "Parameter Is Read-Only";
			case 459: return "Aggregate operation not allowed";
			case 460: return "Only aggregate operation allowed";
			case 461: return "Unsupported transport";
			case 462: return "Destination unreachable";
			case 500: return "Internal Server Error";
			case 501: return "Not Implemented";
			case 502: return "Bad Gateway";
			case 503: return "Service Unavailable";
			case 504: return "Gateway Time-out";
			case 505: return "RTSP Version not supported";
			case 551: return "Option not supported";
			// Empty rather than null, so setReasonPhrase always gets a string.
			default: return "";
		}
	}
}
