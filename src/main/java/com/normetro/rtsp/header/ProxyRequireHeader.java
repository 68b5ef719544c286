package com.normetro.rtsp.header;

/**
 * The RTSP Proxy-Require header.
 */
public interface ProxyRequireHeader extends OptionTag
{
}
