/*
 * Builds the concrete header objects behind the HeaderFactory interface. Each method creates one
 * implementation object, fills it through its setters and returns it typed as the interface.
 * Absent transport parts are passed on unchanged, so TransportHeaderImpl leaves out -1 ports and
 * null strings when it encodes.
 */
package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.header.ContentTypeHeader;
import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.HeaderFactory;
import com.normetro.rtsp.header.TransportHeader;

import java.text.ParseException;
import java.util.List;

/**
 * Creates the headers that a server sends.
 */
public class HeaderFactoryImpl implements HeaderFactory
{
	/** see HeaderFactory#createContentTypeHeader */
	@Override
	public ContentTypeHeader createContentTypeHeader(String type, String subtype)
	{
		ContentTypeHeaderImpl h = new ContentTypeHeaderImpl();
		h.setContentType(type);
		h.setContentSubType(subtype);
		return h;
	}

	/** see HeaderFactory#createPublicHeader */
	@Override
	public Header createPublicHeader(String method) throws ParseException
	{
		PublicHeaderImpl h = new PublicHeaderImpl();
		// A ParseException from setOptionTag on the method name passes straight to the caller, and
		// no header is returned.
		h.setOptionTag(method);
		return h;
	}

	/** see HeaderFactory#createServerHeader */
	@Override
	public Header createServerHeader(List<String> products)
	{
		// ServerHeaderImpl copies the list, so later changes to products do not change the header.
		return new ServerHeaderImpl(products);
	}

	/** see HeaderFactory#createSessionHeader */
	@Override
	public Header createSessionHeader(String id, int timeout)
	{
		return new SessionHeaderImpl(id, timeout);
	}

	/** see HeaderFactory#createTransportHeader */
	@Override
	public TransportHeader createTransportHeader(String protocol, String profile, String lowerTransport,
			String castMode, int clientPortLow, int clientPortHigh, int serverPortLow, int serverPortHigh)
	{
		TransportHeaderImpl h = new TransportHeaderImpl();
		h.setProtocol(protocol);
		h.setProfile(profile);
		h.setLowerTransport(lowerTransport);
		h.setCastMode(castMode);
		// Client ports 8000 and 8001 with server ports -1 and -1 produce ";client_port=8000-8001"
		// and no server_port part.
		h.setClientPorts(clientPortLow, clientPortHigh);
		h.setServerPorts(serverPortLow, serverPortHigh);
		return h;
	}
}
