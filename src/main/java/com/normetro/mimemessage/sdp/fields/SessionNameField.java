/*
 * Carries the SDP session name under key "s": parsing stores the value text as given, and encoding
 * returns it unchanged.
 */
package com.normetro.mimemessage.sdp.fields;

/**
 * Session name: "s=&lt;name&gt;"
 */
public class SessionNameField extends SDPField
{
   private String m_sessionName;

   public SessionNameField()
   {
      super("s");
   }

   public void setSessionName(String sessionName)
   {
      m_sessionName = sessionName;
   }

   @Override
   protected String encodeValue()
   {
      // Null until set or parsed.
      return m_sessionName;
   }

   @Override
   protected void parseValue(String value)
   {
      m_sessionName = value;
   }
}
