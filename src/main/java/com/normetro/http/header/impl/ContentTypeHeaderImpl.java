/*
 * Names MediaRangeHeaderImpl "Content-Type" and adds getCharset, which reads the charset entry
 * from the inherited parameters; type, subtype and the other parameters are handled by the base
 * class.
 */
package com.normetro.http.header.impl;

import com.normetro.http.header.ContentTypeHeader;

/**
 * The Content-Type header: media type and parameters such as charset or boundary.
 */
public class ContentTypeHeaderImpl extends MediaRangeHeaderImpl implements ContentTypeHeader
{
	public ContentTypeHeaderImpl()
	{
		super("Content-Type");
	}

	/**
	 * @return the charset parameter, or null if there is none.
	 */
	public String getCharset()
	{
		return getParameterAsString("charset");
	}
}
