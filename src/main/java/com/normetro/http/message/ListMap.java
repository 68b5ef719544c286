/*
 * Decides by type alone: only AcceptHeader instances go into a list. getList returns a new, empty
 * HTTPHeaderList named after the given header, without adding that header to it.
 */
package com.normetro.http.message;

import com.normetro.http.header.AcceptHeader;
import com.normetro.http.header.impl.HTTPHeader;
import com.normetro.http.header.impl.HTTPHeaderList;

/**
 * Tells which headers are gathered into one list header (in HTTP/1.1 the
 * comma-separated Accept), and makes that list.
 */
class ListMap
{
	static boolean hasList(HTTPHeader header)
	{
		return header instanceof AcceptHeader;
	}

	static HTTPHeaderList getList(HTTPHeader header)
	{
		return new HTTPHeaderList(header.getName());
	}
}
