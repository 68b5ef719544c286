package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.header.ExpiresHeader;

/**
 * Implementation of an RTSP Expires header.
 */

public class ExpiresHeaderImpl extends RTSPHeader implements ExpiresHeader
{
	private static final String[] strings;

	static
	{
		int x = 0;
		int size;
		char chars[];
		String[] s = new String[2];

		/*
		 * The encoded strings are XORed characters using a key based on the
		 * index of the character.
		 */
		/* E0 */chars = "".toCharArray();
		size = 0;
		if (chars.length <= 1 || chars.length > size)
		{
			if (chars.length > 0) do
			{
				chars[size] = (char) (chars[size] ^ (char) (size % 5 != 0 ? (size % 5 != 1 ? (size % 5 != 2 ? (size % 5 != 3 ? 119 : 4)
						: 110)
						: 3)
						: 76));
				size++;
			}
			while (chars.length > size);
		}
		s[x++] = new String(chars).intern();

		/* E1 */chars = "".toCharArray();
		size = 0;
		if (chars.length <= 1 || chars.length > size)
		{
			if (chars.length > 0) do
			{
				chars[size] = (char) (chars[size] ^ (char) (size % 5 != 0 ? (size % 5 != 1 ? (size % 5 != 2 ? (size % 5 != 3 ? 119 : 4)
						: 110)
						: 3)
						: 76));
				size++;
			}
			while (chars.length > size);
		}
		s[x++] = new String(chars).intern();

		strings = s;
	}

	/** The expiration time */
	private int m_expires = 0;

	/** Default constructor */
	public ExpiresHeaderImpl()
	{
		super(strings[0]);
	}

	/** see RTSPHeader#encodeBody */
	@Override
	protected String encodeBody()
	{
		return new Integer(m_expires).toString();
	}

	/**
	 * Get the expiration time.
	 * 
	 * @return expiration time
	 */
	@Override
	public int getExpires()
	{
		return m_expires;
	}

	/**
	 * Set the expiration time.
	 * 
	 * @param t
	 *            expiration time
	 * @exception IllegalArgumentException
	 *                if the time is negative
	 */
	@Override
	public void setExpires(int t) throws IllegalArgumentException
	{
		if (t < 0)
			throw new IllegalArgumentException(strings[1] + t);

		m_expires = t;
	}
}
