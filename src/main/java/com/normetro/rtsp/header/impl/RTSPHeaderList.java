/*
 * Holds headers of one name in insertion order and encodes them as a single line, joining each
 * member's body with ", ". Only the list's own name is written; the members' names are ignored.
 * Every member must be an RTSPHeader, because clone and encodeBody cast to it.
 */
package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.header.Header;

import java.util.LinkedList;
import java.util.List;

/**
 * Headers of one name, encoded as one line with their values separated by
 * commas.
 */
public class RTSPHeaderList extends RTSPHeader
{
	/** The headers of the list */
	protected List<Header> m_hlist = new LinkedList<Header>();

	/**
	 * @param name
	 *            header name of the list
	 */
	public RTSPHeaderList(String name)
	{
		super(name);
	}

	/** Add a header at the end. */
	public void add(Header header)
	{
		m_hlist.add(header);
	}

	/** Remove all headers. */
	public void clear()
	{
		m_hlist.clear();
	}

	/** @return a copy of this list with copies of its headers */
	@Override
	public Object clone()
	{
		// The list is rebuilt with cloned members, so changing the copy or its headers leaves the
		// original untouched.
		RTSPHeaderList ret = (RTSPHeaderList) super.clone();
		ret.m_hlist = new LinkedList<Header>();
		for (Header h : m_hlist)
			ret.m_hlist.add((Header) ((RTSPHeader) h).clone());
		return ret;
	}

	/**
	 * Add the headers of another list.
	 * 
	 * @param other
	 *            list whose headers are added
	 * @param addFirst
	 *            true to add them at the beginning, false at the end
	 */
	public void concatenate(RTSPHeaderList other, boolean addFirst)
	{
		// The other list's order is kept, e.g. [c,d] added first to [a,b] gives [c,d,a,b]. Its
		// header objects are shared, not copied.
		if (addFirst)
			m_hlist.addAll(0, other.m_hlist);
		else
			m_hlist.addAll(other.m_hlist);
	}

	/** see RTSPHeader#encodeBody */
	@Override
	protected String encodeBody()
	{
		StringBuilder b = new StringBuilder();
		for (Header h : m_hlist)
		{
			// A separator goes before every value except the first. An empty list encodes as
			// "Name: " with an empty body.
			if (b.length() > 0)
				b.append(", ");
			b.append(((RTSPHeader) h).encodeBody());
		}
		return b.toString();
	}

	/** @return the first header, or null if the list is empty */
	public Header getFirst()
	{
		return m_hlist.isEmpty() ? null : m_hlist.get(0);
	}

	/** @return true if the list has no headers */
	public boolean isEmpty()
	{
		return m_hlist.isEmpty();
	}

	/** Remove the first header. */
	public void removeFirst()
	{
		// On an empty list this throws IndexOutOfBoundsException, as does removeLast, whose index
		// becomes -1.
		m_hlist.remove(0);
	}

	/** Remove the last header. */
	public void removeLast()
	{
		m_hlist.remove(m_hlist.size() - 1);
	}
}
