/*
 * The minimal contract for addresses: cloning, the scheme, and a test for the RTSP kind.
 */
package com.normetro.rtsp.address;

public abstract interface URI
  extends Cloneable
{
  public abstract Object clone();
  
  public abstract String getScheme();
  
  public abstract boolean isRtspURL();
  
  public abstract String toString();
}
