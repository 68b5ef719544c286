/*
 * SDP "o=" line made of user name (default "-"), session id and version as longs, network type,
 * address type and address. Encoding writes the six values separated by spaces; parsing needs
 * exactly six words, with a numeric id and version.
 */
package com.normetro.mimemessage.sdp.fields;

import java.text.ParseException;

/**
 * Origin: "o=&lt;username&gt; &lt;sess-id&gt; &lt;sess-version&gt; IN &lt;addrtype&gt; &lt;address&gt;"
 */
public class OriginField extends SDPField
{
   private String m_userName = "-";
   private long m_sessionId;
   private long m_sessionVersion;
   private String m_networkType = "IN";
   private String m_addressType = "IP4";
   private String m_address;

   public OriginField()
   {
      super("o");
   }

   public void setSessionId(long sessionId)
   {
      m_sessionId = sessionId;
   }

   public void setSessionVersion(long sessionVersion)
   {
      m_sessionVersion = sessionVersion;
   }

   public void setAddress(String address)
   {
      m_address = address;
      // As in ConnectionField, a colon in the address selects IP6; otherwise the type is IP4.
      m_addressType = address.indexOf(':') != -1 ? "IP6" : "IP4";
   }

   @Override
   protected String encodeValue()
   {
      return m_userName + " " + m_sessionId + " " + m_sessionVersion + " " + m_networkType + " " + m_addressType + " " + m_address;
   }

   @Override
   protected void parseValue(String value) throws ParseException
   {
      String[] words = words(value, 6);
      m_userName = words[0];
      m_sessionId = number(words[1]);
      m_sessionVersion = number(words[2]);
      m_networkType = words[3];
      m_addressType = words[4];
      m_address = words[5];
   }
}
