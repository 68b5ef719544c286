package com.normetro.http.header;

/**
 * The Content-Type header.
 */
public interface ContentTypeHeader extends Header
{
}
