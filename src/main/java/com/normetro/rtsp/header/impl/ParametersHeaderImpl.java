/*
 * Holds the name=value parameters of a header in a NameValueList, built from the pair separator
 * and the third entry of the static string table. Each typed getter fetches the stored object
 * through getParameterValue and converts it by its runtime type. A String is parsed, a
 * QuotedObject is asked to convert itself, and anything else is cast to Number. Missing or
 * unconvertible values give -1 or null. Setters box primitives on the way in, clone gives each
 * copy its own list, and subclasses supply encodeBody.
 */
package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.address.URI;
import com.normetro.rtsp.address.URIImpl;
import com.normetro.rtsp.header.ParametersHeader;
import com.normetro.rtsp.util.NameValueList;
import com.normetro.rtsp.util.QuotedObject;

import java.text.ParseException;
import java.util.Iterator;

/**
 * Implementation of an RTSP headers that have parameters(name=value).
 */
public abstract class ParametersHeaderImpl extends RTSPHeader implements
		ParametersHeader
{
	/**
	 * Filled once by the static block. Entry 2 is passed to every NameValueList this class builds,
	 * and entries 0 and 1 are the messages of the Errors thrown by the quoted getters.
	 */
	private static final String[] strings;

	static
	{
		int size;
		int x = 0;
		String s;
		String strarr[] = new String[3];
		char chars[];

		/*
		 * The encoded strings are the XORed characters in order using a key
		 * based on the index of the character.
		 */
		s = "";
		chars = s.toCharArray();
		size = 0;
		if (chars.length <= 1 || chars.length > size)
		{
			// The length check stops the do-while from indexing into an array with no characters.
			if (chars.length > 0) do
			{
				// The key is picked by index mod 5, giving 46, 23, 21, 67 and 103 for remainders 0
				// to 4. For example, index 7 has remainder 2 and is XORed with 21.
				chars[size] = (char) (chars[size] ^ (char) (size % 5 != 0 ? (size % 5 != 1 ? (size % 5 != 2 ? (size % 5 != 3 ? 103 : 67)
						: 21)
						: 23)
						: 46));
				size++;
			}
			while (chars.length > size);
		}

		/* E0 */strarr[x++] = (new String(chars)).intern();
		s = "";
		chars = s.toCharArray();
		size = 0;
		if (chars.length <= 1 || chars.length > size)
		{
			if (chars.length > 0) do
			{
				chars[size] = (char) (chars[size] ^ (char) (size % 5 != 0 ? (size % 5 != 1 ? (size % 5 != 2 ? (size % 5 != 3 ? 103 : 67)
						: 21)
						: 23)
						: 46));
				size++;
			}
			while (chars.length > size);
		}

		/* E1 */strarr[x++] = (new String(chars)).intern();
		s = "";
		chars = s.toCharArray();
		size = 0;
		if (chars.length <= 1 || chars.length > size)
		{
			if (chars.length > 0) do
			{
				chars[size] = (char) (chars[size] ^ (char) (size % 5 != 0 ? (size % 5 != 1 ? (size % 5 != 2 ? (size % 5 != 3 ? 103 : 67)
						: 21)
						: 23)
						: 46));
				size++;
			}
			while (chars.length > size);
		}

		/* E2 */strarr[x++] = (new String(chars)).intern();
		// The field is assigned only after all three entries are built, so readers never see a
		// partly filled table.
		strings = strarr;
	}

	/** Parameters for this header */
	protected NameValueList m_parameters;

	/** Separator between name value pairs */
	private String m_separator;

	/** Default constructor */
	public ParametersHeaderImpl()
	{
		m_separator = "";
		m_parameters = new NameValueList(strings[2], m_separator);
	}

	/**
	 * Create an empty header for the given name.
	 * 
	 * @param name
	 *            Name of header.
	 */
	public ParametersHeaderImpl(String name)
	{
		super(name);
		m_separator = "";
		m_parameters = new NameValueList(strings[2], m_separator);
	}

	/**
	 * Create an empty header for the given name that uses the given separator
	 * between NameValue pairs.
	 * 
	 * @param name
	 *            name of the header
	 * @param separator
	 *            separator to use between name value pairs
	 */
	public ParametersHeaderImpl(String name, String separator)
	{
		super(name);
		// The separator is kept so that removeParameters can rebuild an empty list with the same
		// settings.
		m_separator = separator;
		m_parameters = new NameValueList(strings[2], m_separator);
	}

	/** Returns a copy of this object with its own parameter list. */
	@Override
	public Object clone()
	{
		// super.clone copies field references only. Without replacing the list below, the clone
		// and the original would add and remove the same parameters.
		ParametersHeaderImpl ret = (ParametersHeaderImpl) super.clone();
		// clone the parameter list
		try
		{
			if (m_parameters != null)
				ret.m_parameters = (NameValueList) m_parameters.clone();
		}
		catch (NumberFormatException e)
		{
			throw e;
		}
		return ret;
	}

	/**
	 * @return string encoding of RTSPHeader body.
	 */
	@Override
	public abstract String encodeBody();

	/** see ParametersHeader#getParameter */
	@Override
	public String getParameter(String name)
	{

		// The value is cast rather than converted, so this suits parameters stored as String. Use
		// getParameterAsString to read QuotedObject values.
		return (String) m_parameters.getValue(name);
	}

	/** see ParametersHeader#getParameterAsBoolean */
	@Override
	public boolean getParameterAsBoolean(String name)
	{
		Object value = getParameterValue(name);

		// The type tests are independent ifs with false as the fallback. Boolean.TRUE gives true,
		// "TRUE" gives true because Boolean.valueOf ignores case, and "yes" gives false.
		boolean ret = false;

		try
		{
			if (value == null)
				ret = false;
			try
			{
				if (value instanceof Boolean)
					ret = ((Boolean) value).booleanValue();
				try
				{
					if (value instanceof String)
						ret = Boolean.valueOf((String) value).booleanValue();
					try
					{
						if (value instanceof QuotedObject)
							ret = ((QuotedObject) value).getAsBoolean();
					}
					catch (NumberFormatException e)
					{
						throw e;
					}
				}
				catch (NumberFormatException e)
				{
					throw e;
				}
			}
			catch (NumberFormatException e)
			{
				throw e;
			}
		}
		catch (NumberFormatException e)
		{
			throw e;
		}

		return ret;
	}

	/** see ParametersHeader#getParameterAsFloat */
	@Override
	public float getParameterAsFloat(String name)
	{
		Object value = getParameterValue(name);

		float f = -1;
		try
		{
			// Conversion order is String, then QuotedObject, then Number. A missing parameter, or
			// a string such as "abc" that fails to parse, leaves -1, while "2.5" gives 2.5f. A
			// stored -1 cannot be told apart from these failures.
			f = value != null ? value instanceof String ? Float
					.parseFloat((String) value)
					: value instanceof QuotedObject ? ((QuotedObject) value)
							.getAsFloat() : ((Number) value).floatValue() : -1;
		}
		catch (NumberFormatException nfe)
		{
		}

		return f;
	}

	/** see ParametersHeader#getParameterAsHexInt */
	@Override
	public int getParameterAsHexInt(String name)
	{
		Object value = getParameterValue(name);

		int i = -1;
		try
		{

			// Only strings are read as hex, so "ff" gives 255 but "0x1f" fails to parse and gives
			// -1. A stored Integer 16 is returned as 16, not reinterpreted.
			i = value != null ? value instanceof String ? Integer.parseInt(
					(String) value, 16) : value instanceof QuotedObject ? ((QuotedObject) value)
					.getAsHexInt() : ((Number) value).intValue() : -1;
		}
		catch (NumberFormatException nfe)
		{
		}
		return i;
	}

	/** see ParametersHeader#getParameterAsInt */
	@Override
	public int getParameterAsInt(String name)
	{
		Object value = getParameterValue(name);

		int i = -1;
		try
		{
			// Parse failures, including overflow such as "2147483648", are swallowed and leave the
			// -1 default.
			i = value != null ? value instanceof String ? Integer
					.parseInt((String) value) : value instanceof QuotedObject ? ((QuotedObject) value)
					.getAsInt() : ((Number) value).intValue() : -1;
		}
		catch (NumberFormatException nfe)
		{
		}
		return i;
	}

	/** see ParametersHeader#getParameterAsLong */
	@Override
	public long getParameterAsLong(String name)
	{
		Object value = getParameterValue(name);

		long l = -1;
		try
		{
			// Same precedence and -1 fallback as the int getter, with the wider long range.
			l = value != null ? value instanceof String ? Long
					.parseLong((String) value) : value instanceof QuotedObject ? ((QuotedObject) value)
					.getAsLong() : ((Number) value).longValue() : -1;
		}
		catch (NumberFormatException nfe)
		{
		}
		return l;
	}

	/** see ParametersHeader#getParameterAsString */
	@Override
	public String getParameterAsString(String name)
	{
		Object value = getParameterValue(name);
		String ret;

		// Only String and QuotedObject values produce text. Other stored types, such as an
		// Integer, give null instead of their toString form.
		if (value == null)
			ret = null;
		else
		{
			try
			{
				if (value instanceof String)
					ret = (String) value;
				else
				{
					try
					{
						if (value instanceof QuotedObject)
						{
							ret = (String) ((QuotedObject) value).getValue();
						}
						else
							ret = null;
					}
					catch (NumberFormatException e)
					{
						throw e;
					}
				}
			}
			catch (NumberFormatException e)
			{
				throw e;
			}
		}

		return ret;
	}

	/** see ParametersHeader#getParameterAsURI */
	@Override
	public URI getParameterAsURI(String name)
	{
		URI uri = null;

		try
		{
			Object value = getParameterValue(name);

			// A stored URI is returned as is and a QuotedObject converts itself. Anything else is
			// parsed as a URIImpl string, and a ParseException makes the method return null.
			if (value instanceof URI)
				return (URI) value;
			try
			{
				if (value instanceof QuotedObject)
					return ((QuotedObject) value).getAsURI();
			}
			catch (NumberFormatException e)
			{
				throw e;
			}

			uri = new URIImpl((String) value);
		}
		catch (ParseException ex)
		{
			// drop through - will return null
		}
		return uri;
	}

	/** see ParametersHeader#getParameterNames */
	@Override
	public Iterator<String> getParameterNames()
	{
		// Names come straight from the shared list, in whatever order it iterates.
		return m_parameters.getNames();
	}

	/** see ParametersHeader#getParameterValue */
	@Override
	public Object getParameterValue(String name)
	{
		return m_parameters.getValue(name);
	}

	/** see ParametersHeader#getParameters */
	@Override
	public NameValueList getParameters()
	{
		// Returns the live list, so changes made through it change this header.
		return m_parameters;
	}

	/** see ParametersHeader#getQuotedParameter */
	@Override
	public Object getQuotedParameter(String name)
	{
		Object value = m_parameters.getValue(name);
		try
		{
			if (value instanceof QuotedObject)
				return ((QuotedObject) value).getValue();
		}
		catch (NumberFormatException e)
		{
			throw e;
		}

		// A parameter that is missing or not quoted raises an Error, not a checked exception or
		// null.
		throw new Error(strings[1]);
	}

	/** see ParametersHeader#getQuotedParameterAsString */
	@Override
	public String getQuotedParameterAsString(String name)
	{
		Object value = m_parameters.getValue(name);

		try
		{
			// Both the wrapper and its content are checked; a quoted non-String falls through to
			// the Error below.
			if ((value instanceof QuotedObject)
					&& (((QuotedObject) value).getValue() instanceof String))
				return (String) ((QuotedObject) value).getValue();
		}
		catch (NumberFormatException e)
		{
			throw e;
		}

		throw new Error(strings[0]);
	}

	/** see ParametersHeader#hasParameter */
	@Override
	public boolean hasParameter(String name)
	{
		return m_parameters.hasName(name);
	}

	/** see ParametersHeader#hasParameters */
	@Override
	public boolean hasParameters()
	{
		try
		{
			return !m_parameters.isEmpty();
		}
		catch (NumberFormatException e)
		{
			throw e;
		}
	}

	/** see ParametersHeader#removeParameter */
	@Override
	public void removeParameter(String name)
	{
		m_parameters.removeName(name);
	}

	/** see ParametersHeader#removeParameters */
	@Override
	public void removeParameters()
	{
		// A fresh list replaces the old one instead of clearing it. A list obtained earlier from
		// getParameters keeps its old contents.
		m_parameters = new NameValueList(strings[2], m_separator);
	}

	/** see ParametersHeader#setParameter */
	@Override
	public void setParameter(String name, float value)
	{
		// Stored boxed as Float, so getParameterAsFloat later takes its Number path.
		m_parameters.setValue(name, new Float(value));
	}

	/** see ParametersHeader#setParameter */
	@Override
	public void setParameter(String name, int value)
	{
		// Stored boxed as Integer. getParameterAsHexInt returns it unchanged rather than reading
		// its digits as hex.
		m_parameters.setValue(name, new Integer(value));
	}

	/** see ParametersHeader#setParameter */
	@Override
	public void setParameter(String name, Object value)
	{
		m_parameters.setValue(name, value);
	}

	/** see ParametersHeader#setParameter */
	@Override
	public void setParameter(String name, String value) throws ParseException
	{
		m_parameters.setValue(name, value);
	}

	/** see ParametersHeader#setParameter */
	@Override
	public void setParameter(String name, boolean value)
	{
		// Stored as a Boolean object, which getParameterAsBoolean reads directly.
		m_parameters.setValue(name, new Boolean(value));
	}

	/** See ParametersHeader#setParameters */
	@Override
	public void setParameters(NameValueList parameters)
	{
		// The caller's list is adopted without copying, along with whatever separator it was built
		// with. A later removeParameters reverts to this header's own separator.
		m_parameters = parameters;
	}

	/** see ParametersHeader#setQuotedParameter */
	@Override
	public void setQuotedParameter(String name, QuotedObject value)
	{
		// The wrapper is stored as given, which lets the quoted getters find a QuotedObject under
		// this name.
		m_parameters.setValue(name, value);
	}

}
