package com.normetro.http.header;

/**
 * A media type: type and subtype.
 */
public interface MediaType
{
}
