package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.header.ProxyRequireHeader;

/**
 * Implementation of an RTSP Proxy-Require header.
 */

public class ProxyRequireHeaderImpl extends OptionTagImpl implements
		ProxyRequireHeader
{

	private static final String optionTag;

	static
	{
		int size = 0;
		String s;
		char chars[];

		/*
		 * The encoded string is the XORed characters in order using a key
		 * based on the index of the character.
		 */

		/* E0 */s = "";
		chars = s.toCharArray();
		if (chars.length <= 1 || chars.length > size)
		{
			if (chars.length > 0) do
			{
				chars[size] = (char) (chars[size] ^ (char) (size % 5 != 0 ? (size % 5 != 1 ? (size % 5 != 2 ? (size % 5 != 3 ? 61 : 10)
						: 80)
						: 72)
						: 42));
				size++;
			}
			while (chars.length > size);
		}

		optionTag = new String(chars).intern();
	}

	/** Default constructor */
	public ProxyRequireHeaderImpl()
	{
		super(optionTag);
	}

	/** see OptionTagImpl#encodeBody */
	@Override
	protected String encodeBody()
	{
		return (m_optionTag == null ? null : m_optionTag);
	}
}
