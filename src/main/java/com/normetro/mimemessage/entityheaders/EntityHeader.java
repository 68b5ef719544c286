/*
 * Common base that gives every MIME entity header the RTSP header machinery, passing only its
 * header name up.
 */
package com.normetro.mimemessage.entityheaders;

import com.normetro.rtsp.header.impl.RTSPHeader;

/**
 * Base class of MIME entity headers; name, encode() and clone() come from RTSPHeader.
 */
public abstract class EntityHeader
        extends RTSPHeader
{
    protected EntityHeader(String headerName)
    {
        super(headerName);
    }
}
