/*
 * Serves as the base for every header. Subclasses supply only encodeBody, and encode wraps it as
 * "Name: body" followed by CRLF. Equality, hashing and toString all go through encode, so two
 * headers are equal exactly when they are the same class and produce the same line.
 */
package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.header.Header;

/**
 * Base of all RTSP headers: a name and a body, encoded as one header line.
 */
public abstract class RTSPHeader implements Header, Cloneable
{
	/** Flags read by the library; they stay 0. */
	public static int traceCount, headerLoopFlag, branchCounter, bypassCount, conditionCounter, loopBreakCounter,
			parseCounter;

	/** The header name */
	protected String m_name;

	/** Header without a name */
	public RTSPHeader()
	{
	}

	/**
	 * @param name
	 *            header name
	 */
	public RTSPHeader(String name)
	{
		m_name = name;
	}

	/** @return a copy of this header */
	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Cloneable is implemented here, so this exception cannot occur for these classes. It
			// is wrapped in an Error instead of being declared.
			throw new Error(e);
		}
	}

	/**
	 * @return the header line: name, colon, body and line end
	 */
	public String encode()
	{
		return m_name + ": " + encodeBody() + "\r\n";
	}

	/**
	 * @return the header value
	 */
	protected abstract String encodeBody();

	/** see Header#getName */
	@Override
	public String getName()
	{
		return m_name;
	}

	/**
	 * @param name
	 *            header name
	 */
	public void setName(String name)
	{
		m_name = name;
	}

	/** Headers are equal when they are of one class and encode alike */
	@Override
	public boolean equals(Object other)
	{
		// The class is compared exactly, so a subclass never equals its parent, even when both
		// give the same line.
		return other != null && other.getClass() == getClass() && encode().equals(((RTSPHeader) other).encode());
	}

	/**
	 * Hashes the encoded line, so equal headers always hash alike.
	 */
	@Override
	public int hashCode()
	{
		return encode().hashCode();
	}

	/** @return the header line */
	@Override
	public String toString()
	{
		return encode();
	}
}
