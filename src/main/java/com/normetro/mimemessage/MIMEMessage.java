/*
 * Base of MIME message bodies. parseMessage picks a concrete body class from the media type,
 * passes it the raw content through the protected constructor and then calls its parse, so a
 * returned message is already parsed. Subclasses keep the raw text in m_message and rebuild their
 * text form in encode, which toString also uses. prepareHeaders is a shared helper that turns a
 * header block into unfolded, CRLF-terminated lines.
 */
package com.normetro.mimemessage;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

/**
 * Base class of all MIME message bodies
 */
public abstract class MIMEMessage
{
   //------------------------------------
   //          Fields
   //------------------------------------
   protected String m_message;


   //------------------------------------
   //          Constructors
   //------------------------------------
   /**
    * Constructor
    */
   protected MIMEMessage()
   {
   }

   /**
    * Constructor
    */
   protected MIMEMessage(String message)
   {
      m_message = message;
   }

   //------------------------------------
   //          Public methods
   //------------------------------------
   public abstract String encode();

   @Override
   public String toString()
   {
      return encode();
   }

   /**
    * Create the message for the given media type and parse it:
    * multipart into PartMessages, application/sdp into an SDPMessage, else text
    */
   public static MIMEMessage parseMessage(String content, String type, String subType, String boundary) throws ParseException
   {
      MIMEMessage message;
      // A multipart type with no boundary parameter falls through to TextMessage, because
      // MultipartMessage cannot split without one; type names compare case-insensitively.
      if ("multipart".equalsIgnoreCase(type) && boundary != null)
         message = new MultipartMessage(content, boundary);
      else if ("application".equalsIgnoreCase(type) && "sdp".equalsIgnoreCase(subType))
         message = new SDPMessage(content);
      else
         message = new TextMessage(content);
      // parse must run before the message is returned, because MultipartMessage's getParts and
      // encode read a list that only parse creates.
      message.parse();
      return message;
   }

   //------------------------------------
   //          Protected methods
   //------------------------------------
   protected abstract void parse() throws ParseException;

   /**
    * Split text into lines up to the first blank line, each keeping its "\r\n";
    * lines starting with SP or HT are folded into the previous one
    */
   protected List<String> prepareHeaders(String text)
   {
      StringBuilder buffer = new StringBuilder(text);
      // Leading whitespace and blank lines are dropped first, so an empty line at the start is not
      // taken as the end of the headers.
      while (buffer.length() > 0 && " \t\r\n".indexOf(buffer.charAt(0)) != -1)
         buffer.deleteCharAt(0);

      LinkedList<String> lines = new LinkedList<String>();
      int pos = 0;
      while (pos < buffer.length())
      {
         int end = buffer.indexOf("\r\n", pos);
         // A last line with no CRLF runs to the end of the text and is kept without one.
         end = (end == -1) ? buffer.length() : end + 2;
         String line = buffer.substring(pos, end);
         pos = end;
         // The first blank line ends the header block, and the rest of the text is ignored.
         if (line.equals("\r\n"))
            break;

         if (line.charAt(0) == ' ' || line.charAt(0) == '\t')
         {
            while (line.length() > 0 && (line.charAt(0) == ' ' || line.charAt(0) == '\t'))
               line = line.substring(1);
            if (lines.size() != 0)
            {
               String lastLine = lines.removeLast();
               // Folding drops the previous line's CRLF and joins the two with one space. For
               // example, "A: b\r\n" followed by "\tc\r\n" gives "A: b c\r\n". A continuation line
               // with no previous line is kept on its own, stripped of its leading blanks.
               line = lastLine.substring(0, lastLine.length() - 2) + " " + line;
            }
         }
         lines.add(line);
      }
      return lines;
   }
}
