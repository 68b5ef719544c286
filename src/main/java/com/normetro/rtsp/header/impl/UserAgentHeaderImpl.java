/*
 * Builds a User-Agent header from product tokens and comments kept in the order they were added.
 * encodeBody joins them with single spaces, and clone gives the copy its own list of tokens.
 */
package com.normetro.rtsp.header.impl;

import java.util.ArrayList;

/**
 * Implementation of an RTSP User-Agent header: product tokens and comments.
 */
public class UserAgentHeaderImpl extends RTSPHeader
{
	private ArrayList<String> m_products = new ArrayList<String>();

	/** Default constructor */
	public UserAgentHeaderImpl()
	{
		super("User-Agent");
	}

	/** @param token product token or comment, added at the end */
	public void addProductToken(String token)
	{
		m_products.add(token);
	}

	/** Returns a copy of this header with its own tokens. */
	@Override
	@SuppressWarnings("unchecked")
	public Object clone()
	{
		UserAgentHeaderImpl ret = (UserAgentHeaderImpl) super.clone();
		// Without this list copy, the clone and the original would share one list, so adding a
		// token to either would show in both.
		ret.m_products = (ArrayList<String>) m_products.clone();
		return ret;
	}

	/** see RTSPHeader#encodeBody */
	@Override
	protected String encodeBody()
	{
		// Example: tokens "A/1" and "B/2" encode as "A/1 B/2"; with no tokens the body is empty.
		return String.join(" ", m_products);
	}
}
