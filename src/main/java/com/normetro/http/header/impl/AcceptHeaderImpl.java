/*
 * Gives MediaRangeHeaderImpl the name "Accept"; AcceptHeaderParser makes one of these per
 * comma-separated range.
 */
package com.normetro.http.header.impl;

import com.normetro.http.header.AcceptHeader;

/**
 * One media range of the Accept header; several are gathered in an
 * {@link HTTPHeaderList}.
 */
public class AcceptHeaderImpl extends MediaRangeHeaderImpl implements AcceptHeader
{
	public AcceptHeaderImpl()
	{
		super("Accept");
	}
}
