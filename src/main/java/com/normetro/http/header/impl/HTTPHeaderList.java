/*
 * Holds several headers of one name in order and encodes them as a single line whose body joins
 * each member's encodeBody with ", ". AcceptHeaderParser builds one for "Accept: a, b", and
 * ListMap makes empty ones named after a header.
 */
package com.normetro.http.header.impl;

import java.util.LinkedList;
import java.util.List;

/**
 * Headers of one name gathered into one line: "Accept: a, b".
 */
public class HTTPHeaderList extends HTTPHeader
{
	protected List<HTTPHeader> m_hlist = new LinkedList<HTTPHeader>();

	/**
	 * @param name the name of the headers this list holds.
	 */
	public HTTPHeaderList(String name)
	{
		super(name);
	}

	public void add(HTTPHeader header)
	{
		m_hlist.add(header);
	}

	/**
	 * Adds the headers of another list, in front of this list's headers when
	 * <code>addFirst</code> is true, else after them.
	 */
	public void concatenate(HTTPHeaderList other, boolean addFirst)
	{
		// Index 0 inserts ahead of the existing members and size() appends. The other list's
		// header objects are added as they are, so both lists then hold the same members.
		m_hlist.addAll(addFirst ? 0 : m_hlist.size(), other.m_hlist);
	}

	public void clear()
	{
		m_hlist.clear();
	}

	public boolean isEmpty()
	{
		return m_hlist.isEmpty();
	}

	public void removeFirst()
	{
		// Both removals throw IndexOutOfBoundsException on an empty list, so check isEmpty first.
		m_hlist.remove(0);
	}

	public void removeLast()
	{
		m_hlist.remove(m_hlist.size() - 1);
	}

	@Override
	public Object clone()
	{
		HTTPHeaderList copy = (HTTPHeaderList) super.clone();
		// A fresh list of cloned members replaces whatever list super.clone() left, so changing
		// the copy's members leaves this list's members alone.
		copy.m_hlist = new LinkedList<HTTPHeader>();
		for (HTTPHeader header : m_hlist)
		{
			copy.m_hlist.add((HTTPHeader) header.clone());
		}
		return copy;
	}

	/** The members' bodies, separated by commas. */
	@Override
	protected String encodeBody()
	{
		StringBuilder body = new StringBuilder();
		for (HTTPHeader header : m_hlist)
		{
			// The separator goes only between members: a, b and c give "a, b, c", and an empty
			// list gives "".
			if (body.length() != 0)
			{
				body.append(", ");
			}
			body.append(header.encodeBody());
		}
		return body.toString();
	}
}
