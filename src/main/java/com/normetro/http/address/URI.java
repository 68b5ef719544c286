/*
 * Minimal URI contract: the object can be cloned, gives its scheme and says whether it is an HTTP
 * URL.
 */
package com.normetro.http.address;

public interface URI 
	extends
		Cloneable 
{
	public Object clone();
	
	public String getScheme();
	
	public boolean isHttpURL();
	
	public String toString();
}
