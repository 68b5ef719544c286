package com.normetro.http.header;

/**
 * The Accept header.
 */
public interface AcceptHeader extends Header
{
}
