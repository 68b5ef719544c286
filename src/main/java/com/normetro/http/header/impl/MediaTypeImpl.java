/*
 * Holds a media type as two independent strings, a type and a subtype, which setters fill and
 * encode joins. clone relies on Object.clone, so the copy points at the same String objects;
 * strings are immutable, so the copy still behaves independently.
 */
package com.normetro.http.header.impl;

import com.normetro.http.header.MediaType;

/**
 * Auxiliary class with contentType and contentSubType components 
 */
class MediaTypeImpl 
extends Object 
implements MediaType, Cloneable {

  private static final String cloneErrorMessage = "";

  private String m_subtype;
  private String m_type;


  /**
   * Default constructor.
   */
  public MediaTypeImpl() {
  }

  /**
   * Override <code>Object.clone()</code> and declare public.
   */
  public Object clone() {
    try {
      // This cannot fail because the class implements Cloneable. The throw after the catch only
      // gives the method a terminating statement.
      return super.clone();
    } catch (CloneNotSupportedException ignore) {}
    throw new Error(cloneErrorMessage);
  }

  /**
   * Encode value.
   */
  public String encode() {
    // Parts that were never set are appended by StringBuffer as the text null.
    return new StringBuffer().append(m_type).append("").append(m_subtype).toString();
  }

  public String getContentSubType() {
    return m_subtype;
  }

  public String getContentType() {
    return m_type;
  }

  public void setContentSubType(String nContentSubType) {
    m_subtype = nContentSubType;
  }

  public void setContentType(String nContentType) {
    m_type = nContentType;
  }
}
