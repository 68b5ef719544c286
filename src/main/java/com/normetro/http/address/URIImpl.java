/*
 * Keeps a URI as raw text and takes its scheme from the text before the first scheme separator.
 * encode and toString both return the stored text unchanged. The protected no-arg constructor,
 * used by HttpURLImpl, leaves both fields null.
 */
package com.normetro.http.address;

import java.text.ParseException;

public 
class URIImpl
	implements 
		URI, 
		Cloneable 
{
	// shared control flag; when set, the early returns in the address classes are skipped
	public static boolean conditionFlag = false;

	private static final String[] uriMessages = new String[]
	{
		decode("").intern(),
		decode("").intern()		
	};	
    	
	private String m_uri;
	protected String m_scheme;
	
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
					key = 87;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 75;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars);
	}
	
	protected URIImpl() {}
  	
	/**
	 * Any exception here, such as the NullPointerException from a null uri, is turned into
	 * ParseException. If no separator is found, m_scheme stays null.
	 */
	public URIImpl(String uri) throws ParseException
	{
		try
		{
		    m_uri = uri;
		
		    int nScheme = m_uri.indexOf("");
		    if(nScheme != -1)
                {
					m_scheme = m_uri.substring(0, nScheme);
                }
		}
		catch(Exception e)
		{
		    throw new ParseException(uriMessages[1], 0);
		}
	}
	
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch(CloneNotSupportedException cnse)
		{
			throw new Error(uriMessages[0]);
		}
	}
		
	public String encode()
	{
	    return m_uri;
	}
	
	public String getScheme()
	{
	    return m_scheme;
	}
	
	public boolean isHttpURL()
	{
		// True for HttpURLImpl and its subclasses, so a plain URIImpl answers false.
		return this instanceof HttpURLImpl;
	}
	
	public String toString()
	{
		return m_uri;
	}	
}
