/*
 * Holds a multipart body as PartMessages. parse cuts the raw text at each CRLF followed by "--"
 * plus the boundary and parses every piece. encode writes the parts back between delimiter lines
 * and ends with the closing delimiter. parse must run before getParts or encode, because both use
 * the list it builds.
 */
package com.normetro.mimemessage;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

/**
 * Multipart body: the parts between its boundary lines, each a PartMessage
 */
public class MultipartMessage extends MIMEMessage
{
   //------------------------------------
   //          Fields
   //------------------------------------
   private String m_boundary;
   /**
    * Null until parse runs.
    */
   private List<PartMessage> m_parts;


   //------------------------------------
   //          Constructors
   //------------------------------------
   /**
    * Constructor
    */
   public MultipartMessage(String content, String boundary)
   {
      super(content);
      m_boundary = boundary;
   }

   //------------------------------------
   //          Public methods
   //------------------------------------
   @Override
   public String encode()
   {
      StringBuilder retVal = new StringBuilder();
      for (PartMessage part : m_parts)
         retVal.append("--").append(m_boundary).append("\r\n").append(part.encode()).append("\r\n");
      retVal.append("--").append(m_boundary).append("--\r\n");
      return retVal.toString();
   }

   /**
    * @return the parts
    */
   public List<PartMessage> getParts()
   {
      return m_parts;
   }

   /**
    * Split the body at its delimiter lines ("--" boundary) and parse each part
    */
   @Override
   protected void parse() throws ParseException
   {
      String delimiter = "--" + m_boundary;
      m_parts = new LinkedList<PartMessage>();
      // The first delimiter may open the body or follow a CRLF; any text before it is skipped.
      int start = m_message.startsWith(delimiter) ? 0 : m_message.indexOf("\r\n" + delimiter);
      if (start == -1)
         throw new ParseException("No boundary " + m_boundary, 0);
      // Moves to the CRLF that ends the delimiter line; part content starts two characters later.
      start = m_message.indexOf("\r\n", start + (start == 0 ? 0 : 2));
      while (start != -1)
      {
         int end = m_message.indexOf("\r\n" + delimiter, start + 2);
         if (end == -1)
            throw new ParseException("No closing boundary " + m_boundary, start);
         PartMessage part = new PartMessage(m_message.substring(start + 2, end));
         part.parse();
         m_parts.add(part);
         end += 2 + delimiter.length();
         // A "--" right after a delimiter marks the closing one and ends the loop. Otherwise the
         // next part begins after that line's CRLF, and if no CRLF follows, start is -1 and
         // parsing stops.
         start = m_message.startsWith("--", end) ? -1 : m_message.indexOf("\r\n", end);
      }
   }
}
