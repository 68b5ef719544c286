package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.header.Header;

/**
 * List entity for RTSP extension headers.
 */
public class ExtensionHeaderList extends RTSPHeaderList
{

	/**************************************************************************
	 * ExtensionHeaderList creation methods
	 *************************************************************************/

	/** Empty extension header list */
	public ExtensionHeaderList()
	{
		this(null);
	}

	/** Create an extension header list with the specified separator */
	public ExtensionHeaderList(String separator)
	{
		super(separator);
	}

	/**************************************************************************
	 * utility methods
	 *************************************************************************/

	/**
	 * Encode the list of extension headers.
	 * 
	 * @return list of extension headers as a string
	 */
	@Override
	public String encode()
	{
		StringBuilder b = new StringBuilder();
		for (Header header : m_hlist)
		{
			b.append(((ExtensionHeaderImpl) header).encode());
		}

		return b.toString();
	}

}
