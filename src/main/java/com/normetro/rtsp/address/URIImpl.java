/*
 * Holds a URI as its original text plus a scheme prefix taken from that text, and is the base
 * class that RtspURLImpl extends. The String constructor stores the text first, then copies the
 * part before the index found by indexOf as the scheme. Any exception while doing this is reported
 * as a ParseException.
 */
package com.normetro.rtsp.address;

import java.text.ParseException;

public class URIImpl
  implements URI, Cloneable
{
  /**
   * Static and public, so one flag is shared by every instance and subclass.
   */
  public static boolean traceEnabled;
  
  private String m_uri;
  
  /**
   * RtspURLImpl declares its own field with this name, which hides this one there.
   */
  protected String m_scheme;
  
  private static final String[] errorMessages;
  
  /**
   * Leaves m_uri and m_scheme null, for subclasses that build their text from parts.
   */
  protected URIImpl() {}
  
  public URIImpl(String uriVal)
    throws ParseException
  {
    try
    {
      m_uri = uriVal;
      
      int index = uriVal.indexOf("");
      if (index != -1) {
        try
        {
          m_scheme = uriVal.substring(0, index);
        }
        catch (Exception e)
        {
          throw e;
        }
      } else {
        // No match: the scheme stays null and the constructor returns normally.
        return;
      }
    }
    catch (Exception e)
    {
      // A null uriVal ends up here too, because calling indexOf on null throws
      // NullPointerException.
      throw new ParseException(errorMessages[1], 0);
    }
  }
  
  public Object clone()
  {
    try
    {
      // The class implements Cloneable, so this call does not throw, and the catch only turns the
      // checked exception into an Error.
      return (URIImpl)super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new Error(errorMessages[0]);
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
  
  public boolean isRtspURL()
  {
    // True for RtspURLImpl and any subclass of it, false for a plain URIImpl.
    return this instanceof RtspURLImpl;
  }
  
  public String toString()
  {
    return m_uri;
  }
  
  // Decode the XOR-masked string constants.
  static
  {
    // Slot 0 holds the clone failure message and slot 1 the parse failure message, as used above.
    String[] arrayOfString = new String[2];
    char[] _as = "".toCharArray();char c;
    int i;
    for (i = 0; _as.length > i; i++) {
      switch (i % 5)
      {
      case 0: 
        c = ']';
        break;
      case 1: 
        c = '<';
        break;
      case 2: 
        c = '<';
        break;
      case 3: 
        c = '*';
        break;
      case 4:
      default: 
        c = '|';
      }
      _as[i] = ((char)(c ^ _as[i]));
    }
    arrayOfString[0] = new String(_as).intern();
    
    _as = "".toCharArray();
    for (i = 0; _as.length > i; i++) {
      switch (i % 5)
      {
      case 0: 
        c = ']';
        break;
      case 1: 
        c = '<';
        break;
      case 2: 
        c = '<';
        break;
      case 3: 
        c = '*';
        break;
      case 4:
      default: 
        c = '|';
      }
      _as[i] = ((char)(c ^ _as[i]));
    }
    arrayOfString[1] = new String(_as).intern();
    
    errorMessages = arrayOfString;
  }
}
