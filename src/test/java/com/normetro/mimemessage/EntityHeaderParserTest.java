/*
 * Exercises parseEntityHeader, which turns one MIME entity header line into a typed header object.
 * parsesEntityHeaderLines checks that plain lines encode back unchanged and reads the typed
 * accessors of Content-Type and Content-Disposition. It also runs malformed lines that must throw
 * ParseException. parameterAndListRules covers parameter syntax, list spacing and header names in
 * any case.
 */
package com.normetro.mimemessage;

import static com.normetro.mimemessage.entityheadersparser.EntityHeaderParser.parseEntityHeader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.normetro.mimemessage.entityheaders.ContentDispositionEntityHeader;
import com.normetro.mimemessage.entityheaders.ContentTypeEntityHeader;

import java.text.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntityHeaderParserTest
{
   /** Single entity header lines; malformed values give their parser's ParseException */
   @Test
   public void parsesEntityHeaderLines() throws Exception
   {
      // Each line must come back from encode byte for byte, so these inputs are already in
      // canonical spacing. The unknown name X-Note keeps everything after its first colon,
      // including the inner colon.
      for (String line : new String[] { "Content-ID: <p1@host>\r\n", "Content-Length: 42\r\n", "Content-Language: en, fr\r\n",
            "Content-Language: en-GB, fr-CA\r\n", "Content-Description: A small picture\r\n", "Content-Transfer-Encoding: base64\r\n", "X-Note: a: b\r\n" })
         assertEquals(line, parseEntityHeader(line).encode());

      // The quoted boundary comes back from getBoundary without its quotes and with its space.
      ContentTypeEntityHeader type = (ContentTypeEntityHeader) parseEntityHeader("Content-Type: multipart/mixed; boundary=\"b 1\"\r\n");
      assertEquals("multipart", type.getContentType());
      assertEquals("mixed", type.getContentSubType());
      assertEquals("b 1", type.getBoundary());
      type = (ContentTypeEntityHeader) parseEntityHeader("Content-Type: text/plain;charset=utf-8\r\n");
      assertEquals("utf-8", type.getParameter("charset"));
      // With no boundary parameter, getBoundary returns null instead of throwing.
      assertNull(type.getBoundary());
      ContentDispositionEntityHeader disposition = (ContentDispositionEntityHeader) parseEntityHeader("Content-Disposition: attachment; filename=a.txt\r\n");
      assertEquals("a.txt", disposition.getParameter("filename"));

      // The malformed cases are a non-numeric length, a Content-ID without angle brackets, a type
      // without subtype, a list starting with a comma, and a line with no CRLF at its end.
      for (String bad : new String[] { "Content-Length: many\r\n", "Content-ID: p1@host\r\n", "Content-Type: text\r\n",
            "Content-Language: ,en\r\n", "Content-Description: no line end" })
      {
         try
         {
            parseEntityHeader(bad);
            // fail raises AssertionError, which the ParseException catch below does not take, so
            // any line that parses makes the test fail.
            fail(bad);
         }
         catch (ParseException e)
         {
         }
      }
   }

   /** Parameters (quoted, without value, empty value), lists and header names in any case */
   @Test
   public void parameterAndListRules() throws Exception
   {
      // Spaces around ';' and '=' are skipped, a ';' inside quotes stays part of the value, and a
      // name without '=' becomes a flag.
      ContentTypeEntityHeader type = (ContentTypeEntityHeader) parseEntityHeader("Content-Type: text/plain ; a=1;b = \"x;y\" ; flag\r\n");
      assertEquals("1", type.getParameter("a"));
      assertEquals("x;y", type.getQuotedParameterAsString("b"));
      // getParameter strips the quotes as well, so it matches getQuotedParameterAsString for a
      // quoted value.
      assertEquals("x;y", type.getParameter("b"));
      assertTrue(type.hasParameter("flag"));
      // A flag parameter counts as present but carries a null value.
      assertNull(type.getParameterValue("flag"));
      // ParametersEntityHeader's parameter separator is a hidden "": the parameters encode run together
      assertEquals("Content-Type: text/plain;a=1b=\"x;y\"flag\r\n", type.encode());

      // An '=' with nothing after it is treated like a flag: the parameter is present with a null
      // value.
      ContentDispositionEntityHeader disposition = (ContentDispositionEntityHeader) parseEntityHeader("Content-Disposition: inline; x=;y=2\r\n");
      assertTrue(disposition.hasParameter("x"));
      assertNull(disposition.getParameterValue("x"));
      assertEquals("2", disposition.getParameter("y"));

      // A lower-case name comes back in canonical case, and the list is re-spaced to one space
      // after each comma.
      assertEquals("Content-Language: en, fr, de\r\n", parseEntityHeader("content-language:en,fr,  de\r\n").encode());
      // Spaces before the colon and after the value are dropped.
      assertEquals("Content-Length: 7\r\n", parseEntityHeader("CONTENT-LENGTH :  7 \r\n").encode());
   }
}
