/*
 * Groups Content-Language tags into one line, and is itself a ContentLanguageHeader.
 */
package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.header.ContentLanguageHeader;

/**
 * The RTSP Content-Language header: its language tags under one name.
 */
public class ContentLanguageHeaderList extends RTSPHeaderList implements ContentLanguageHeader
{
	/** Empty list */
	public ContentLanguageHeaderList()
	{
		super("Content-Language");
	}
}
