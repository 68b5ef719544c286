/*
 * Holds one host name or IP address literal, trimmed and lower-cased, and classifies it as a host
 * name, an IPv4 address or an IPv6 address. Constructors and setHostname set the text and its
 * type. Name resolution through InetAddress waits until getIPAddress or getInetAddress is called,
 * and its result is cached in m_inetAddress until setHostname clears it. Equality and hashing use
 * only the normalized text. Clone is shallow, so a copy shares the cached InetAddress.
 */
package com.normetro.http.address;

import java.net.InetAddress;
import java.net.UnknownHostException;

public
class Host 
	implements 
		Cloneable
{
	/**
	 * Type codes stored in m_addressType; isHostname and isIPAddress only separate HOSTNAME from
	 * the rest, while IPV6ADDRESS also changes what toString does.
	 */
	protected static final int HOSTNAME = 1;
	protected static final int IPV4ADDRESS = 2;
	protected static final int IPV6ADDRESS = 3;
	
	/**
	 * Index 0 is the message for a null hostname in the constructor, index 1 the message for a
	 * clone failure.
	 */
	private static final String [] hostMessages = new String[]
	{
		decode("").intern(),
		decode("").intern(),						
	};
	
	private int m_addressType;
	/**
	 * Cached lookup result; stays null until the first resolution and is reset by setHostname.
	 */
	private InetAddress m_inetAddress;
	private   String m_hostName;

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
					key = 75;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 87;
					break;
				default:
					key = 63;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars);
	}

	public Host()
	{
		m_addressType = HOSTNAME;
		m_inetAddress = null;
		m_hostName    = null;
	}

	/**
	 * Rejects null with IllegalArgumentException, while setHostname itself accepts null and just
	 * clears the name.
	 */
	public Host(String hostname) throws IllegalArgumentException
	{
		if(null==hostname)
			throw new IllegalArgumentException(hostMessages[0]);
		
		setHostname(hostname);
	}

	/**
	 * Takes the caller's type without checking the text; name must not be null because trim is
	 * called on it.
	 */
	public Host(String name, int type)
	{
		m_inetAddress = null;
		m_addressType = type;
		m_hostName    = name.trim().toLowerCase();
	}

	private boolean isIPv4Address(String address)
	{
		boolean result = false;
		boolean flag = URIImpl.conditionFlag;
		if(null!=address)
		{
			int i, iNumOfDots=0;
			String temp = new String();
			int addressLenght = address.length();
			for(i=0; i < addressLenght  ; i++)
			{
				// Stops scanning once a fourth dot has been counted, so "1.2.3.4.5" ends with a
				// count that is not 3 and is rejected.
				if(iNumOfDots>3)
					break;
				
				if(address.charAt(i)=='.')
				{
					try
					{
						// doesn't convert to integer in correct range
						if(Integer.parseInt(temp) < 0 || Integer.parseInt(temp) > 255)
							return false;
							
						iNumOfDots++;
						temp = "";
					}
					catch(NumberFormatException nfe)
					{
						return false;
					}
				}
				else
					temp = temp + address.charAt(i);
				
				if(flag)
					break;
			}
			
			//we must have exactly 3 dots and a last group in range
			if(iNumOfDots == 3)
			{
				try
				{
					result = Integer.parseInt(temp) >= 0 && Integer.parseInt(temp) <= 255;
				}
				catch(NumberFormatException nfe)
				{
					return false;
				}
			}
		}
		
		return result;
	}

	/**
	 * Uses the presence of a colon alone; no other IPv6 syntax is checked.
	 */
	private boolean isIPv6Address(String address)
	{
		if(null !=address)
			try
			{
				if(address.indexOf(':') != -1)
					return true;
			}
			catch(IllegalArgumentException iae)
			{
				throw iae;
			}

		return false;
	}

	/**
	 * Needs non-empty text, since charAt(0) on an empty string throws
	 * StringIndexOutOfBoundsException.
	 */
	private boolean isIPv6Reference(String address)
	{
		try
		{
			return address.charAt(0) == '[' && address.charAt(address.length() - 1) == ']';
		}
		catch(IllegalArgumentException iae)
		{
			throw iae;
		}
	}

	public Object clone()
	{		
		try
		{
			return super.clone();			
		}
		catch(CloneNotSupportedException cloneNotSupported)
		{
			throw new Error(hostMessages[1]);
		}
	}

	/**
	 * Only m_hostName is compared, and it is already lower-cased, so "Example.COM" equals
	 * "example.com". The exact class must match, so a subclass instance never equals a plain Host.
	 */
	public boolean equals(Object other)
	{
		try
		{
			return null != other && this.getClass() == other.getClass()
					? java.util.Objects.equals(((Host)other).m_hostName, m_hostName)
					: false;
		}
		catch(IllegalArgumentException iae)
		{
			throw iae;
		}
	}

	/**
	 * Agrees with equals because both depend only on m_hostName.
	 */
	public int hashCode()
	{
		return java.util.Objects.hashCode(m_hostName);
	}

	public String getHostname()
	{
		return m_hostName;
	}

	/**
	 * A HOSTNAME is resolved once through the cache and its numeric address text is returned. IP
	 * literals return the stored text, and null comes back when no host is set.
	 * UnknownHostException from InetAddress.getByName is passed on.
	 */
	public String getIPAddress() throws UnknownHostException
	{
		try
		{
			if(null!=m_hostName)
			{
				if(m_addressType==HOSTNAME)
				{
					if(null==m_inetAddress)
						m_inetAddress = InetAddress.getByName(m_hostName);
						
					String hostAddress = m_inetAddress.getHostAddress();
					if(!URIImpl.conditionFlag)
						return hostAddress;
				}
				return m_hostName;
			}
			else
				return null;
		}
		catch(UnknownHostException uhe)
		{
			throw uhe;
		}

	}

	/**
	 * Resolves any type, IP literals included, and caches the result so later calls make no new
	 * lookup.
	 */
	public InetAddress getInetAddress() throws UnknownHostException
	{
		try
		{
			if(m_hostName == null)
				return null;
			else 
				if(null!=m_inetAddress)
					return m_inetAddress;
				else
				{
					m_inetAddress = InetAddress.getByName(m_hostName);
					return m_inetAddress;
				}
		}
		catch(UnknownHostException uhe)
		{
			throw uhe;
		}		
	}

	public boolean isHostname()
	{
		try
		{
			return m_addressType==HOSTNAME;
		}
		catch(IllegalArgumentException iae)
		{
			throw iae;
		}	
	}

	/**
	 * True for both IPv4 and IPv6 literals.
	 */
	public boolean isIPAddress()
	{
		try
		{
			return m_addressType!=HOSTNAME;
		}
		catch(IllegalArgumentException iae)
		{
			throw iae;
		}	
	}

	public void setHostname(String hostname)
	{
		boolean flag = URIImpl.conditionFlag;
		try
		{
			// Drops the cached address first so the next lookup uses the new name.
			m_inetAddress = null;
			if(null!=hostname)
			{
				m_hostName=hostname.trim().toLowerCase();

				// IPv6 is tested before IPv4, so any text with a colon is IPv6 even if it also has
				// dots; text matching neither becomes HOSTNAME.
				if(isIPv6Address(m_hostName))
				{
					m_addressType = IPV6ADDRESS;
					if(!flag)
						return;
				}
				if(isIPv4Address(m_hostName))
				{
					m_addressType = IPV4ADDRESS;
					if(!flag)
						return;
				}
				m_addressType = HOSTNAME;
				if(!flag)
					return;
			}
			// Reached for null input; clears the name but leaves the previous type in place.
			m_hostName = null;
		}
		catch(IllegalArgumentException iae)
		{
			throw iae;
		}
	}

	public String toString()
	{
		try
		{
			// Returns the stored text, which is null when unset. IPv6 text not already in
			// bracketed reference form goes through a separate concatenation branch.
			return m_addressType==IPV6ADDRESS && !isIPv6Reference(m_hostName)
					? "" + m_hostName + ""
					: m_hostName;			
		}
		catch(IllegalArgumentException iae)
		{
			throw iae;
		}
	}
}
