/*
 * Declares access to a header's name=value parameters. A single value can be read as a string,
 * number, boolean, URI or quoted object, and the names or the whole NameValueList can be read too.
 * Setters exist for each value type, and only the String setter declares ParseException.
 * hasParameters lets an encoder leave out the parameter part, which AcceptHeaderImpl and
 * TransportHeaderImpl both do.
 */
package com.normetro.rtsp.header;

import com.normetro.rtsp.address.URI;
import com.normetro.rtsp.util.NameValueList;
import com.normetro.rtsp.util.QuotedObject;

import java.text.ParseException;
import java.util.Iterator;

/**
 * A header with name=value parameters.
 */
public interface ParametersHeader extends Header
{
	String getParameter(String name);

	boolean getParameterAsBoolean(String name);

	float getParameterAsFloat(String name);

	int getParameterAsHexInt(String name);

	int getParameterAsInt(String name);

	long getParameterAsLong(String name);

	String getParameterAsString(String name);

	URI getParameterAsURI(String name);

	Iterator<String> getParameterNames();

	Object getParameterValue(String name);

	NameValueList getParameters();

	Object getQuotedParameter(String name);

	String getQuotedParameterAsString(String name);

	boolean hasParameter(String name);

	boolean hasParameters();

	void removeParameter(String name);

	void removeParameters();

	void setParameter(String name, float value);

	void setParameter(String name, int value);

	void setParameter(String name, Object value);

	void setParameter(String name, String value) throws ParseException;

	void setParameter(String name, boolean value);

	void setParameters(NameValueList parameters);

	void setQuotedParameter(String name, QuotedObject value);
}
