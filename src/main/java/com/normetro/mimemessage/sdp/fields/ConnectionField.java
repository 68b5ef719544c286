/*
 * SDP "c=" line made of network type, address type and address. setAddress derives the address
 * type itself, and parseValue requires exactly three space-separated words.
 */
package com.normetro.mimemessage.sdp.fields;

import java.text.ParseException;

/**
 * Connection data: "c=IN &lt;addrtype&gt; &lt;address&gt;"
 */
public class ConnectionField extends SDPField
{
   private String m_networkType = "IN";
   private String m_addressType = "IP4";
   private String m_address;

   public ConnectionField()
   {
      super("c");
   }

   public void setAddress(String address)
   {
      m_address = address;
      m_addressType = address.indexOf(':') != -1 ? "IP6" : "IP4";
   }

   @Override
   protected String encodeValue()
   {
      return m_networkType + " " + m_addressType + " " + m_address;
   }

   @Override
   protected void parseValue(String value) throws ParseException
   {
      String[] words = words(value, 3);
      m_networkType = words[0];
      m_addressType = words[1];
      m_address = words[2];
   }
}
