/*
 * Maps each header class whose values are gathered under one header name to a factory for the list
 * header that holds them. The lookup goes by the header's exact runtime class, so a subclass of a
 * listed class has no list. hasList tells whether gathering applies, and getList hands back a new,
 * empty list on every call, so two messages never share one list.
 */
package com.normetro.rtsp.message;

import com.normetro.rtsp.header.impl.AcceptHeaderImpl;
import com.normetro.rtsp.header.impl.AcceptHeaderList;
import com.normetro.rtsp.header.impl.AcceptLanguageHeaderImpl;
import com.normetro.rtsp.header.impl.AcceptLanguageHeaderList;
import com.normetro.rtsp.header.impl.ContentEncodingHeaderImpl;
import com.normetro.rtsp.header.impl.ContentEncodingHeaderList;
import com.normetro.rtsp.header.impl.ContentLanguageHeaderImpl;
import com.normetro.rtsp.header.impl.ContentLanguageHeaderList;
import com.normetro.rtsp.header.impl.ProxyRequireHeaderImpl;
import com.normetro.rtsp.header.impl.ProxyRequireHeaderList;
import com.normetro.rtsp.header.impl.PublicHeaderImpl;
import com.normetro.rtsp.header.impl.PublicHeaderList;
import com.normetro.rtsp.header.impl.RTPInfoHeaderImpl;
import com.normetro.rtsp.header.impl.RTPInfoHeaderList;
import com.normetro.rtsp.header.impl.RTSPHeader;
import com.normetro.rtsp.header.impl.RTSPHeaderList;
import com.normetro.rtsp.header.impl.TransportHeaderImpl;
import com.normetro.rtsp.header.impl.TransportHeaderList;
import com.normetro.rtsp.header.impl.UnsupportedHeaderImpl;
import com.normetro.rtsp.header.impl.UnsupportedHeaderList;

import java.util.Map;
import java.util.function.Supplier;

/**
 * Tells which headers are gathered into one list header, and makes that list.
 */
class ListMap
{
	/** Header class to the list class its headers gather into. */
	private static final Map<Class<?>, Supplier<RTSPHeaderList>> LISTS = Map.of(
			AcceptHeaderImpl.class, AcceptHeaderList::new,
			AcceptLanguageHeaderImpl.class, AcceptLanguageHeaderList::new,
			ContentEncodingHeaderImpl.class, ContentEncodingHeaderList::new,
			ContentLanguageHeaderImpl.class, ContentLanguageHeaderList::new,
			ProxyRequireHeaderImpl.class, ProxyRequireHeaderList::new,
			PublicHeaderImpl.class, PublicHeaderList::new,
			RTPInfoHeaderImpl.class, RTPInfoHeaderList::new,
			TransportHeaderImpl.class, TransportHeaderList::new,
			UnsupportedHeaderImpl.class, UnsupportedHeaderList::new);

	/**
	 * @return true if the header is gathered into a list header
	 */
	static boolean hasList(RTSPHeader header)
	{
		// Exact class match: the runtime class of a subclass of a listed class is not a key, so
		// this gives false for it.
		return LISTS.containsKey(header.getClass());
	}

	/**
	 * @return a new empty list for the header, or null if it has none
	 */
	static RTSPHeaderList getList(RTSPHeader header)
	{
		// A null supplier means the class is not in the table. Otherwise each call makes a new
		// list: two TransportHeaderImpl headers passed in separately get two separate
		// TransportHeaderList objects.
		Supplier<RTSPHeaderList> list = LISTS.get(header.getClass());
		return list == null ? null : list.get();
	}
}
