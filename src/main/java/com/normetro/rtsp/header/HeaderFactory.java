package com.normetro.rtsp.header;

import java.text.ParseException;
import java.util.List;

/**
 * Creates the headers that a server sends.
 */
public interface HeaderFactory
{
	/** @return a Server header of the given product tokens */
	Header createServerHeader(List<String> products);

	/** @return a Public header naming one method */
	Header createPublicHeader(String method) throws ParseException;

	/** @return a Content-Type header of type/subtype */
	ContentTypeHeader createContentTypeHeader(String type, String subtype);

	/** @return a Session header of the id and timeout */
	Header createSessionHeader(String id, int timeout);

	/**
	 * @return a Transport header; a port of -1 is absent, a null string is
	 *         absent
	 */
	TransportHeader createTransportHeader(String protocol, String profile, String lowerTransport, String castMode,
			int clientPortLow, int clientPortHigh, int serverPortLow, int serverPortHigh);
}
