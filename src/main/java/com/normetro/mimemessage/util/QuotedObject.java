/*
 * Wraps a parameter value that appeared in quotes, storing it without them; toString restores the
 * quotes, so encoding a parameter list writes it quoted again. The getAs methods parse the stored
 * text on each call and throw NumberFormatException on malformed numbers.
 */
package com.normetro.mimemessage.util;

/**
 * A parameter value that was given as a quoted string.
 */
public class QuotedObject
{
	/** The value without its quotes */
	private String m_value;

	/**
	 * @param value
	 *            value without its quotes
	 */
	public QuotedObject(String value)
	{
		m_value = value;
	}

	/** @return the value as a boolean */
	public boolean getAsBoolean()
	{
		return Boolean.parseBoolean(m_value);
	}

	/** @return the value as a float */
	public float getAsFloat()
	{
		return Float.parseFloat(m_value);
	}

	/** @return the value as a hexadecimal int */
	public int getAsHexInt()
	{
		// For example, "1f" gives 31; a "0x" prefix is not accepted.
		return Integer.parseInt(m_value, 16);
	}

	/** @return the value as an int */
	public int getAsInt()
	{
		return Integer.parseInt(m_value);
	}

	/** @return the value as a long */
	public long getAsLong()
	{
		return Long.parseLong(m_value);
	}

	/** @return the value without its quotes */
	public String getAsString()
	{
		return m_value;
	}

	/** @return the value without its quotes */
	public Object getValue()
	{
		return m_value;
	}

	/** @return the value in quotes */
	@Override
	public String toString()
	{
		return "\"" + m_value + "\"";
	}
}
