/*
 * SDP "m=" line made of media, port, transport protocol and one or more formats. The protocol
 * defaults to RTP/AVP, and formats keep their order when parsing and when encoding.
 */
package com.normetro.mimemessage.sdp.fields;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

/**
 * Media name: "m=&lt;media&gt; &lt;port&gt; &lt;proto&gt; &lt;fmt&gt; ..."
 */
public class MediaDescriptionField extends SDPField
{
   private String m_media;
   private int m_port;
   private String m_protocol = "RTP/AVP";
   private List<String> m_formats = new LinkedList<String>();

   public MediaDescriptionField()
   {
      super("m");
   }

   public void setMedia(String media)
   {
      m_media = media;
   }

   public void setPort(int port)
   {
      m_port = port;
   }

   public void addFormat(String format)
   {
      m_formats.add(format);
   }

   @Override
   protected String encodeValue()
   {
      StringBuilder retVal = new StringBuilder();
      retVal.append(m_media).append(' ').append(m_port).append(' ').append(m_protocol);
      for (String format : m_formats)
         retVal.append(' ').append(format);
      return retVal.toString();
   }

   @Override
   protected void parseValue(String value) throws ParseException
   {
      String[] words = value.split(" ");
      // At least one format is required; for example, "video 0 RTP/AVP 96 97" gives port 0 and
      // formats 96 and 97. Splitting is on single spaces, so a doubled space yields an empty word.
      if (words.length < 4)
         throw new ParseException("Bad SDP media: " + value, 0);
      m_media = words[0];
      m_port = (int) number(words[1]);
      m_protocol = words[2];
      for (int i = 3; i < words.length; i++)
         m_formats.add(words[i]);
   }
}
