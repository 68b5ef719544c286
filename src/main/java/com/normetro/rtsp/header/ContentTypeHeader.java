package com.normetro.rtsp.header;

/**
 * The RTSP Content-Type header.
 */
public interface ContentTypeHeader extends ParametersHeader
{
}
