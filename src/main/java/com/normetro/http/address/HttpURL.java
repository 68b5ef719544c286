/*
 * Contract for an HTTP or HTTPS URL whose host, port, path and security setting can be changed, on
 * top of the basic URI operations.
 */
package com.normetro.http.address;

import java.text.ParseException;

public interface HttpURL
	extends
		URI 
{
	public String getHost();
	public String getPath();
	public int getPort();
	public boolean isSecure();
	public void removePort();
	public void setHost(String host) throws ParseException;
	public void setPath(String path);
	public void setPort(int port);
	public void setSecure(boolean bSecure);
	
	/**
	 * 
	 * @return A well formed HTTP URL.
	 */
	public String toString();	
}
