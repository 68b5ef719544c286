/*
 * Pairs a Host with a port number and uses -1 to mean no port. clone also copies the Host, so
 * changing the copy's host leaves the original alone. equals and hashCode combine the port with
 * Host equality. toString prints the host text and then the port when one is set.
 */
package com.normetro.http.address;

public
class HostPort 
	implements 
		Cloneable 
{
	private static final String cloneFailureMessage = 
		decode("").intern();	
	
	private Host m_host;
	private int m_port;
	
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
					key = 99;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 64;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 42;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars);
	}
	
	public HostPort()
	{
		m_host = null;
		// -1 is the marker that hasPort and toString test, so setPort(-1) has the same effect as
		// removePort.
		m_port = -1; //no port set
	}
	
	public HostPort(String hostName, int port)
	{
		// A null hostName raises IllegalArgumentException from Host.
		m_host = new Host(hostName);
		m_port = port;		
	}
	
	public Object clone()
	{
		HostPort clone;
		
		try
		{
			clone = (HostPort) super.clone();
			// The default constructor leaves the host null, so the copy step is skipped in that
			// case.
			if(null != m_host)
				clone.m_host = (Host) m_host.clone();
			
			return clone;					
		}
		catch(CloneNotSupportedException e)
		{		
			throw new Error(cloneFailureMessage);
		}
	}	
	
	public boolean equals(Object other)
	{
		// Ports must be equal and hosts must match null-safely; the exact class is required.
		return null != other && this.getClass() == other.getClass()
			? m_port==((HostPort)other).m_port 
				&& java.util.Objects.equals(m_host, ((HostPort)other).m_host)
			: false;
	}
	
	public int hashCode()
	{
		return java.util.Objects.hash(m_host, m_port);
	}
	
	public Host getHost()    
	{ 
		return m_host; 
	}
	
	public int getPort()     
	{ 
		return m_port; 
	}
	
	public boolean hasPort() 
	{ 
		return m_port != -1; 
	}
	
	public void removePort() 
	{ 
		m_port = -1;   
	}
	
	public void setHost(Host host) 
	{ 
		m_host = host; 
	}
	
	public void setPort(int port)  
	{ 
		m_port = port; 
	}
	
	public String toString()
	{
		// Without a host, nothing is emitted even if a port is set.
		if(null==m_host) 
			return "";
		else
        {
			StringBuilder stringBuilder = new StringBuilder();
			
            stringBuilder.append(m_host.toString());
            
            if(m_port != -1)
            	stringBuilder.append("").append(m_port);
            
            return stringBuilder.toString();
        }	
	}
}
