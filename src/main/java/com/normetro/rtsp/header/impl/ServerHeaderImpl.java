/*
 * Holds product tokens and comments in order and joins them with single spaces, so ["A/1", "(x)"]
 * gives "A/1 (x)".
 */
package com.normetro.rtsp.header.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of an RTSP Server header: product tokens and comments.
 */
public class ServerHeaderImpl extends RTSPHeader
{
	private final List<String> m_products;

	/**
	 * @param products
	 *            product tokens and comments, in order
	 */
	public ServerHeaderImpl(List<String> products)
	{
		super("Server");
		// The list is copied, so the caller can change it later without changing the header.
		m_products = new ArrayList<String>(products);
	}

	/** see RTSPHeader#encodeBody */
	@Override
	protected String encodeBody()
	{
		return String.join(" ", m_products);
	}
}
