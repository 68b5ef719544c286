/*
 * Represents one MIME body part. parse splits the stored text at the first occurrence of
 * strings[1] into a header block and a body, turns each header line into an EntityHeader, and
 * passes the Content-Type header's type, subtype and boundary to MIMEMessage.parseMessage, which
 * builds the nested content. encode reverses this by writing the headers, then the strings[0]
 * separator, then the encoded content. The setters let a part be assembled without parsing.
 */
package com.normetro.mimemessage;

import com.normetro.mimemessage.entityheaders.ContentTypeEntityHeader;
import com.normetro.mimemessage.entityheaders.EntityHeader;
import com.normetro.mimemessage.entityheadersparser.EntityHeaderParser;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

/**
 * Generic MIME part
 */
public class PartMessage extends MIMEMessage
{
   //------------------------------------
   //          Class variables
   //------------------------------------
   static
   {
      int counter = 0;
      String[] tmpStrings = new String[5];
      char[] buffer = "".toCharArray();
      for (int i=0, l=buffer.length ; i<l ; i++)
         buffer[i] ^= (i % 5 == 0) ? 18 : (i % 5 == 1) ? 126 : (i % 5 == 2) ? 103 : (i % 5 == 3) ? 111 : 89;
      
      tmpStrings[counter++] = new String(buffer).intern();
      buffer = "".toCharArray();
      for (int i=0, l=buffer.length ; i<l ; i++)
         buffer[i] ^= (i % 5 == 0) ? 18 : (i % 5 == 1) ? 126 : (i % 5 == 2) ? 103 : (i % 5 == 3) ? 111 : 89;
      
      tmpStrings[counter++] = new String(buffer).intern();
      buffer = "".toCharArray();
      for (int i=0, l=buffer.length ; i<l ; i++)
         buffer[i] ^= (i % 5 == 0) ? 18 : (i % 5 == 1) ? 126 : (i % 5 == 2) ? 103 : (i % 5 == 3) ? 111 : 89;
      
      tmpStrings[counter++] = new String(buffer).intern();
      buffer = "".toCharArray();
      for (int i=0, l=buffer.length ; i<l ; i++)
         buffer[i] ^= (i % 5 == 0) ? 18 : (i % 5 == 1) ? 126 : (i % 5 == 2) ? 103 : (i % 5 == 3) ? 111 : 89;
      
      tmpStrings[counter++] = new String(buffer).intern();
      buffer = "".toCharArray();
      for (int i=0, l=buffer.length ; i<l ; i++)
         buffer[i] ^= (i % 5 == 0) ? 18 : (i % 5 == 1) ? 126 : (i % 5 == 2) ? 103 : (i % 5 == 3) ? 111 : 89;
      
      tmpStrings[counter++] = new String(buffer).intern();
      strings = tmpStrings;
   }

   /**
    * Shared text table. Index 0 is the header/body separator that encode writes, 1 is the marker
    * parse searches for, 2 and 3 are the default subtype and type, and 4 is the parse error
    * message.
    */
   private static final String[] strings;
    
   //------------------------------------
   //          Fields
   //------------------------------------
   private List<EntityHeader> m_headers;
   /**
    * encode needs this to be set first, either by parse or by setMessage.
    */
   private MIMEMessage m_content;


   //------------------------------------
   //          Constructors
   //------------------------------------
   
   
   /**
    * Constructor
    */
   public PartMessage(String content)
   {
      super(content);
   }
   
   //------------------------------------
   //          Public methods
   //------------------------------------
  
  
  
   @Override
   public String encode() 
   {
      StringBuilder retVal = new StringBuilder();
      // Headers stay null when parse found no header lines, and then neither headers nor the
      // strings[0] separator are written.
      if (m_headers != null)
      {
         for (EntityHeader header : m_headers)
            retVal.append(header.encode());
         
         retVal.append(strings[0]);
      }
      
      retVal.append(m_content.encode());
      return retVal.toString();
   }


   /**
    * @return the headers
    */
   public List<EntityHeader> getEntityHeaders()
   {
      return m_headers;
   }

   /**
    * @return the content
    */
   public MIMEMessage getMessage()
   {
      return m_content;
   }


   @Override
   public void parse() throws ParseException 
   {
      int index = m_message.indexOf(strings[1]);
      if (index == -1)
         throw new ParseException(strings[4], 0);
      
      // The header block keeps strings[0].length() characters past the match, and the body skips
      // twice that length. For example, a match at index 40 with a 2-character strings[0] gives
      // headers 0 to 41 and a body starting at 44.
      int headersEnd = index + strings[0].length();
      
      String headers = m_message.substring(0, headersEnd);
      String mainType = null;
      String subType = null;
      String boundary = null;
      List<String> headerList = prepareHeaders(headers);
      // With no header lines, m_headers is left null rather than set to an empty list.
      if (headerList.size() != 0)
      {
         m_headers = new LinkedList<EntityHeader>();
         ContentTypeEntityHeader cHeader = null;
         for (String header : headerList)
         {
            EntityHeader eHeader = EntityHeaderParser.parseEntityHeader(header);
            m_headers.add(eHeader);
            // If several Content-Type headers appear, the last one read wins.
            if (eHeader instanceof ContentTypeEntityHeader)
               cHeader = (ContentTypeEntityHeader)eHeader;
         }
         if (cHeader != null)
         {
            mainType = cHeader.getContentType();
            subType = cHeader.getContentSubType();
            boundary = cHeader.getBoundary();
         }
      }
      
      // A missing Content-Type header, or one without a type or subtype, falls back to the
      // defaults in strings[3] and strings[2], and any boundary is dropped with them.
      if (mainType == null || subType == null)
      {
         mainType = strings[3];
         subType = strings[2];
         boundary = null;
      }

      m_content = MIMEMessage.parseMessage(m_message.substring(index + strings[0].length() * 2, m_message.length()), mainType, subType, boundary);
   }

   /**
    * @param headers the headers to set
    */
   public void setEntityHeaders(List<EntityHeader> headers)
   {
      m_headers = headers;
   }

   /**
    * @param content the content to set
    */
   public void setMessage(MIMEMessage content)
   {
      m_content = content;
   }
}
