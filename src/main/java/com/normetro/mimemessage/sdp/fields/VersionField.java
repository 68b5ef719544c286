/*
 * Holds the SDP protocol version under key "v" as a long, parsed from the value text and encoded
 * as its decimal string.
 */
package com.normetro.mimemessage.sdp.fields;

import java.text.ParseException;

/**
 * Protocol version: "v=0"
 */
public class VersionField extends SDPField
{
   private long m_version;

   public VersionField()
   {
      super("v");
   }

   @Override
   protected String encodeValue()
   {
      return Long.toString(m_version);
   }

   @Override
   protected void parseValue(String value) throws ParseException
   {
      m_version = number(value);
   }
}
