package com.normetro.http.header;

/**
 * A header that carries parameters (name=value pairs).
 */
public interface ParametersHeader extends Header
{
}
