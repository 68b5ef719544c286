/*
 * Base of SDP lines. Each subclass carries its one-letter type and converts the text after "=" in
 * both directions. parseField strips the line ending, checks the "x=" shape, picks the subclass by
 * the first letter and lets it parse the rest, while encode rebuilds "x=value\r\n". words and
 * number are shared helpers that turn malformed values into ParseException, so callers see one
 * failure type.
 */
package com.normetro.mimemessage.sdp.fields;

import java.text.ParseException;

/**
 * One SDP line (RFC 4566): "&lt;type&gt;=&lt;value&gt;\r\n"
 */
public abstract class SDPField
{
   //------------------------------------
   //          Fields
   //------------------------------------
   private String m_name;


   //------------------------------------
   //          Constructors
   //------------------------------------
   /**
    * Constructor
    */
   protected SDPField(String name)
   {
      m_name = name;
   }

   //------------------------------------
   //          Public methods
   //------------------------------------
   /**
    * @return the one-letter type of the field
    */
   public String getName()
   {
      return m_name;
   }

   public String encode()
   {
      // Every encoded field ends in CRLF, so fields can be concatenated directly into a body.
      return m_name + "=" + encodeValue() + "\r\n";
   }

   /**
    * Read one SDP line back into the field of its type
    */
   public static SDPField parseField(String line) throws ParseException
   {
      // Only a CRLF ending is removed; a lone LF stays in the value.
      if (line.endsWith("\r\n"))
         line = line.substring(0, line.length() - 2);
      // The type must be a single character followed by "="; a line such as "v=" passes this check
      // and reaches parseValue with "".
      if (line.length() < 2 || line.charAt(1) != '=')
         throw new ParseException("Bad SDP line: " + line, 0);

      SDPField field;
      switch (line.charAt(0))
      {
         case 'v': field = new VersionField(); break;
         case 'o': field = new OriginField(); break;
         case 's': field = new SessionNameField(); break;
         case 'c': field = new ConnectionField(); break;
         case 't': field = new TimeField(); break;
         case 'a': field = new AttributeField(); break;
         case 'm': field = new MediaDescriptionField(); break;
         case 'b': field = new BandwidthField(); break;
         // Unknown letters are kept as OtherField, so they survive a parse and encode round trip
         // unchanged.
         default:  field = new OtherField(line.substring(0, 1)); break;
      }
      field.parseValue(line.substring(2));
      return field;
   }

   //------------------------------------
   //          Protected methods
   //------------------------------------
   /**
    * @return the text after "="
    */
   protected abstract String encodeValue();

   /**
    * Set the field from the text after "="
    */
   protected abstract void parseValue(String value) throws ParseException;

   /**
    * Split a value into exactly count words
    */
   protected static String[] words(String value, int count) throws ParseException
   {
      // String.split drops trailing empty strings, so a trailing space is ignored, but a doubled
      // space inside yields an empty word that counts toward the total.
      String[] words = value.split(" ");
      if (words.length != count)
         throw new ParseException("Bad SDP value: " + value, 0);
      return words;
   }

   /**
    * Parse a decimal number
    */
   protected static long number(String text) throws ParseException
   {
      try
      {
         return Long.parseLong(text);
      }
      catch (NumberFormatException e)
      {
         // Long.parseLong accepts an optional sign; non-digits and values beyond long range both
         // end up here.
         throw new ParseException("Bad SDP number: " + text, 0);
      }
   }

   /**
    * Field of a type without its own class; keeps its value as text
    */
   private static class OtherField extends SDPField
   {
      /**
       * Raw text after "=", written back unchanged.
       */
      private String m_value;

      OtherField(String name)
      {
         super(name);
      }

      @Override
      protected String encodeValue()
      {
         return m_value;
      }

      @Override
      protected void parseValue(String value)
      {
         m_value = value;
      }
   }
}
