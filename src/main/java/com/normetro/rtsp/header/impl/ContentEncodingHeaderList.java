/*
 * Groups content codings into one Content-Encoding line, and is itself a ContentEncodingHeader.
 */
package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.header.ContentEncodingHeader;

/**
 * The RTSP Content-Encoding header: its codings under one name.
 */
public class ContentEncodingHeaderList extends RTSPHeaderList implements ContentEncodingHeader
{
	/** Empty list */
	public ContentEncodingHeaderList()
	{
		super("Content-Encoding");
	}
}
