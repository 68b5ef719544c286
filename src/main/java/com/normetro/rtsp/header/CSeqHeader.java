package com.normetro.rtsp.header;

/**
 * The RTSP CSeq header.
 */
public interface CSeqHeader extends Header
{
}
