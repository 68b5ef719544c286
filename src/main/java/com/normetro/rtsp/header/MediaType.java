/*
 * Declares getters and setters for a MIME type and its subtype, kept as two separate strings.
 */
package com.normetro.rtsp.header;

/**
 * A MIME type and subtype.
 */
public interface MediaType
{
	String getContentSubType();

	String getContentType();

	void setContentSubType(String subtype);

	void setContentType(String type);
}
