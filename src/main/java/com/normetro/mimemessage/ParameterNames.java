/*
 * Holds one constant, MODE, computed once at interface initialization by XORing each character
 * with a repeating five-value key and interning the result.
 */
package com.normetro.mimemessage;

public interface ParameterNames
{
   
   public final static String MODE = decodeMode();
         
   static String decodeMode()
   {
      char[] buffer = "".toCharArray();
      for (int i=0, l=buffer.length ; i<l ; i++)
         buffer[i] ^= (i % 5 == 0) ? 113 : (i % 5 == 1) ? 19 : (i % 5 == 2) ? 77 : (i % 5 == 3) ? 67 : 46;
  
      return new String(buffer).intern();
   }
}
