/*
 * Base for headers that carry name/value parameters, kept in a NameValueList that subclasses reach
 * through m_parameters and render in encodeBody. Stored values may be String, boxed numbers,
 * Boolean, URI or QuotedObject, and the getParameterAs methods convert whatever is stored at read
 * time. The numeric getters fall back to -1 and the boolean getter to false. clone gives the copy
 * its own cloned parameter list.
 */
package com.normetro.http.header.impl;

import com.normetro.http.address.URI;
import com.normetro.http.address.URIImpl;
import com.normetro.http.header.ParametersHeader;
import com.normetro.http.util.NameValueList;
import com.normetro.http.util.QuotedObject;

import java.text.ParseException;
import java.util.Iterator;

/**
 * HTTP header with parameters (name/value pairs).
 */
public
abstract 
class ParametersHeaderImpl 
extends HTTPHeader 
implements ParametersHeader {

  /**
   * Entry 0 names the parameter list each time it is created or reset. Entries 1 and 2 are the
   * Error messages of the quoted-parameter lookups.
   */
  private static final String[] stringTable = new String[] {"", "", ""};

  protected NameValueList m_parameters;
  /**
   * Kept so that removeParameters can rebuild an empty list with the same separator the
   * constructor chose.
   */
  private String m_separator;

  /**
   * Default constructor.
   */
  public ParametersHeaderImpl() {
    m_separator = "";
    m_parameters = new NameValueList(stringTable[0], m_separator);
  }

  /**
   * Constructor with type.
   * @param type
   */
  public ParametersHeaderImpl(String type) {
    super(type);
    m_separator = "";
    m_parameters = new NameValueList(stringTable[0], m_separator);
  }

  /**
   * Constructor with type and separator.
   * @param type
   * @param separator
   */
  public ParametersHeaderImpl(String type, String separator) {
    super(type);
    m_separator = separator;
    m_parameters = new NameValueList(stringTable[0], m_separator);
  }

  public Object clone() {
    // The copy is given its own clone of the list in place of the original's list reference, so
    // setParameter on one header does not reach the other through a shared list.
    ParametersHeaderImpl hdr = (ParametersHeaderImpl)super.clone();
    try {
      // m_parameters can be null after setParameters(null), in which case the copy keeps whatever
      // super.clone produced.
      if (m_parameters != null) {
        hdr.m_parameters = (NameValueList)m_parameters.clone();
      }
    } catch (NumberFormatException pe) {
      throw pe;
    }
    return hdr;
  }

  public abstract String encodeBody();

  public String getParameter(String name) {
    return (String)m_parameters.getValue(name);
  }

  public boolean getParameterAsBoolean(String name) {
    Object val = getParameterValue(name);

    // An absent parameter, or one of an unhandled type, yields false. A Boolean is returned
    // directly, and a String goes through Boolean.valueOf, so only a case-insensitive true gives
    // true, e.g. yes gives false.
    boolean b = false;
    if (val == null) {
    } else {
      try {
        if ((val instanceof Boolean)) {
          return ((Boolean)val).booleanValue();
        }
      } catch (NumberFormatException pe) {
        throw pe;
      }
      try {
        if ((val instanceof String))
          return Boolean.valueOf((String)val).booleanValue();
      } catch (NumberFormatException pe) {
        throw pe;
      }
      try {
        if ((val instanceof QuotedObject))
          b = ((QuotedObject)val).getAsBoolean();
      } catch (NumberFormatException pe) {
        throw pe;
      }
    }
    return b;
  }

  public float getParameterAsFloat(String name) {
    Object val = getParameterValue(name);

    // -1 means both absent and unparsable. For a String rejected by Float.parseFloat, the inner
    // catches rethrow and the outermost catch swallows the exception, leaving i at -1. For
    // example, 2.5 gives 2.5 and abc gives -1. Values of other non-quoted types are read through
    // Number.
    float i = -1.0F;
    try {
      if (val == null) {
      } else {
        try {
          if ((val instanceof String)) {
            i = Float.parseFloat((String)val);
          }
          else {
            try {
              if ((val instanceof QuotedObject)) {
                i = ((QuotedObject)val).getAsFloat();
              }
              else {
                i = ((Number)val).floatValue(); } } catch (NumberFormatException pe) { throw pe; } 
          }
        } catch (NumberFormatException pe) {
          throw pe;
        }
      }
    } catch (NumberFormatException e) {
    }
    return i;
  }

  public int getParameterAsHexInt(String name) {
    Object val = getParameterValue(name);

    // Strings are parsed in base 16, e.g. ff gives 255, while zz falls through to -1 the same way
    // as in the float getter. Non-quoted, non-String values are cast to Integer.
    int i = -1;
    try {
      if (val == null) {
      }
      else
        try {
          if ((val instanceof String)) {
            i = Integer.parseInt((String)val, 16);
          }
          else {
            try {
              if ((val instanceof QuotedObject))
                i = ((QuotedObject)val).getAsHexInt();
              else
                i = ((Integer)val).intValue();
            }
            catch (NumberFormatException pe) {
              throw pe;
            }
          }
        } catch (NumberFormatException pe) {
          throw pe;
        }
    }
    catch (NumberFormatException e) {
    }
    return i;
  }

  public int getParameterAsInt(String name) {
    Object val = getParameterValue(name);

    // Decimal parsing, e.g. 42 gives 42, while 4.2 is rejected by parseInt and gives -1.
    int i = -1;
    try {
      if (val == null) {
      }
      else
        try {
          if ((val instanceof String)) {
            i = Integer.parseInt((String)val);
          }
          else {
            try {
              if ((val instanceof QuotedObject))
                i = ((QuotedObject)val).getAsInt();
              else
                i = ((Integer)val).intValue();
            }
            catch (NumberFormatException pe) {
              throw pe;
            }
          }
        } catch (NumberFormatException pe) {
          throw pe;
        }
    }
    catch (NumberFormatException e) {
    }
    return i;
  }

  public long getParameterAsLong(String name) {
    Object val = getParameterValue(name);

    // Non-quoted, non-String values go through Number.longValue, so a stored Float of 2.9 gives 2.
    long i = -1L;
    try {
      if (val == null) {
      }
      else
        try {
          if ((val instanceof String)) {
            i = Long.parseLong((String)val);
          }
          else {
            try {
              if ((val instanceof QuotedObject))
                i = ((QuotedObject)val).getAsLong();
              else
                i = ((Number)val).longValue();
            }
            catch (NumberFormatException pe) {
              throw pe;
            }
          }
        } catch (NumberFormatException pe) {
          throw pe;
        }
    }
    catch (NumberFormatException e) {
    }
    return i;
  }

  public String getParameterAsString(String name) {
    Object val = getParameterValue(name);

    // A QuotedObject yields its inner value cast to String. Any other type, such as the Integer
    // stored by setParameter(name, int), yields null rather than its text.
    String s = null;
    if (val == null) {
      s = null;
    } else {
      try {
        if ((val instanceof String)) {
          return (String)val;
        }
      } catch (NumberFormatException pe) {
        throw pe;
      }
      try {
        if ((val instanceof QuotedObject))
          s = (String)((QuotedObject)val).getValue();
        else
          s = null;
      }
      catch (NumberFormatException pe) {
        throw pe;
      }
    }
    return s;
  }

  public URI getParameterAsURI(String name) {
    // A stored URI or QuotedObject is returned directly. Anything else is cast to String and
    // parsed, and a ParseException from URIImpl leaves null as the result.
    URI uri = null;
    try {
      Object val = getParameterValue(name);
      if ((val instanceof URI))
        return (URI)val;
      try {
        if ((val instanceof QuotedObject)) {
          return ((QuotedObject)val).getAsURI();
        }
      } catch (NumberFormatException pe) {
        throw pe;
      }
      uri = new URIImpl((String)val);
    }
    catch (ParseException ex)
    {
      // unparsable value: null is returned
    }
    return uri;
  }

  public Iterator<String> getParameterNames() {
    return m_parameters.getNames();
  }

  public Object getParameterValue(String name) {
    return m_parameters.getValue(name);
  }

  /**
   * Hands out the list object itself, so changes a caller makes to it change this header.
   */
  public NameValueList getParameters() {
    return m_parameters;
  }

  public Object getQuotedParameter(String key) {
    Object val = m_parameters.getValue(key);
    try {
      if ((val instanceof QuotedObject)) {
        return ((QuotedObject)val).getValue();
      }
    } catch (NumberFormatException pe) {
      throw pe;
    }
    // Reached when the key is absent or its value is not quoted; an Error is thrown instead of
    // returning null.
    throw new Error(stringTable[2]);
  }

  public String getQuotedParameterAsString(String key) {
    Object val = m_parameters.getValue(key);
    try {
      // Needs both a QuotedObject and a String inside it. Any other case, including an absent key,
      // throws Error.
      if ((!(val instanceof QuotedObject)) || (!(((QuotedObject)val).getValue() instanceof String))) {
        throw new Error(stringTable[1]);
      }
      return (String)((QuotedObject)val).getValue();
    }
    catch (NumberFormatException pe)
    {
      throw pe;
    }
  }

  public boolean hasParameter(String name) {
    try {
      return m_parameters.hasName(name);
    } catch (NumberFormatException pe) {
      throw pe;
    }
  }

  public boolean hasParameters() {
    try
    {
      return !m_parameters.isEmpty();
    } catch (NumberFormatException pe) {
      throw pe;
    }
  }

  public void removeParameter(String name) {
    try
    {
      m_parameters.removeName(name);
    } catch (NumberFormatException pe) {
      throw pe;
    }
  }

  public void removeParameters() {
    // Swaps in a new list instead of clearing the old one, so a list obtained earlier through
    // getParameters keeps its entries.
    m_parameters = new NameValueList(stringTable[0], m_separator);
  }

  public void setParameter(String name, float value) {
    // The primitive overloads store boxed values. Such values are read back by the numeric or
    // boolean getters, while getParameterAsString returns null for them.
    m_parameters.setValue(name, new Float(value));
  }

  public void setParameter(String name, int value) {
    m_parameters.setValue(name, new Integer(value));
  }

  public void setParameter(String name, Object value) {
    m_parameters.setValue(name, value);
  }

  public void setParameter(String name, String value) throws ParseException {
    m_parameters.setValue(name, value);
  }

  public void setParameter(String name, boolean value) {
    m_parameters.setValue(name, new Boolean(value));
  }

  public void setParameters(NameValueList nvlist) {
    // Adopts the caller's list without copying, so later changes made on either side are shared.
    m_parameters = nvlist;
  }

  public void setQuotedParameter(String key, QuotedObject value) {
    m_parameters.setValue(key, value);
  }
}
