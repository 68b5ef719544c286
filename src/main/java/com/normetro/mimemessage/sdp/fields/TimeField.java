/*
 * Holds an SDP timing pair under key "t": parsing splits the value into two numbers, and encoding
 * joins them with one space.
 */
package com.normetro.mimemessage.sdp.fields;

import java.text.ParseException;

/**
 * Timing: "t=&lt;start&gt; &lt;stop&gt;", "t=0 0" for an unbounded session
 */
public class TimeField extends SDPField
{
   private long m_start;
   private long m_stop;

   public TimeField()
   {
      super("t");
   }

   @Override
   protected String encodeValue()
   {
      // Example: start 0 and stop 0 encode as "0 0".
      return m_start + " " + m_stop;
   }

   @Override
   protected void parseValue(String value) throws ParseException
   {
      String[] words = words(value, 2);
      m_start = number(words[0]);
      m_stop = number(words[1]);
   }
}
