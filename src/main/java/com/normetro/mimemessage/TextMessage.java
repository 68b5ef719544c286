package com.normetro.mimemessage;

import java.text.ParseException;

/**
 * Class for handing all text message types 
 * 
 */
public class TextMessage extends MIMEMessage
{
   /**
    * Constructor
    */
   public TextMessage(String message)
   {
      super(message);
   }

   @Override
   public String encode()
   {
      return m_message;
   }
   
   @Override
   protected void parse() throws ParseException { }

}
