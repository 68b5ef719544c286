/*
 * SDP "b=" line holding a bandwidth type and a value, with the type defaulting to AS. Parsing
 * splits at the first colon; for example, "AS:512" gives type AS and value 512.
 */
package com.normetro.mimemessage.sdp.fields;

import java.text.ParseException;

/**
 * Bandwidth in kb/s: "b=AS:&lt;bandwidth&gt;"
 */
public class BandwidthField extends SDPField
{
   private String m_type = "AS";
   private int m_bandwidth;

   public BandwidthField()
   {
      super("b");
   }

   public void setBandwidth(int bandwidth)
   {
      m_bandwidth = bandwidth;
   }

   @Override
   protected String encodeValue()
   {
      return m_type + ":" + m_bandwidth;
   }

   @Override
   protected void parseValue(String value) throws ParseException
   {
      // A value with no colon, or with a non-numeric bandwidth, fails with ParseException.
      int colon = value.indexOf(':');
      if (colon == -1)
         throw new ParseException("Bad SDP bandwidth: " + value, 0);
      m_type = value.substring(0, colon);
      m_bandwidth = (int) number(value.substring(colon + 1));
   }
}
