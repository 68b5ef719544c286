/*
 * Models an SDP body as three ordered groups: generic fields, session-level fields, and media
 * descriptions that each own the fields following their opening line. parse splits the stored text
 * into lines with prepareHeaders, turns each line into an SDPField and routes it by name. The
 * first name check opens a new MediaDescription, fields seen before any media description go to
 * the session-level or generic list, and later fields join the latest description. encode writes
 * generic fields, then session-level fields, then each media description, so its output groups
 * fields rather than keeping the input's interleaving.
 */
package com.normetro.mimemessage;

import com.normetro.mimemessage.sdp.fields.SDPField;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SDPMessage extends MIMEMessage
{
   //------------------------------------
   //          Class variables
   //------------------------------------
   static
   {
      // Fills the two-entry text table from buffers XORed with one repeating five-value key.
      // strings[0] is the no-media parse error and strings[1] is the prefix for the too-few-lines
      // error.
      int counter = 0;
      String[] tmpStrings = new String[2];
      
      char[] buffer = "".toCharArray();
      for (int i=0, l=buffer.length ; i<l ; i++)
         buffer[i] ^= (i % 5 == 0) ? 101 : (i % 5 == 1) ? 15 : (i % 5 == 2) ? 23 : (i % 5 == 3) ? 101 : 49;
      
      tmpStrings[counter++] = new String(buffer).intern();
      buffer = "".toCharArray();
      for (int i=0, l=buffer.length ; i<l ; i++)
         buffer[i] ^= (i % 5 == 0) ? 101 : (i % 5 == 1) ? 15 : (i % 5 == 2) ? 23 : (i % 5 == 3) ? 101 : 49;
      
      tmpStrings[counter++] = new String(buffer).intern();
      strings = tmpStrings;
   }
   private static final String[] strings;

   //------------------------------------
   //          Fields
   //------------------------------------
   private List<MediaDescription> m_mediaDescriptions;
   private List<SDPField> m_genericFields;
   private List<SDPField> m_sessionLevelFields;


   //------------------------------------
   //          Constructors
   //------------------------------------
   /**
    * Constructor
    */
   public SDPMessage()
   {
      // All three lists start empty, so the add methods and encode work without any parsing.
      m_genericFields = new LinkedList<SDPField>();
      m_sessionLevelFields = new LinkedList<SDPField>();
      m_mediaDescriptions = new ArrayList<MediaDescription>();
   }


   /**
    * Constructor
    */
   protected SDPMessage(String message)
   {
      // Leaves every list null; they are created only by parse or lazily by the add methods.
      super(message);
   }

   //------------------------------------
   //          Public methods
   //------------------------------------
   public void addGenericField(SDPField field)
   {
      // Lazy creation covers messages made with the string constructor and not yet parsed.
      if (m_genericFields == null)
         m_genericFields = new LinkedList<SDPField>();
      m_genericFields.add(field);
   }
   
   public void addGenericFields(List<SDPField> fields)
   {
      if (m_genericFields == null)
         m_genericFields = new LinkedList<SDPField>();
      for (SDPField field : fields)
      {
         m_genericFields.add(field);
      }
   }
   
   public void addMediaDescription(MediaDescription description)
   {
      if (m_mediaDescriptions == null)
         m_mediaDescriptions = new LinkedList<MediaDescription>();
      m_mediaDescriptions.add(description);
   }
   
   public void addMediaDescriptions(List<MediaDescription> descriptions)
   {
      if (m_mediaDescriptions == null)
         m_mediaDescriptions = new LinkedList<MediaDescription>();
      for (MediaDescription description : descriptions)
         m_mediaDescriptions.add(description);
   }
   
    
   public void addSessionLevelField(SDPField field)
   {
      if (m_sessionLevelFields == null)
         m_sessionLevelFields = new LinkedList<SDPField>();
      m_sessionLevelFields.add(field);
   }
   
   public void addSessionLevelFields(List<SDPField> fields)
   {
      if (m_sessionLevelFields == null)
         m_sessionLevelFields = new LinkedList<SDPField>();
      for (SDPField field : fields)
         m_sessionLevelFields.add(field);
   }

   
   
   @Override
   public String encode()
   {
      // A message from the string constructor that was never parsed, or whose parse got a null
      // line list, has no generic or media list and encodes to an empty string. Session-level
      // fields are optional.
      if (m_genericFields == null || m_mediaDescriptions == null)
         return "";
      
      StringBuilder retVal = new StringBuilder();
      
      for (SDPField field : m_genericFields)
         retVal.append(field.encode());
      
      if (m_sessionLevelFields != null)
         for (SDPField field : m_sessionLevelFields)
            retVal.append(field.encode());
      
      if (m_mediaDescriptions != null)
         for (MediaDescription description : m_mediaDescriptions)
            retVal.append(description.encode());
      
      return retVal.toString();
   }


   /**
    * @return the generic field with the given name, or null
    */
   public SDPField getGenericField(String name)
   {
      // Linear scan that returns the first generic field with exactly that name, or null if none
      // matches or the list was never created.
      if (m_genericFields != null)
         for (SDPField field : m_genericFields)
            if (field.getName().equals(name))
               return field;
      return null;
   }


   /**
    * @return the m_mediaDescriptions
    */
   public List<MediaDescription> getMediaDescriptions()
   {
      // Returns the live list, so changes made by callers alter this message. It is null before
      // parse on a string-built message.
      return m_mediaDescriptions;
   }


   /**
    * @return the m_sessionLevelFields
    */
   public List<SDPField> getSessionLevelFields()
   {
      return m_sessionLevelFields;
   }

   /**
    * Parse mime message
    */
   @Override
   protected void parse() throws ParseException
   {
      List<String> tmpHeaders = prepareHeaders(m_message);
      // A null line list leaves the message's lists untouched.
      if (tmpHeaders != null)
      {
         // At least five lines are required; for example, three lines fail with strings[1]
         // followed by 3.
         if (tmpHeaders.size() < 5)
            throw new ParseException(strings[1] + tmpHeaders.size(), 0);
         m_genericFields = new LinkedList<SDPField>();
         m_sessionLevelFields = new LinkedList<SDPField>();
         // ArrayList because each field after a media line looks up the latest description by
         // index.
         m_mediaDescriptions = new ArrayList<MediaDescription>();
         MediaDescription current = null;
         for (String header : tmpHeaders)
         {
            SDPField field = SDPField.parseField(header);
            String name = field.getName();
            // A field matching this name opens a new MediaDescription and becomes its first field;
            // continue skips the session/generic routing below.
            if (name.equals(""))
            {
               current = new MediaDescription();
               current.addField(field);
               m_mediaDescriptions.add(current);
               continue;
            }
            // fields before the first media description belong to the session
            else if (m_mediaDescriptions.size() == 0)
               if ( name.equals("") ||
                    name.equals("") ||
                    name.equals("") ||
                    name.equals("") ||
                    name.equals("") )
                  m_sessionLevelFields.add(field);
               else
                  m_genericFields.add(field);
            else
               m_mediaDescriptions.get(m_mediaDescriptions.size()-1).addField(field);
         }
         // A body with enough lines but no media description is rejected with strings[0].
         if (m_mediaDescriptions.size() == 0)
            throw new ParseException(strings[0], 0);
      }
   }


   /**
    * Ordered fields for one media section, starting with the line that opened it.
    */
   public static class MediaDescription
   {
      private List<SDPField> m_mediaFields;
      
      
      /**
       * Constructor
       */
      public MediaDescription()
      {
         m_mediaFields = new LinkedList<SDPField>();
      }
      
      public void addField(SDPField field)
      {
         m_mediaFields.add(field);
      }
      
      public void addFields(List<SDPField> fields)
      {
         for (SDPField field : fields)
            m_mediaFields.add(field);
      }
      
      public String encode()
      {
         StringBuilder retVal= new StringBuilder();
         for (SDPField field : m_mediaFields)
            retVal.append(field.encode());
         return retVal.toString();
      }
      
      /**
       * Collects every field with the given name, in insertion order, into a new list that is
       * empty, never null, when nothing matches.
       */
      public List<SDPField> getFields(String name)
      {
         List<SDPField> retVal = new LinkedList<SDPField>();
         for (SDPField field : m_mediaFields)
            if (field.getName().equals(name))
               retVal.add(field);
         return retVal;
      }
   }
}
