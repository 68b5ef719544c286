/*
 * Tests the MIME message layer in four parts. An SDP description is built field by field, and both
 * its whole text and each line read back through SDPField.parseField are checked. Single SDP lines
 * are parsed, including malformed ones. Bodies are dispatched through MIMEMessage.parseMessage by
 * type and subtype into text, multipart or SDP messages. Finally, prepareHeaders is checked, the
 * header-line splitting that runs before any header is parsed.
 */
package com.normetro.mimemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.normetro.mimemessage.SDPMessage.MediaDescription;
import com.normetro.mimemessage.sdp.fields.AttributeField;
import com.normetro.mimemessage.sdp.fields.BandwidthField;
import com.normetro.mimemessage.sdp.fields.ConnectionField;
import com.normetro.mimemessage.sdp.fields.MediaDescriptionField;
import com.normetro.mimemessage.sdp.fields.OriginField;
import com.normetro.mimemessage.sdp.fields.SDPField;
import com.normetro.mimemessage.sdp.fields.SessionNameField;
import com.normetro.mimemessage.sdp.fields.TimeField;
import com.normetro.mimemessage.sdp.fields.VersionField;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MIMEMessageTest
{
   /**
    * Adds an m= field on port 0 with one format, then a b= field, then one a= field each for the
    * rtpmap and control values. The encoded text lists them in the order they were added.
    */
   private static MediaDescription media(String type, String format, int bandwidth, String rtpmap, String control)
   {
      MediaDescription description = new MediaDescription();
      MediaDescriptionField field = new MediaDescriptionField();
      field.setMedia(type);
      field.setPort(0);
      field.addFormat(format);
      description.addField(field);
      BandwidthField bandwidthField = new BandwidthField();
      // Only the number is set, yet the expected text shows it with the AS modifier, as b=AS:1536.
      bandwidthField.setBandwidth(bandwidth);
      description.addField(bandwidthField);
      for (String value : new String[] { rtpmap, control })
      {
         AttributeField attribute = new AttributeField();
         attribute.setAttributeField(value);
         description.addField(attribute);
      }
      return description;
   }

   /** SDP built as ServerSession builds it; every line, and each line read back by parseField */
   @Test
   public void buildsSdpAsServerSession() throws Exception
   {
      // Runs once with an IPv4 and once with an IPv6 address. A colon in the address is what makes
      // the expected origin line say IP6 instead of IP4.
      for (String address : new String[] { "127.0.0.1", "::1" })
      {
         SDPMessage sdp = new SDPMessage();
         // A default VersionField encodes as v=0 and a default TimeField as t=0 0, as the expected
         // lines show.
         sdp.addGenericField(new VersionField());
         OriginField origin = new OriginField();
         origin.setSessionId(1234L);
         origin.setSessionVersion(1234L);
         origin.setAddress(address);
         sdp.addGenericField(origin);
         SessionNameField name = new SessionNameField();
         name.setSessionName("Camera");
         sdp.addGenericField(name);
         ConnectionField connection = new ConnectionField();
         connection.setAddress("0.0.0.0");
         sdp.addGenericField(connection);
         sdp.addGenericField(new TimeField());
         AttributeField control = new AttributeField();
         control.setAttributeField("control:*");
         sdp.addGenericField(control);
         sdp.addMediaDescription(media("video", "96", 1536, "rtpmap:96 H264/90000", "control:trackID=1"));
         sdp.addMediaDescription(media("audio", "97", 16, "rtpmap:97 AMR/8000", "control:trackID=2"));

         // The expected lines follow the order the fields were added, with the media descriptions
         // after the session fields. The origin's user field shows '-' although it was never set.
         String[] lines = { "v=0", "o=- 1234 1234 IN " + (address.contains(":") ? "IP6 " : "IP4 ") + address,
               "s=Camera", "c=IN IP4 0.0.0.0", "t=0 0", "a=control:*",
               "m=video 0 RTP/AVP 96", "b=AS:1536", "a=rtpmap:96 H264/90000", "a=control:trackID=1",
               "m=audio 0 RTP/AVP 97", "b=AS:16", "a=rtpmap:97 AMR/8000", "a=control:trackID=2" };
         // Every line ends with CRLF, including the last one.
         assertEquals(String.join("\r\n", lines) + "\r\n", sdp.toString());
         for (String line : lines)
         {
            // Each line must parse back to a field whose name is the line's first letter and which
            // encodes to the same text. This ties the builder and the parser together.
            SDPField field = SDPField.parseField(line + "\r\n");
            assertEquals(line.substring(0, 1), field.getName());
            assertEquals(line + "\r\n", field.encode());
         }
      }
   }

   /** parseField: other types kept as text, several formats; malformed lines throw */
   @Test
   public void parseFieldRules() throws Exception
   {
      // An i= line is kept as text, and an m= line keeps all its formats in order. Input given
      // without CRLF comes back with one.
      for (String line : new String[] { "i=A camera", "m=audio 5004 RTP/AVP 0 8 97" })
         assertEquals(line + "\r\n", SDPField.parseField(line).encode());
      // The malformed lines are: no '=' at all, an unknown type with ':' in place of '=', a
      // non-numeric version, an origin or connection line lacking its address, a time with one
      // value, a bandwidth without modifier, and a media line without a format.
      for (String bad : new String[] { "v", "x:1", "v=zero", "o=- 1 1 IN IP4", "c=IN IP4", "t=0", "b=1536", "m=video 0 RTP/AVP" })
      {
         try
         {
            SDPField.parseField(bad + "\r\n");
            fail(bad);
         }
         catch (ParseException e)
         {
         }
      }
   }

   /** Text, multipart and SDP bodies through parseMessage */
   @Test
   public void parsesMimeBodies() throws Exception
   {
      // Both text/plain and a null type and subtype yield a TextMessage that keeps the body
      // exactly as given.
      for (String[] text : new String[][] { { "hello\r\n", "text", "plain" }, { "x", null, null } })
      {
         MIMEMessage message = MIMEMessage.parseMessage(text[0], text[1], text[2], null);
         assertTrue(message instanceof TextMessage);
         assertEquals(text[0], message.toString());
      }

      // The Content-Length of 5 matches the five characters of the body "first".
      String part1 = "Content-Type: text/plain; charset=utf-8\r\nContent-ID: <p1@host>\r\nContent-Length: 5\r\n\r\nfirst";
      String part2 = "Content-Type: image/jpeg\r\nContent-Disposition: attachment; filename=\"a b.jpg\"\r\n"
            + "Content-Language: en, fr\r\nContent-Description: A picture\r\nContent-Transfer-Encoding: base64\r\n\r\nAAAA";
      for (String preamble : new String[] { "", "preamble\r\n" })
      {
         // Parts are introduced by --b1 lines and the body closes with --b1--. The boundary is
         // passed to parseMessage without its dashes.
         String body = "--b1\r\n" + part1 + "\r\n--b1\r\n" + part2 + "\r\n--b1--\r\n";
         // The type is given as "Multipart" with a capital letter. A preamble before the first
         // boundary is dropped, so the encoded message equals body in both rounds.
         MultipartMessage multipart = (MultipartMessage) MIMEMessage.parseMessage(preamble + body, "Multipart", "mixed", "b1");
         assertEquals(2, multipart.getParts().size());
         // PartMessage's header/body separator is a hidden "": found at 0, so no headers, the whole part is text
         PartMessage part = multipart.getParts().get(0);
         assertNull(part.getEntityHeaders());
         assertTrue(part.getMessage() instanceof TextMessage);
         // The first part's whole text, its header lines included, comes back from its
         // TextMessage.
         assertEquals(part1, part.getMessage().encode());
         // The second part encodes back to its input unchanged.
         assertEquals(part2, multipart.getParts().get(1).encode());
         assertEquals(body, multipart.encode());
      }

      // SDPMessage's field names are hidden "": no "m=" starts a media description, so ParseException(hidden "")
      String sdp = "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=x\r\nt=0 0\r\nm=video 0 RTP/AVP 96\r\na=control:trackID=1\r\n";
      // under 5 lines: ParseException(hidden "" + line count)
      String[][] sdpCases = { { sdp, "" }, { "v=0\r\ns=x\r\nt=0 0\r\n", "3" } };
      // Each case pairs an SDP body with the exact ParseException message expected, so the message
      // itself is compared, not just the exception type.
      for (String[] sdpCase : sdpCases)
      {
         try
         {
            MIMEMessage.parseMessage(sdpCase[0], "application", "SDP", null);
            // fail carries the expected message so that a missing exception names its case. Its
            // AssertionError is not caught by the handler below.
            fail(sdpCase[1]);
         }
         catch (ParseException e)
         {
            assertEquals(sdpCase[1], e.getMessage());
         }
      }
   }

   /** prepareHeaders: leading white space dropped, folded lines joined, stops at the blank line, keeps line ends */
   @Test
   public void prepareHeadersRules()
   {
      // A TextMessage with an empty body serves only as a receiver for prepareHeaders.
      MIMEMessage message = new TextMessage("");
      // The blank line before A is skipped, and B's folded line joins with one space. Parsing
      // stops at the blank line, so D is never returned, and each returned line keeps its CRLF.
      assertEquals(Arrays.asList("A: 1\r\n", "B: 2 3\r\n", "C: 4\r\n"),
            message.prepareHeaders("\r\n A: 1\r\nB: 2\r\n \t3\r\nC: 4\r\n\r\nD: 5\r\n"));
      // Without a blank line the input is read to its end, and a last line with no CRLF is
      // returned as it is.
      assertEquals(Arrays.asList("v=0\r\n", "s=x"), message.prepareHeaders("v=0\r\ns=x"));
      // Empty input gives an empty list, not null.
      assertEquals(Collections.emptyList(), message.prepareHeaders(""));
   }
}
