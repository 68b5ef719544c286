/*
 * Builds an HTTP URL from separate parts: a scheme kept in step with m_bSecure, a HostPort, and an
 * optional path. encode joins scheme, host-and-port text and path, and toString returns the same
 * result. Host setters go through Host, so names are normalized and classified. clone copies the
 * HostPort so the copy can change host or port on its own. A new instance starts as plain HTTP
 * with no host, no port and no path.
 */
package com.normetro.http.address;

import com.normetro.rtsp.header.impl.RTSPHeader;

import java.text.ParseException;

public
class HttpURLImpl 
	extends
		URIImpl
	implements
		HttpURL
{
	private static final String unsupportedSchemePrefix = 
		decode("").intern();
	
	private static final String HTTP  = decode("").intern();
	private static final String HTTPS = decode("").intern();
		
	/**
	 * True exactly when m_scheme is HTTPS; setScheme and setSecure keep the two in step.
	 */
	private boolean m_bSecure;
	/**
	 * Hides URIImpl's protected m_scheme; getScheme here reads this field, and the inherited one
	 * stays null because the no-arg superclass constructor sets nothing.
	 */
	private String  m_scheme;
	private HostPort  m_hostPort;
	private String  m_path;

	// XOR-decodes an obfuscated string with a repeating five-value key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 113;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 46;
					break;
				default:
					key = 18;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars);
	}

	public HttpURLImpl()
	{
		super();
		boolean flag = URIImpl.conditionFlag;
		m_bSecure = false;
		m_scheme = HTTP;
		// An empty HostPort has no host and port -1, so encode works before any setter is called.
		m_hostPort = new HostPort();
		m_path = null;
		if(RTSPHeader.conditionCounter != 0)
			URIImpl.conditionFlag = !flag;
	}
	
	public Object clone()
	{
		// URIImpl.clone is shallow, so the HostPort is replaced to keep the two URLs independent;
		// the scheme and path are Strings and can be shared.
		HttpURLImpl clone = (HttpURLImpl) super.clone();
		
		if(null!=m_hostPort)
			clone.m_hostPort = (HostPort) m_hostPort.clone();
		
		return clone;
	}
	
	public String encode()
	{
		boolean flag = URIImpl.conditionFlag;
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(m_scheme);
		stringBuilder.append("").append(m_hostPort.toString());
		
		// A null path adds nothing to the result.
		if(null != m_path)
			stringBuilder.append(m_path);
		
		String encoded = stringBuilder.toString();
		if(flag)
			RTSPHeader.conditionCounter++;
		
		return encoded;
	}	
	
	public String getHost()
	{
	    Host host = m_hostPort.getHost();
	    // Uses Host.toString, so IPv6 formatting rules apply; returns null when no host is set.
	    return null == host ? null : host.toString();
	}
	
	public HostPort getHostPort()
	{
	    return m_hostPort;
	}

	public String getPath() 
	{		
		return m_path;
	}
	
	public int getPort()
	{
	    return m_hostPort.getPort();
	}
	
	public String getScheme() 
	{
		return m_scheme;
	}
		
	public boolean isHttpURL()
	{
		return true;
	}	
	
	public boolean isSecure()
	{
		return m_bSecure;
	}
	
	public void removePort()
	{
        m_hostPort.removePort();
 	}
	
	public void setHost(String host) throws ParseException
	{
        // A null host raises IllegalArgumentException from Host rather than ParseException.
        m_hostPort.setHost(new Host(host));
	}

	/**
	 * Copies the port value and the Host reference into the existing HostPort, so a later setPort
	 * on the argument does not affect this URL, while the Host object itself is shared.
	 */
	public void setHostPort(HostPort hostPort) throws ParseException
	{
        m_hostPort.setHost(hostPort.getHost());
        m_hostPort.setPort(hostPort.getPort());
	}

	public void setPath(String path) 
	{
		m_path = path;		
	}
		
	public void setPort(int port)
	{
        m_hostPort.setPort(port);
	}
	
	public void setScheme(String scheme) throws ParseException
	{
		// Matching uses case-sensitive String.equals. Any other scheme raises ParseException with
		// the scheme appended to the message and error offset 0.
		boolean flag = URIImpl.conditionFlag;
			
		if(scheme.equals(HTTP)) 
		{
		    m_bSecure = false;
		    m_scheme  = HTTP;
		    if(!flag)
		    	return;
		}
		
		if(scheme.equals(HTTPS)) 
		{
		    m_bSecure = true;
		    m_scheme  = HTTPS;
		    if(!flag)
		    	return;
		}
		
		throw new ParseException(unsupportedSchemePrefix + scheme, 0);
	}
	
	/**
	 * Also rewrites m_scheme so encode prints the matching scheme.
	 */
	public void setSecure(boolean bSecure)
	{
		m_bSecure = bSecure;
		m_scheme = bSecure ? HTTPS : HTTP;
	}
	
	public String toString()
	{
		return encode();
	}	
}
