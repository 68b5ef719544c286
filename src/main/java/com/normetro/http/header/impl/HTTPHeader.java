/*
 * Adds only constructors that pass the name up to RTSPHeader, and makes encodeBody abstract again,
 * so every concrete HTTP header must supply its own body text.
 */
package com.normetro.http.header.impl;

import com.normetro.http.header.Header;
import com.normetro.rtsp.header.impl.RTSPHeader;

/**
 * Base class of the HTTP headers. Name, encoding and cloning are those of
 * {@link RTSPHeader}: an HTTP header line has the same form.
 */
public abstract class HTTPHeader extends RTSPHeader implements Header
{
	protected HTTPHeader()
	{
	}

	protected HTTPHeader(String name)
	{
		super(name);
	}

	/** Redeclared so that the header lists of this package can encode their members. */
	@Override
	protected abstract String encodeBody();
}
