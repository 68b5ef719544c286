package com.normetro.rtsp.header;

/**
 * The RTSP Content-Encoding header.
 */
public interface ContentEncodingHeader extends Header
{
}
