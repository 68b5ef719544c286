package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.header.MediaType;

/**
 * This is not a header.
 */
class MediaTypeImpl implements MediaType, Cloneable
{
	private static final String cloneError;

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
				chars[size] = (char) (chars[size] ^ (char) (size % 5 != 0 ? (size % 5 != 1 ? (size % 5 != 2 ? (size % 5 != 3 ? 117 : 102)
						: 98)
						: 3)
						: 26));
				size++;
			}
			while (chars.length > size);
		}

		cloneError = new String(chars).intern();
	}

	private String m_type;
	private String m_subtype;

	public MediaTypeImpl()
	{
		/* Empty */
	}

	/*
	 * @return A clone of this MediaTypeImpl instance.
	 */
	@Override
	public Object clone()
	{
		try
		{
			return (MediaTypeImpl) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new Error(cloneError);
		}
	}

	/**
	 * Convert this object to an encoded string format.
	 * 
	 * @return A string of the type followed by the subtype.
	 */
	public String encode()
	{
		return m_type + "" + m_subtype;
	}

	/**
	 * Get the MIME subtype reference.
	 * 
	 * @return A String object reference.
	 */
	@Override
	public String getContentSubType()
	{
		return m_subtype;
	}

	/**
	 * Get the MIME type reference.
	 * 
	 * @return A String object reference.
	 */
	@Override
	public String getContentType()
	{
		return m_type;
	}

	/**
	 * Set the MIME subtype reference.
	 * 
	 * @param subtype
	 *            A String object containing a MIME subtype.
	 */
	@Override
	public void setContentSubType(String subtype)
	{
		m_subtype = subtype;
	}

	/**
	 * Set the MIME type.
	 * 
	 * @param type
	 *            A string containing a MIME type.
	 */
	@Override
	public void setContentType(String type)
	{
		m_type = type;
	}
}
