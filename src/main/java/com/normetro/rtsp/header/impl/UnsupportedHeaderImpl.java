/*
 * Gives one option tag the Unsupported header name through the OptionTagImpl constructor.
 */
package com.normetro.rtsp.header.impl;

/**
 * One option tag of an RTSP Unsupported header.
 */
public class UnsupportedHeaderImpl extends OptionTagImpl
{
	/** Default constructor */
	public UnsupportedHeaderImpl()
	{
		super("Unsupported");
	}
}
