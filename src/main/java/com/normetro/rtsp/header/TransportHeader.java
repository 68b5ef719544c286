package com.normetro.rtsp.header;

/**
 * One transport specification of an RTSP Transport header.
 */
public interface TransportHeader extends ParametersHeader
{
	/** @return the lower transport, or null if none was given */
	String getLowerTransport();

	/** @return the low client port, or -1 if none was given */
	int getClientPortLow();
}
