/*
 * Keeps header parameters in insertion order and writes them as name=value pairs joined by a
 * separator the caller chooses. Values can be any objects and are written through their toString,
 * so a QuotedObject appears in quotes, and a null value writes just the name. clone gives a list
 * with its own map, though the value objects themselves are shared.
 */
package com.normetro.mimemessage.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ordered list of name=value parameters.
 */
public class NameValueList implements Cloneable
{
	/** Separator between encoded name=value pairs */
	private String m_separator;

	/** Parameters in the order they were set; a null value is a name only */
	private LinkedHashMap<String, Object> m_values = new LinkedHashMap<String, Object>();

	/**
	 * Create an empty list.
	 * 
	 * @param name
	 *            name of the list (not encoded)
	 * @param separator
	 *            separator between encoded name=value pairs
	 */
	public NameValueList(String name, String separator)
	{
		// The name argument is not stored; only the separator affects encoding.
		m_separator = separator;
	}

	/** Returns a copy of this list with its own parameters. */
	@Override
	@SuppressWarnings("unchecked")
	public Object clone()
	{
		try
		{
			NameValueList copy = (NameValueList) super.clone();
			// The copy needs its own map, or setting a parameter on one list would change the
			// other.
			copy.m_values = (LinkedHashMap<String, Object>) m_values.clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			// This cannot happen, because the class implements Cloneable.
			throw new Error(e);
		}
	}

	/**
	 * Encode the parameters as name=value pairs joined by the separator.
	 * 
	 * @return encoded parameters
	 */
	public String encode()
	{
		StringBuilder retVal = new StringBuilder();
		for (Map.Entry<String, Object> entry : m_values.entrySet())
		{
			if (retVal.length() > 0)
				retVal.append(m_separator);
			retVal.append(entry.getKey());
			// For example, with separator ";" the pairs (a, 1) and (b, null) encode as "a=1;b".
			if (entry.getValue() != null)
				retVal.append('=').append(entry.getValue());
		}
		return retVal.toString();
	}

	/** @return the names of the parameters */
	public Iterator<String> getNames()
	{
		return m_values.keySet().iterator();
	}

	/** @return the value of the named parameter, or null */
	public Object getValue(String name)
	{
		return m_values.get(name);
	}

	/** @return true if the named parameter is present */
	public boolean hasName(String name)
	{
		return m_values.containsKey(name);
	}

	/** @return true if there are no parameters */
	public boolean isEmpty()
	{
		return m_values.isEmpty();
	}

	/** Remove the named parameter. */
	public void removeName(String name)
	{
		m_values.remove(name);
	}

	/**
	 * Set a parameter.
	 * 
	 * @param name
	 *            parameter name
	 * @param value
	 *            parameter value (a QuotedObject encodes quoted), or null
	 *            for a name only
	 */
	public void setValue(String name, Object value)
	{
		// Setting an existing name replaces its value but keeps its original position.
		m_values.put(name, value);
	}
}
