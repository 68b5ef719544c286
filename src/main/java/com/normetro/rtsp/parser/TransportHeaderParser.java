/*
 * Parses a Transport header into a TransportHeaderList holding one TransportHeaderImpl for each
 * comma-separated spec. Each spec reads protocol and profile and an optional lower transport, then
 * loops over ';' parameters: cast modes and port ranges are set directly, and any other parameter
 * goes back to the shared name=value reader.
 */
package com.normetro.rtsp.parser;

import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.TransportHeaderImpl;
import com.normetro.rtsp.header.impl.TransportHeaderList;

import java.text.ParseException;

/**
 * <pre>
 * Transport = "Transport" HCOLON transport-spec *(COMMA transport-spec)
 * transport-spec = protocol "/" profile ["/" lower-transport] *(SEMI parameter)
 * </pre>
 */
public class TransportHeaderParser extends HeaderParser
{
	public TransportHeaderParser(Lexer lexer)
	{
		super(lexer);
	}

	public TransportHeaderParser(String buffer)
	{
		super(buffer);
	}

	private TransportHeaderImpl parseTransportSpec() throws ParseException
	{
		TransportHeaderImpl transport = new TransportHeaderImpl();
		m_lexer.SPorHT();
		transport.setProtocol(m_lexer.match(ID).getTokenValue());
		m_lexer.match('/');
		transport.setProfile(m_lexer.match(ID).getTokenValue());
		// Only a '/' right after the profile starts a lower transport, so "RTP/AVP/UDP" sets UDP
		// and "RTP/AVP;unicast" sets none.
		if (m_lexer.lookAhead(0) == '/')
		{
			m_lexer.match('/');
			transport.setLowerTransport(m_lexer.match(ID).getTokenValue());
		}
		m_lexer.SPorHT();
		while (m_lexer.lookAhead(0) == ';')
		{
			m_lexer.match(';');
			m_lexer.SPorHT();
			// Saved so that an unknown parameter can be read again from its name.
			int start = m_lexer.getPosition();
			String name = m_lexer.match(ID).getTokenValue();
			if (name.equalsIgnoreCase("unicast") || name.equalsIgnoreCase("multicast"))
			{
				transport.setCastMode(name);
			}
			else if (name.equalsIgnoreCase("client_port") || name.equalsIgnoreCase("server_port"))
			{
				m_lexer.match('=');
				// Digits and '-' are token characters, so "8000-8001" is one ID. split gives low
				// 8000 and high 8001, and a lone "8000" gives high -1.
				String[] ports = m_lexer.match(ID).getTokenValue().split("-");
				try
				{
					int low = Integer.parseInt(ports[0]);
					int high = ports.length > 1 ? Integer.parseInt(ports[1]) : -1;
					if (name.equalsIgnoreCase("client_port"))
					{
						transport.setClientPorts(low, high);
					}
					else
					{
						transport.setServerPorts(low, high);
					}
				}
				catch (NumberFormatException ex)
				{
					throw createParseException("bad port in " + name);
				}
			}
			else
			{
				// Goes back to the name, so nameValue sees the whole pair, such as "ttl=16".
				m_lexer.rewindInputPosition(start);
				nameValue('=', transport.getParameters(), true);
			}
			m_lexer.SPorHT();
		}
		return transport;
	}

	@Override
	public Header parse() throws ParseException
	{
		TransportHeaderList list = new TransportHeaderList();
		// Steps over "Transport", the colon and the blanks; any other header name fails here.
		headerName(2099);
		list.add(parseTransportSpec());
		// The SPorHT at the end of each spec brings a following ',' right to the position; the
		// next spec skips its own leading blanks.
		while (m_lexer.lookAhead(0) == ',')
		{
			m_lexer.match(',');
			list.add(parseTransportSpec());
		}
		m_lexer.trailingWS();
		return list;
	}
}
