/*
 * Holds one method name as an option tag under the Public name.
 */
package com.normetro.rtsp.header.impl;

/**
 * One method of an RTSP Public header.
 */
public class PublicHeaderImpl extends OptionTagImpl
{
	/** Default constructor */
	public PublicHeaderImpl()
	{
		super("Public");
	}
}
