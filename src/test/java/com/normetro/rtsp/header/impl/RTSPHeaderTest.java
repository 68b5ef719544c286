/*
 * Covers the RTSP header implementations and how Message holds them. Headers are built through
 * HeaderFactoryImpl or setters, then their encoded text and the values they refuse are checked.
 * Other tests cover gathering list headers by name inside a Request, parsing and reading quoted
 * parameters, the independent copies made by clone, and the single Content-Length a Message keeps.
 * enc casts to RTSPHeader to reach encode from the factory's interface types, and pub builds one
 * Public value.
 */
package com.normetro.rtsp.header.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.TransportHeader;
import com.normetro.rtsp.message.Request;
import com.normetro.rtsp.parser.ContentTypeHeaderParser;
import com.normetro.rtsp.parser.ExpiresHeaderParser;
import com.normetro.rtsp.util.QuotedObject;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RTSPHeaderTest
{
	private final HeaderFactoryImpl factory = new HeaderFactoryImpl();

	private static String enc(Object header)
	{
		// The factory returns interface types, so the cast is what gives access to encode.
		return ((RTSPHeader) header).encode();
	}

	private static PublicHeaderImpl pub(String method) throws ParseException
	{
		PublicHeaderImpl p = new PublicHeaderImpl();
		p.setOptionTag(method);
		return p;
	}

	/** Build headers through HeaderFactoryImpl and the parsers' setters, encode them. */
	@Test
	public void buildAndEncodeHeaders() throws Exception
	{
		// The product tokens are joined with a single space.
		assertEquals("Server: Cam/1.0 (build 7)\r\n", enc(factory.createServerHeader(Arrays.asList("Cam/1.0", "(build 7)"))));
		assertEquals("Public: DESCRIBE\r\n", enc(factory.createPublicHeader("DESCRIBE")));
		// MediaTypeImpl joins type and subtype with a hidden literal, which is empty
		assertEquals("Content-Type: applicationsdp\r\n", enc(factory.createContentTypeHeader("application", "sdp")));
		assertEquals("Session: 1F2E;timeout=60\r\n", enc(factory.createSessionHeader("1F2E", 60)));
		// Each pair of ports is written as low-high, and the lower transport is appended after the
		// profile.
		assertEquals("Transport: RTP/AVP/UDP;unicast;client_port=5000-5001;server_port=6000-6001\r\n",
				enc(factory.createTransportHeader("RTP", "AVP", "UDP", "unicast", 5000, 5001, 6000, 6001)));
		// -1 for every port leaves all port parameters out, so only the interleaved parameter set
		// below follows unicast.
		TransportHeader tcp = factory.createTransportHeader("RTP", "AVP", "TCP", "unicast", -1, -1, -1, -1);
		tcp.setParameter("interleaved", "0-1");
		assertEquals("Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n", enc(tcp));

		TransportHeaderImpl t = new TransportHeaderImpl();
		t.setProtocol("RTP");
		t.setProfile("AVP");
		// A high port of -1 drops the range, leaving client_port=4588 alone.
		t.setClientPorts(4588, -1);
		assertEquals("Transport: RTP/AVP;client_port=4588\r\n", t.encode());
		// With no lower transport set the getter returns null, and the encoding stops at RTP/AVP.
		assertNull(t.getLowerTransport());
		assertEquals(4588, t.getClientPortLow());

		AcceptHeaderImpl accept = new AcceptHeaderImpl();
		accept.setContentType("application");
		accept.setContentSubType("sdp");
		accept.setParameter("level", "2");
		assertEquals("Accept: applicationsdp;level=2\r\n", accept.encode());
		AcceptLanguageHeaderImpl lang = new AcceptLanguageHeaderImpl();
		lang.setLanguageRange("da");
		lang.setQValue(0.5f);
		// The q-value is written as 0.5 after a ';q=' following the language range.
		assertEquals("Accept-Language: da;q=0.5\r\n", lang.encode());
		CSeqHeaderImpl cseq = new CSeqHeaderImpl();
		cseq.setSequenceNumber(7);
		assertEquals("CSeq: 7\r\n", cseq.encode());
		assertEquals("Connection: close\r\n", new ConnectionHeaderImpl("close").encode());
		ContentEncodingHeaderList encodings = new ContentEncodingHeaderList();
		ContentEncodingHeaderImpl gzip = new ContentEncodingHeaderImpl();
		gzip.setEncoding("gzip");
		encodings.add(gzip);
		assertEquals("Content-Encoding: gzip\r\n", encodings.encode());
		ContentLanguageHeaderList languages = new ContentLanguageHeaderList();
		ContentLanguageHeaderImpl en = new ContentLanguageHeaderImpl();
		// A Locale with a country encodes as language and country joined by a hyphen.
		en.setContentLanguage(new Locale("en", "US"));
		languages.add(en);
		assertEquals("Content-Language: en-US\r\n", languages.encode());
		ContentLengthHeaderImpl length = new ContentLengthHeaderImpl();
		length.setContentLength(42);
		assertEquals("Content-Length: 42\r\n", length.encode());
		ProxyRequireHeaderList proxies = new ProxyRequireHeaderList();
		ProxyRequireHeaderImpl proxy = new ProxyRequireHeaderImpl();
		proxy.setOptionTag("play.basic");
		proxies.add(proxy);
		assertEquals("Proxy-Require: play.basic\r\n", proxies.encode());
		// ProxyRequireHeaderImpl's own name is a hidden literal, which is empty
		assertEquals(": play.basic\r\n", proxy.encode());
		RTPInfoHeaderList infos = new RTPInfoHeaderList();
		RTPInfoHeaderImpl info = new RTPInfoHeaderImpl();
		info.setParameter("url", "rtsp://h/t1");
		info.setParameter("seq", "9");
		infos.add(info);
		// ParametersHeaderImpl's default separator between parameters is a hidden literal, which is empty
		assertEquals("RTP-Info: url=rtsp://h/t1seq=9\r\n", infos.encode());
		UnsupportedHeaderList unsupported = new UnsupportedHeaderList();
		UnsupportedHeaderImpl funky = new UnsupportedHeaderImpl();
		funky.setOptionTag("funky");
		unsupported.add(funky);
		assertEquals("Unsupported: funky\r\n", unsupported.encode());
		UserAgentHeaderImpl agent = new UserAgentHeaderImpl();
		agent.addProductToken("VLC/3.0");
		agent.addProductToken("(LIVE555)");
		assertEquals("User-Agent: VLC/3.0 (LIVE555)\r\n", agent.encode());
		ExpiresHeaderImpl expires = new ExpiresHeaderImpl();
		expires.setExpires(30);
		// ExpiresHeaderImpl's name is a hidden literal, which is empty
		assertEquals(": 30\r\n", expires.encode());

		// two values of one list header encode under one name
		PublicHeaderList methods = new PublicHeaderList();
		methods.add(pub("OPTIONS"));
		methods.add(pub("SETUP"));
		// Values of one list are joined by a comma and a space under a single name.
		assertEquals("Public: OPTIONS, SETUP\r\n", methods.encode());

		// refused values
		try
		{
			// A negative length is refused, and the catch checks that the earlier value of 42 is
			// kept.
			length.setContentLength(-1);
			fail();
		}
		catch (IllegalArgumentException e)
		{
			assertEquals(42, length.getContentLength());
		}
		try
		{
			expires.setExpires(-5);
			fail();
		}
		catch (IllegalArgumentException e)
		{
			// the message prefix is a hidden literal, which is empty
			assertEquals("-5", e.getMessage());
		}
		try
		{
			new ExpiresHeaderParser("Expires: soon\r\n").parse();
			fail();
		}
		catch (ParseException e)
		{
			// an Expires that is no delta-seconds
		}
		try
		{
			// A q-value above 1 is refused.
			lang.setQValue(1.5f);
			fail();
		}
		catch (IllegalArgumentException e)
		{
		}
		try
		{
			// A negative sequence number is refused.
			cseq.setSequenceNumber(-1);
			fail();
		}
		catch (IllegalArgumentException e)
		{
		}
	}

	/** Message.attachHeader gathers list headers by name into the list class ListMap names. */
	@Test
	public void messageGathersListHeaders() throws Exception
	{
		Request r = new Request();
		// Two single Public headers added by name gather into one PublicHeaderList.
		r.addHeader(factory.createPublicHeader("OPTIONS"));
		r.addHeader(factory.createPublicHeader("SETUP"));
		PublicHeaderList more = new PublicHeaderList();
		more.add(pub("TEARDOWN"));
		// With these flags the attached values go in front of the existing ones, giving the order
		// TEARDOWN, OPTIONS, SETUP.
		r.attachHeader(more, false, true);
		Header found = r.getHeader("Public");
		assertTrue(found instanceof PublicHeaderList);
		assertEquals("Public: TEARDOWN, OPTIONS, SETUP\r\n", enc(found));
		// With true, only the first value, TEARDOWN, is removed and the rest of the list stays.
		r.removeHeader("Public", true);
		assertEquals("Public: OPTIONS, SETUP\r\n", enc(r.getHeader("Public")));
		// setHeader replaces the whole list with the one new value.
		r.setHeader(factory.createPublicHeader("PLAY"));
		assertEquals("Public: PLAY\r\n", enc(r.getHeader("Public")));
		// With false the header is removed and getHeader returns null.
		r.removeHeader("Public", false);
		assertNull(r.getHeader("Public"));

		// the list ServerSession casts the Transport header to
		TransportHeader udp = factory.createTransportHeader("RTP", "AVP", null, "unicast", 5000, 5001, -1, -1);
		r.addHeader(udp);
		// Even a single Transport header is stored inside a TransportHeaderList, whose first
		// element is the very object added.
		assertSame(udp, ((TransportHeaderList) r.getHeader("Transport")).getFirst());

		// ProxyRequireHeaderImpl's name is a hidden literal (empty): each one starts a list of its own
		ProxyRequireHeaderImpl a = new ProxyRequireHeaderImpl(), b = new ProxyRequireHeaderImpl();
		a.setOptionTag("a");
		b.setOptionTag("b");
		r.addHeader(a);
		r.addHeader(b);
		int n = 0;
		// getHeaders yields one entry for each of the two headers.
		for (java.util.Iterator<Header> i = r.getHeaders("Proxy-Require"); i.hasNext(); i.next())
			n++;
		assertEquals(2, n);
	}

	/** Quoted parameter values, as the parser stores them. */
	@Test
	public void quotedParameters() throws Exception
	{
		// The space after ';' is skipped, and the quoted value keeps its inner space.
		ContentTypeHeaderImpl ct = (ContentTypeHeaderImpl) new ContentTypeHeaderParser(
				"Content-Type: multipart/mixed; boundary=\"a b\"\r\n").parse();
		assertEquals("multipart", ct.getContentType());
		assertEquals("mixed", ct.getContentSubType());
		assertTrue(ct.getParameterValue("boundary") instanceof QuotedObject);
		// Encoding puts the quotes back around the stored QuotedObject.
		assertEquals("Content-Type: multipartmixed;boundary=\"a b\"\r\n", ct.encode());
		assertEquals("a b", ct.getParameterAsString("boundary"));
		assertEquals("a b", ct.getQuotedParameterAsString("boundary"));

		// Values stored with setQuotedParameter are converted from their text by the typed getters
		// below.
		ct.setQuotedParameter("n", new QuotedObject("ff"));
		ct.setQuotedParameter("i", new QuotedObject("12"));
		ct.setQuotedParameter("on", new QuotedObject("true"));
		ct.setQuotedParameter("charset", new QuotedObject("UTF-16BE"));
		ct.setQuotedParameter("u", new QuotedObject("rtsp://h/a"));
		// Read as hexadecimal, ff gives 255.
		assertEquals(255, ct.getParameterAsHexInt("n"));
		assertEquals(12, ct.getParameterAsInt("i"));
		assertEquals(12L, ct.getParameterAsLong("i"));
		assertEquals(12f, ct.getParameterAsFloat("i"), 0f);
		assertTrue(ct.getParameterAsBoolean("on"));
		// getCharset reads the charset parameter even when it was stored quoted.
		assertEquals("UTF-16BE", ct.getCharset());
		assertEquals("rtsp://h/a", ct.getParameterAsURI("u").toString());

		ct.setParameter("plain", "x");
		try
		{
			// A value set through setParameter is not quoted, so asking for it as quoted raises an
			// Error instead of returning null.
			ct.getQuotedParameter("plain");
			fail();
		}
		catch (Error e)
		{
			// its message is a hidden literal, which is empty
			assertEquals("", e.getMessage());
		}
		ct.removeParameters();
		// removeParameters drops every parameter but keeps the type and subtype.
		assertEquals("Content-Type: multipartmixed\r\n", ct.encode());
	}

	/** clone() gives copies that change apart from their original, in a Message too. */
	@Test
	public void cloneIsIndependent() throws Exception
	{
		ContentTypeHeaderImpl a = new ContentTypeHeaderImpl();
		a.setContentType("text");
		a.setContentSubType("plain");
		a.setParameter("charset", "x");
		// clone copies the parameters as well: changing the clone's subtype and charset leaves a
		// as it was.
		ContentTypeHeaderImpl b = (ContentTypeHeaderImpl) a.clone();
		b.setContentSubType("html");
		b.setParameter("charset", "y");
		assertEquals("Content-Type: textplain;charset=x\r\n", a.encode());
		assertEquals("Content-Type: texthtml;charset=y\r\n", b.encode());

		PublicHeaderList list = new PublicHeaderList();
		list.add(pub("OPTIONS"));
		// The list clone copies its elements, so changing the copy's first value does not reach
		// the original list.
		PublicHeaderList copy = (PublicHeaderList) list.clone();
		copy.add(pub("SETUP"));
		((PublicHeaderImpl) copy.getFirst()).setOptionTag("PLAY");
		assertEquals("Public: OPTIONS\r\n", list.encode());
		assertEquals("Public: PLAY, SETUP\r\n", copy.encode());

		Request r = new Request();
		UserAgentHeaderImpl agent = new UserAgentHeaderImpl();
		agent.addProductToken("A/1");
		r.addHeader(agent);
		r.addHeader(a);
		// Setting the four-character body adds a Content-Length of 4, encoded after the other
		// headers.
		r.setMessageContent("body");
		// Cloning a Request clones its headers, so the changes made below to the clone's
		// User-Agent, Content-Type and Content-Length leave r unchanged.
		Request rc = (Request) r.clone();
		((UserAgentHeaderImpl) rc.getHeader("User-Agent")).addProductToken("B/2");
		((ContentTypeHeaderImpl) rc.getHeader("Content-Type")).setParameter("charset", "z");
		// getContentLength returns the header object held by the message, so setting it changes
		// only the clone's encoding.
		rc.getContentLength().setContentLength(9);
		// the blank line after the headers is a hidden literal in Message, which is empty
		assertEquals("User-Agent: A/1\r\nContent-Type: textplain;charset=x\r\nContent-Length: 4\r\nbody", r.encode());
		assertEquals("User-Agent: A/1 B/2\r\nContent-Type: textplain;charset=z\r\nContent-Length: 9\r\nbody", rc.encode());
	}

	/** Message keeps one Content-Length, set from its content, and encodes it last. */
	@Test
	public void contentLengthHandling() throws Exception
	{
		Request r = new Request();
		// An empty Request still encodes a Content-Length of 0.
		assertEquals("Content-Length: 0\r\n", r.encode());
		// Setting the content sets the length from it, five characters here.
		r.setMessageContent("v=0\r\n");
		assertEquals("Content-Length: 5\r\nv=0\r\n", r.encode());

		ContentLengthHeaderImpl given = new ContentLengthHeaderImpl();
		given.setContentLength(9);
		// The added Content-Length replaces the one taken from the content, even though 9 differs
		// from the five-character body. It stays last after the Connection header added later.
		r.addHeader(given);
		r.addHeader(new ConnectionHeaderImpl("close"));
		assertSame(given, r.getContentLength());
		assertEquals("Connection: close\r\nContent-Length: 9\r\nv=0\r\n", r.encode());

		ContentLengthHeaderImpl three = new ContentLengthHeaderImpl();
		three.setContentLength(3);
		// setContentLength copies the value into the header the message already holds instead of
		// swapping objects, so given now reads 3.
		r.setContentLength(three);
		assertEquals(3, given.getContentLength());

		// setContent sets the body and adds the Content-Type, and the length follows the new
		// content, 4.
		r.setContent("abcd", factory.createContentTypeHeader("text", "plain"));
		assertEquals("Connection: close\r\nContent-Type: textplain\r\nContent-Length: 4\r\nabcd", r.encode());
		// A byte-array body sets the length from the array's size, 6.
		r.setMessageContent(new byte[6]);
		assertEquals(6, r.getContentLength().getContentLength());
		// removeContent clears the body and resets the length to 0 but keeps the Content-Type.
		r.removeContent();
		assertEquals("Connection: close\r\nContent-Type: textplain\r\nContent-Length: 0\r\n", r.encode());
	}
}
