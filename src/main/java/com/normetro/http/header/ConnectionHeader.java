package com.normetro.http.header;

/**
 * The Connection header.
 */
public interface ConnectionHeader extends Header
{
}
