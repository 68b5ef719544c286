package com.normetro.rtsp.header;

/**
 * The RTSP Content-Language header.
 */
public interface ContentLanguageHeader extends Header
{
}
