/*
 * Represents an RTSP-style URL as a scheme, a host-and-port pair and an optional path, built on
 * the generic URI base. The scheme and the secure flag are kept in step: setScheme accepts only
 * one of three scheme constants and sets the flag to match, while setSecure picks between two of
 * them. encode and toString rebuild the text from the parts on each call, so no parsed text is
 * stored. clone gives the copy its own HostPort from HostPort.clone rather than sharing the field.
 */
package com.normetro.rtsp.address;

import com.normetro.rtsp.header.impl.RTSPHeader;

import java.text.ParseException;

public class RtspURLImpl extends URIImpl implements RtspURL
{
  /**
   * Hides the protected m_scheme of URIImpl, so getScheme here returns this field, not the base
   * one.
   */
  private String m_scheme;
  
  /**
   * Set at construction and replaced only in clone; the setters change this instance in place.
   */
  private HostPort m_hostPort;
  
  /**
   * Null means no path, and encode then leaves it out.
   */
  private String m_path;
  
  /**
   * True only for the secure scheme constant; setScheme and setSecure both set it together with
   * m_scheme.
   */
  private boolean m_bSecure;
  
  private static final String RTSPU;
  
  private static final String RTSPS;
  
  private static final String invalidSchemeMessage;
  
  private static final String RTSP;
  
  /**
   * Starts with the plain scheme, not secure, a fresh HostPort and no path.
   */
  public RtspURLImpl()
  {
    boolean bTraceEnabled = traceEnabled;
    
    m_scheme = RTSP;
    m_hostPort = new HostPort();
    m_path = null;
    m_bSecure = false;
    if (RTSPHeader.traceCount != 0) {
      traceEnabled = !bTraceEnabled;
    }
  }
  
  public Object clone()
  {
    // super.clone copies fields shallowly, so without the next step both objects would share one
    // mutable HostPort.
    RtspURLImpl copy = (RtspURLImpl)super.clone();
    if (m_hostPort != null) {
      copy.m_hostPort = ((HostPort)m_hostPort.clone());
    }
    
    return copy;
  }
  
  public String encode()
  {
    boolean m_isTrace = traceEnabled;
    
    StringBuilder buffer = new StringBuilder();
    // The host and port text comes from HostPort.toString, and the path, if set, is appended
    // directly with no separator added here.
    buffer.append(m_scheme).append("").append(m_hostPort.toString());
    if (m_path != null) {
      buffer.append(m_path);
    }
    String str = buffer.toString();
    if (m_isTrace) {
      RTSPHeader.traceCount++;
    }
    return str;
  }
  
  public String getHost()
  {
    // Returns null when the HostPort has no host, instead of failing on toString.
    Host host = m_hostPort.getHost();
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
  
  public boolean isRtspURL()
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
  
  public void setHost(String host)
    throws ParseException
  {
    m_hostPort.setHost(new Host(host));
  }
  
  public void setHostPort(HostPort hostPort)
    throws ParseException
  {
    // Copies host and port into the existing HostPort, so this URL keeps its own HostPort rather
    // than the caller's.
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
  
  /**
   * The match uses equals, so it is exact and case-sensitive; a null scheme throws
   * NullPointerException, not ParseException.
   */
  public void setScheme(String scheme)
    throws ParseException
  {
    boolean bTraceEnabled = traceEnabled;
    try
    {
      if (scheme.equals(RTSP))
      {
        m_bSecure = false;
        m_scheme = RTSP;
        if (!bTraceEnabled) {
          return;
        }
      }
      
      if (scheme.equals(RTSPU))
      {
        m_bSecure = false;
        m_scheme = RTSPU;
        if (!bTraceEnabled) {
          return;
        }
      }
      if (scheme.equals(RTSPS))
      {
        m_bSecure = true;
        m_scheme = RTSPS;
        if (!bTraceEnabled) {
          return;
        }
      }
      // Reached when no constant matched; the message is the stored prefix followed by the
      // rejected text, with error offset 0.
      throw new ParseException(invalidSchemeMessage + scheme, 0);
    }
    catch (ParseException e)
    {
      throw e;
    }
  }
  
  public void setSecure(boolean bSecured)
  {
    m_bSecure = bSecured;
    // Unlike setScheme this never selects the third constant; false always resets to the plain
    // scheme.
    m_scheme = bSecured ? RTSPS : RTSP;
  }
  
  public String toString()
  {
    return encode();
  }
  
  // Decode the XOR-masked string constants.
  static
  {
    // Each character is XORed with a key that repeats every five positions, so index 5 uses the
    // same key as index 0; the same loop runs for each constant below.
    char[] _as = "".toCharArray();char c;
    int i;
    for (i = 0; _as.length > i; i++) {
      switch (i % 5)
      {
      case 0: 
        c = 'M';
        break;
      case 1: 
        c = '\001';
        break;
      case 2: 
        c = 'V';
        break;
      case 3: 
        c = 'K';
        break;
      case 4:
      default: 
        c = 'N';
      }
      _as[i] = ((char)(c ^ _as[i]));
    }
    // intern returns the pooled instance, so equal strings elsewhere share this one object.
    invalidSchemeMessage = new String(_as).intern();
    
    _as = "".toCharArray();
    for (i = 0; _as.length > i; i++) {
      switch (i % 5)
      {
      case 0: 
        c = 'M';
        break;
      case 1: 
        c = '\001';
        break;
      case 2: 
        c = 'V';
        break;
      case 3: 
        c = 'K';
        break;
      case 4:
      default: 
        c = 'N';
      }
      _as[i] = ((char)(c ^ _as[i]));
    }
    RTSPU = new String(_as).intern();
    
    _as = "".toCharArray();
    for (i = 0; _as.length > i; i++) {
      switch (i % 5)
      {
      case 0: 
        c = 'M';
        break;
      case 1: 
        c = '\001';
        break;
      case 2: 
        c = 'V';
        break;
      case 3: 
        c = 'K';
        break;
      case 4:
      default: 
        c = 'N';
      }
      _as[i] = ((char)(c ^ _as[i]));
    }
    RTSPS = new String(_as).intern();
    
    _as = "".toCharArray();
    for (i = 0; _as.length > i; i++) {
      switch (i % 5)
      {
      case 0: 
        c = 'M';
        break;
      case 1: 
        c = '\001';
        break;
      case 2: 
        c = 'V';
        break;
      case 3: 
        c = 'K';
        break;
      case 4:
      default: 
        c = 'N';
      }
      _as[i] = ((char)(c ^ _as[i]));
    }
    RTSP = new String(_as).intern();
  }
}
