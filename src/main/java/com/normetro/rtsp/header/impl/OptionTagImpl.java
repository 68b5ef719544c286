package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.header.OptionTag;

import java.text.ParseException;

/**
 * Implementation of an RTSP Option tag header.
 */

class OptionTagImpl extends RTSPHeader implements OptionTag
{
	private static final String nullTagMessage;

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
				chars[size] = (char) (chars[size] ^ (char) (size % 5 != 0 ? (size % 5 != 1 ? (size % 5 != 2 ? (size % 5 != 3 ? 106 : 56)
						: 21)
						: 88)
						: 37));
				size++;
			}
			while (chars.length > size);
		}

		nullTagMessage = new String(chars).intern();
	}

	/** The option tag string */
	protected String m_optionTag = null;

	/**
	 * Create an option tag header with the given name.
	 * 
	 * @param name
	 *            Name of the specific option tag header.
	 */
	protected OptionTagImpl(String name)
	{
		super(name);
	}

	/** see RTSPHeader#encodeBody */
	@Override
	protected String encodeBody()
	{
		try
		{
			return (m_optionTag == null ? null : m_optionTag);
		}
		catch (NullPointerException e)
		{
			throw e;
		}
	}

	/**
	 * Get the option tag.
	 * 
	 * @return the option tag
	 */
	@Override
	public String getOptionTag()
	{
		return m_optionTag;
	}

	/**
	 * Set the option tag.
	 * 
	 * @param tag
	 *            option tag
	 * @exception NullPointerException
	 *                if the tag is null
	 */
	@Override
	public void setOptionTag(String tag) throws ParseException
	{
		if (tag == null)
			throw new NullPointerException(nullTagMessage);
		else
			m_optionTag = tag;
	}
}
