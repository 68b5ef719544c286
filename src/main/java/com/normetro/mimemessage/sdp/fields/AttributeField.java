/*
 * SDP "a=" line kept as one opaque string. parseValue stores everything after "=" and encodeValue
 * writes it back, so "rtpmap:96 H264/90000" keeps its colon and spaces.
 */
package com.normetro.mimemessage.sdp.fields;

/**
 * Attribute: "a=&lt;attribute&gt;" or "a=&lt;attribute&gt;:&lt;value&gt;"
 */
public class AttributeField extends SDPField
{
   private String m_attribute;

   public AttributeField()
   {
      super("a");
   }

   /**
    * @param attribute the whole text after "a="
    */
   public void setAttributeField(String attribute)
   {
      m_attribute = attribute;
   }

   @Override
   protected String encodeValue()
   {
      return m_attribute;
   }

   @Override
   protected void parseValue(String value)
   {
      m_attribute = value;
   }
}
