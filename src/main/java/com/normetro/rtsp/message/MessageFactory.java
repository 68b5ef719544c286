package com.normetro.rtsp.message;

import java.text.ParseException;

/**
 * Creates RTSP messages.
 */
public interface MessageFactory
{
	/**
	 * Creates the response to a request.
	 *
	 * @param statusCode the RTSP status code
	 * @param request the request answered
	 * @return the response, with the status code's reason phrase and the request's CSeq
	 * @throws ParseException if the status line cannot be made
	 */
	public Response createResponse(int statusCode, Request request) throws ParseException;
}
