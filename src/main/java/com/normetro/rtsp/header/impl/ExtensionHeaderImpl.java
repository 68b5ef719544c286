package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.header.ExtensionHeader;

import java.text.ParseException;

/**
 * Implementation of an RTSP extension header.
 */
public class ExtensionHeaderImpl extends RTSPHeader implements ExtensionHeader
{
	/** Line terminator appended to the encoded header */
	private static final String lineEnd;

	/** Value of header after colon(:) */
	private String m_value;

	/** Default constructor */
	public ExtensionHeaderImpl()
	{
	}

	/**
	 * Create an ExtensionHeader with the specified name.
	 * 
	 * @param name
	 *            header name
	 */
	public ExtensionHeaderImpl(String name)
	{
		super(name);
	}

	/**
	 * @return string encoding of RTSPHeader.
	 */
	@Override
	public String encode()
	{
		return new StringBuilder(getName()).append(":").append(" ")
				.append(m_value != null ? m_value : "").append(lineEnd).toString();
	}

	/** see RTSPHeader#encodeBody */
	@Override
	public String encodeBody()
	{
		if (m_value == null)
		{
			String header;

			// a failing encode returns null
			try
			{
				header = encode();
			}
			catch (Exception e)
			{
				return null;
			}

			StringBuilder buf = new StringBuilder(header);
			while (buf.length() > 0 && buf.charAt(0) != ':')
				buf.deleteCharAt(0);
			buf.deleteCharAt(0); // colon separator

			// trim leading and trailing whitespace
			m_value = buf.toString().trim();
		}

		return m_value;
	}

	/**
	 * Get the extension header value.
	 * 
	 * @return header value without leading name or colon separator
	 */
	@Override
	public String getValue()
	{
		return m_value;
	}

	/**
	 * Set name and value from an encoded header.
	 * 
	 * @param header
	 *            encoded header as name:value
	 */
	public void setEncoded(String header) throws ParseException
	{
		StringBuilder name = new StringBuilder();
		StringBuilder rem = new StringBuilder(header);

		// parse out the name up to the first separating colon
		while (rem.length() > 0 && rem.charAt(0) != ':')
		{
			name.append(rem.charAt(0));
			rem.deleteCharAt(0);
		}

		// drop colon
		if (rem.length() > 0)
			rem.deleteCharAt(0);

		setName(name.toString());
		m_value = rem.toString();
	}

	/**
	 * Set the extension value.
	 * 
	 * @param value
	 *            extension value without leading name or colon separator
	 */
	@Override
	public void setValue(String value) throws ParseException
	{
		m_value = value;
	}

	/******************************************************************************
	 * Static initializers
	 *****************************************************************************/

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
				chars[size] = (char) (chars[size] ^ (char) (size % 5 != 0 ? (size % 5 != 1 ? (size % 5 != 2 ? (size % 5 != 3 ? 27 : 64)
						: 99)
						: 113)
						: 52));
				size++;
			}
			while (chars.length > size);
		}

		lineEnd = new String(chars).intern();
	}

}
