package com.normetro.http.header;

/**
 * A header that has no class of its own.
 */
public interface ExtensionHeader extends Header
{
}
