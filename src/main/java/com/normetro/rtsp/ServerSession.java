/*
 * Runs the server side of one RTSP exchange. handleMessage answers each request by its method
 * string, starting from a 200 response that gets headers or SDP content, and moves m_rtspState
 * between IDLE, the two setup states, PLAYING and PAUSED. An SDP request that arrives before
 * m_properties exist is parked in m_describeRequest and replayed from setProperties. The transport
 * branch binds each stream either to a UDP socket pair or to an interleaved channel id on the RTSP
 * send socket. Source media enters through sourceData, which can hold packets in a jitter delay
 * queue after a play request, and then passes through sourceDataInternal, which frames and routes
 * them while UpdateRxStats counts video packets, frames and sequence gaps.
 */
package com.normetro.rtsp;

import android.util.Log;

import com.normetro.mimemessage.SDPMessage;
import com.normetro.mimemessage.SDPMessage.MediaDescription;
import com.normetro.mimemessage.sdp.fields.AttributeField;
import com.normetro.mimemessage.sdp.fields.BandwidthField;
import com.normetro.mimemessage.sdp.fields.ConnectionField;
import com.normetro.mimemessage.sdp.fields.MediaDescriptionField;
import com.normetro.mimemessage.sdp.fields.OriginField;
import com.normetro.mimemessage.sdp.fields.SessionNameField;
import com.normetro.mimemessage.sdp.fields.TimeField;
import com.normetro.mimemessage.sdp.fields.VersionField;
import com.normetro.network.Socket;
import com.normetro.rtsp.RTSPListener.ProtocolChannel;
import com.normetro.rtsp.RTSPListener.RTPChannel;
import com.normetro.rtsp.header.TransportHeader;
import com.normetro.rtsp.header.impl.TransportHeaderList;
import com.normetro.rtsp.message.Message;
import com.normetro.rtsp.message.Request;
import com.normetro.rtsp.message.Response;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * RTSP Server Session implementation.
 * 
 */
public class ServerSession extends Session
{
	/**
	 * The Log_tag.
	 */
	public static final String LOG_TAG;
	
	/**
	 * Table of 62 interned strings, indices 0 to 61, filled by the static initializer below. The
	 * code uses them as log prefixes, request method names, header names and values, and SDP text,
	 * so an index must keep its role everywhere it is used.
	 */
	private static final String[] strings = new String[62];
	
	/**
	 * Stream suffix for video. The SDP branch appends it after strings[16] in the video media
	 * attribute, and the transport branch checks whether the request URI ends with it, so both
	 * uses depend on the same value.
	 */
	private static String m_videoId ;
	
	/**
	 * Stream suffix for audio, used the same way as m_videoId: it goes into the audio media
	 * attribute, and the transport branch matches a URI ending in it. The transport branch tests
	 * for this suffix before the video suffix.
	 */
	private static String m_audioId ;
	
	/**
	 * One-element list passed to createServerHeader on every response that handleMessage builds,
	 * including responses from failing branches, because the header is added before the method is
	 * examined.
	 */
	private static final List<String> SERVER; 

    /* Decode the XOR-encoded string table */
    static {
        // Each block below has the same shape: copy a literal into a char array, XOR each char
        // with a key chosen by its position modulo 5, then intern the result. For example,
        // position 7 gives 7 % 5 = 2 and so uses key 42, while positions 0 and 5 both use key 22.
        // The length check comes before the do-while because a do-while runs its body once before
        // testing, and that first pass would index a zero-length array.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        // LOG_TAG is final and static, so the static initializer must assign it exactly once. That
        // is why it is filled here before any table slot.
        LOG_TAG = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        // The slots are filled in index order from 0 to 61. Each one uses the same five-key loop,
        // and only the assignment target changes from block to block.
        strings[0] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[1] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[2] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[3] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[4] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[5] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[6] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[7] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[8] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[9] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[10] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[11] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[12] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[13] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[14] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[15] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[16] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[17] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[18] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[19] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[20] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[21] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[22] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[23] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[24] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[25] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[26] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[27] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[28] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[29] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[30] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[31] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[32] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[33] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[34] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[35] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[36] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[37] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[38] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[39] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[40] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[41] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[42] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[43] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[44] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[45] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[46] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[47] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[48] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[49] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[50] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[51] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[52] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[53] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[54] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[55] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[56] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[57] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[58] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[59] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[60] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        strings[61] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        // The two stream suffixes are produced after the table by the same loop. Changing one of
        // them changes both the SDP attribute and the URI matching in the transport branch.
        m_videoId = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        m_audioId = (new String(chars)).intern();
        // SERVER is created here, right before its single element is added. It is declared as a
        // raw ArrayList assigned to a List<String>.
        SERVER = new ArrayList();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0 -> key = 22;
                case 1 -> key = 104;
                case 2 -> key = 42;
                case 3 -> key = 58;
                default -> key = 84;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (length > i);
        // This is the only element ever added to SERVER, so the Server header built in
        // handleMessage carries exactly this one value.
        SERVER.add((new String(chars)).intern());
    }
	
	
	/**
	 * Controls only the buffering-depth log in sourceData's drain loop. It starts false, and
	 * nothing shown here sets it.
	 */
	private boolean doLog = false;
	
	/** Jitter buffer duration before trying to play. */
	private long m_JitterBufferDurationMs = 500;
	
	/** RTSP State machine bases on commands sent from RTSP client. */
	private RtspState m_rtspState = RtspState.IDLE;

	/** RTSP Request URI. */
	private String m_requestURI = null;
	
	/** RTSP Request for DESCRIBE, handled asynchronously. */
	private Request m_describeRequest;
	
	/**
	 * URL returned in the PLAY response headers.
	 */
	private String m_playUrl;
	
	/**
	 * Set once by the constructor. When it is true, sourceDataInternal clears audio buffers
	 * instead of sending them, in the interleaved path, the UDP path and the pre-framed routing
	 * path. The SDP branch still describes an audio section when the audio property is present.
	 */
	private boolean m_disableAudio;
	
	/**
	 * Number of Tx pkts sent.
	 */
	public int m_nTxPkts;
	
	/**
	 * Number of Tx Bytes
	 */
	public int m_nTxBytes;
	
	/**
	 * Number of Rx video frames, counted from the RTP marker bit.
	 */
	public int m_nRxFrames ;
	

	/**
	 * Hands the thread, both sockets and the listener to Session, then records whether audio
	 * should be dropped. The RTSP state starts at IDLE, so no media is sent until the play branch
	 * runs.
	 */
	public ServerSession(com.normetro.core.Thread thread, Socket sendSocket, Socket recvSocket, RTSPListener listener ,boolean disableAudio) {
		super(thread, sendSocket, recvSocket, listener);
		this.m_disableAudio = disableAudio;
	}

	/**
	 * Internal enum. These correspond to RTSP states.
	 * Used in response to request messages.
	 */
	private enum RtspState {
		/** RTSP State - Idle. This is the start and end state */
		IDLE,

		/** RTSP State - Player reported audio RTP setup complete */
		SETUP_AUDIO_COMPLETE,

		/** RTSP State - Player reported video RTP setup complete */
		SETUP_VIDEO_COMPLETE,

		/** RTSP State - Playing. Note this is intermediate state*/
		PLAYING,

		/** RTSP State - Paused. Note this is intermediate state */
		PAUSED;
	}

	/**
	 * Video packets counted since construction. resetStats leaves it untouched, and
	 * sourceDataInternal relies on that: while it is zero, each packet that arrives outside
	 * PLAYING is logged.
	 */
	public int m_totalRxPkts = 0;
	
	/**
	 * Total number of sequence numbers skipped since construction. Like m_totalRxPkts, resetStats
	 * does not clear it, and endSession logs both totals.
	 */
	public int m_totalRxPktDropped = 0;
	
	/**
	 * Video packets counted in the current interval. resetStats sets it back to 0.
	 */
	public int m_nRxPkts = 0;

	/**
	 * Skipped sequence numbers counted in the current interval. resetStats clears it, and
	 * UpdateRxStats adds to it together with m_totalRxPktDropped.
	 */
	public int m_nRxPktDropped = 0;
	
	/**
	 * FIFO of packets held back for the jitter delay. sourceData adds to the tail and removes from
	 * the head in order. The play branch and the branch that ends with IDLE both clear it.
	 */
	private LinkedList<DelayedBuffer> delayQueue = new LinkedList<DelayedBuffer>();
	
	/**
	 * Next 16-bit video sequence number the code expects. A value of 0 means there is no reference
	 * yet, so the next packet only seeds it and no gap is counted. The pause branch sets it back
	 * to 0.
	 */
	public int m_expectedVideoSeqNum = 0;
	
	/**
	 * High-water mark of delayQueue since the last play request. Only the buffering log in
	 * sourceData reads it.
	 */
	private int maxDelayQueueDepth = 0;
	
	/**
	 * Counts only video traffic. For interleaved data, the 4-byte framing header comes before the
	 * RTP header, so the sequence number sits at offset 6 (4 + 2); plain video RTP has it at
	 * offset 2. All reads are absolute gets relative to position(), so the buffer position is left
	 * unchanged for the send that follows.
	 */
	private void UpdateRxStats(RTPChannel channel, ByteBuffer buffer) {
		int seqoffset = 0;
		
		// Byte 1 of an interleaved frame is the channel id. Only VIDEO_CHANNEL_ID counts, so audio
		// frames and frames on VIDEO_CHANNEL_ID + 1 return here without being counted.
		if (channel == RTPChannel.INTERLEAVED) {
			if (buffer.get(buffer.position() + 1) == (byte)VIDEO_CHANNEL_ID) {
				/* Interleaved video - handle below */
				seqoffset = 6;
			} else {
				// Interleaved frames on any other channel return here without touching any counter
				// or the expected sequence number.
				return;
			}
		} else if (channel == RTPChannel.VIDEO) {
			// For a non-interleaved video buffer, the RTP header starts at position(), so the
			// sequence number occupies bytes 2 and 3.
			seqoffset = 2;
		} else {
			/* Not video, so ignore */
			return;
		}

		/* Increment packet counter */
		m_totalRxPkts++;
		// Per-interval count, increased together with the lifetime total above.
		m_nRxPkts++;
		
		/* Count video frames from the RTP marker bit */
		if ((buffer.get(buffer.position() + seqoffset - 1) & 0x80) == 0x80) {
			// The byte just before the sequence number is RTP header byte 1, and its top bit is
			// the marker. Each packet with the marker set counts as one frame.
			m_nRxFrames++ ;
			
		}
		
		/* Calulate the sequence number of incoming packet */
		int seqhi = buffer.get(buffer.position() + seqoffset) & 0xFF;
		// Masking with 0xFF turns each signed byte into 0..255 before combining. For example,
		// bytes 0x12 and 0xFE give 18 * 256 + 254 = 4862.
		int seqlow = buffer.get(buffer.position() + seqoffset + 1) & 0xFF;
		int newSeq = (seqhi << 8) + seqlow;

		/* Check for dropped packets */
		if (m_expectedVideoSeqNum != newSeq) {
			// With no reference (expected 0), the packet only resynchronizes the counter and adds
			// nothing to the drop counts.
			if (m_expectedVideoSeqNum != 0) {
				Log.d(LOG_TAG, strings[5] + newSeq + strings[4] + m_expectedVideoSeqNum);
				
				// The difference is taken without handling wraparound. Expected 100 and received
				// 103 gives diff 3, so 3 drops are added. Expected 100 and received 98 gives a
				// negative diff, so nothing is added. Expected 65535 and received 2 gives -65533,
				// which is also not counted.
				int diff = newSeq - m_expectedVideoSeqNum;
				
				if (diff > 0) {
					m_totalRxPktDropped += diff;
					m_nRxPktDropped += diff;
				}
			}
			// Whether the gap was counted or not, the expectation moves to the packet just after
			// the one received.
			m_expectedVideoSeqNum = newSeq + 1;
		} else {
			m_expectedVideoSeqNum++;
		}
		// The mask keeps the value in 0..65535, so 65535 + 1 becomes 0. The next packet then sees
		// the no-reference value and only reseeds the counter.
		m_expectedVideoSeqNum = m_expectedVideoSeqNum & 0xFFFF;
	}
    
    /**
     * Generate a session id from the current time and a random number.
     * 
     * Synchronized in case this function is called from different threads.
     * 
     * @return String containing the session id
     */
    private synchronized static String generateSessionId() {
        // Joins the decimal millisecond count with the toString of a new SecureRandom double,
        // which gives a digit run followed by something like 0.123. The static synchronized method
        // locks on the class, so concurrent callers run this one at a time.
        return Long.toString(System.currentTimeMillis()) + Double.toString(new SecureRandom().nextDouble());
    }

	/**
	 * Used by handleMessage after a 500 response or a failed send. It sets IDLE and calls
	 * Session.endSession directly, which skips the totals log in this class's endSession override.
	 */
	private void release() {
		m_rtspState = RtspState.IDLE;
		super.endSession();
	}

	/**
	 * Allows external entity to get RTSP request URI.
	 * @return RTSP request URI.
	 */
	public String GetRequestURI() {
		// Stays null until the first request handled by the strings[30] or strings[36] branch.
		// After that it keeps that first URI, because both branches set it only while it is null.
		return m_requestURI;
	}
	
	/**
	 * The average bytes-per-packet line is printed only when at least one packet was sent, which
	 * avoids dividing by zero. Integer division truncates: 1000 bytes over 3 packets prints 333.
	 */
	public void PrintStats(long timeSec) {
		Log.d(LOG_TAG, strings[0] + m_nTxPkts);
		if (m_nTxPkts > 0)
		Log.d(LOG_TAG, strings[1] + (m_nTxBytes/m_nTxPkts));
	}
	

	/**
	 * Logs the lifetime received and dropped totals, then sets IDLE. After that,
	 * sourceDataInternal stops sending and only logs, and sourceData bypasses the delay queue.
	 */
	@Override
	public void endSession() {
		// The two totals logged here survive resetStats, so they cover the whole session.
		Log.d(LOG_TAG, strings[3] + m_totalRxPkts + strings[2] + m_totalRxPktDropped);
		m_rtspState = RtspState.IDLE;
		
		super.endSession();				
	}

	
	/**
	 * Only Request messages are handled; any other Message is ignored and gets no reply.
	 * remoteAddress can be null when setProperties replays a parked request. It is dereferenced
	 * only in the UDP transport path, and that path is not reached by the replayed SDP request.
	 */
	public void handleMessage(Message message, InetSocketAddress remoteAddress) {
		if (message instanceof Request) {
			Request request = (Request)message;
			Response response = null;
			boolean playing = false;
			// When this flag is false, the finally block sends nothing. The parked SDP request and
			// the branch that returns to IDLE both rely on that.
			boolean sendResponse = true;
			
			try {
				// The 200 response is created before the branch is chosen, so each branch only
				// adds headers or content. If a branch throws, this response is discarded and
				// replaced by a 500.
				response = m_messageFactory.createResponse(200, request);
				
				/* We always need to add the server header response */
				response.addHeader(m_headerFactory.createServerHeader(SERVER));
				
				// Each branch compares the method with a table entry using equals, so the match is
				// exact and case-sensitive. A method that matches no entry still gets the bare 200
				// with the Server header.
				String method = request.getMethod();
				
				// Records the first request URI, advertises the five method names handled by the
				// branches below as Public headers, and tells the listener. The listener is
				// notified before the finally block sends the response.
				if (method.equals(strings[30])) {
					if (m_requestURI == null) {
						// Only the first URI is stored. Later requests do not overwrite it.
						m_requestURI = request.getRequestURI().toString();
					}
					
					/* Supported Public headers. */
					response.addHeader(m_headerFactory.createPublicHeader(strings[36]));
					response.addHeader(m_headerFactory.createPublicHeader(strings[58]));
					response.addHeader(m_headerFactory.createPublicHeader(strings[42]));
					response.addHeader(m_headerFactory.createPublicHeader(strings[39]));
					response.addHeader(m_headerFactory.createPublicHeader(strings[43]));
				
					// The listener sees the request before the response goes out, because sending
					// happens in the finally block.
					m_listener.rtspSessionCommandReceived(this, request);
				}
				
				else if (method.equals(strings[36])) {
					// This branch builds the SDP description. It needs m_properties to know which
					// media streams to describe.
					if (m_requestURI == null) {
						m_requestURI = request.getRequestURI().toString();
					}
					
					/* If properties have not been set then request the latest from client */
					if (m_properties == null) {
						// The listener may supply properties synchronously through setProperties.
						// In that case m_describeRequest is still null, so nothing is replayed,
						// and the second null test below lets this same call continue building the
						// SDP.
						m_listener.rtspSessionDescriptionNeeded(this);
					}
					
					/* Need to generate SDP asynchronously */
					if (m_properties == null) {
						// The listener did not supply properties yet. The request is parked, and
						// returning from inside the try still runs the finally block, which sends
						// nothing because sendResponse is false.
						Log.d(LOG_TAG, strings[33]);
						// setProperties later calls handleMessage again with this request and a
						// null address, then clears the field.
						m_describeRequest = request;
						sendResponse = false;
						return;
					}

					/* Populate SDP portion - Generic fields */
					SDPMessage sdp = new SDPMessage();
					sdp.addGenericField(new VersionField());

					OriginField originField = new OriginField();
					// One millisecond timestamp serves as both the origin session id and the
					// version, and it is also appended to the third session attribute below.
					long sessionId = System.currentTimeMillis();
					originField.setSessionId(sessionId);
					originField.setSessionVersion(sessionId);
					// The origin address is the local address of the receive socket, written as a
					// numeric host string.
					originField.setAddress(m_recvSocket.getLocalAddress().getAddress().getHostAddress());
					sdp.addGenericField(originField);

					SessionNameField sessionNameField = new SessionNameField();
					sessionNameField.setSessionName(strings[35]);
					sdp.addGenericField(sessionNameField);

					ConnectionField connectionField = new ConnectionField();
					connectionField.setAddress(strings[19]);
					sdp.addGenericField(connectionField);

					/* Generic time field */
					sdp.addGenericField(new TimeField());

					AttributeField toolField = new AttributeField();
					toolField.setAttributeField(strings[34]);
					sdp.addGenericField(toolField);
					
					AttributeField controlField = new AttributeField();
					controlField.setAttributeField(strings[21]);
					sdp.addGenericField(controlField);
					
					AttributeField tmpField = new AttributeField();
					tmpField.setAttributeField(strings[14] + sessionId);
					sdp.addGenericField(tmpField);

					/* Populate SDP portion - Media description */
					{
						// The property is split at its first space. The text before the space
						// becomes the media format, and the whole trimmed value follows
						// strings[15]. For example, "96 x" gives format "96". A value with no
						// space makes indexOf return -1, and substring then throws; the catch
						// turns that into a 500 and release.
						String strVideo = (String) m_properties.get(strings[49]);
						if (strVideo != null && strVideo.length() > 0) {
							strVideo = strVideo.trim();
							MediaDescription mediaDescription = new MediaDescription();
							MediaDescriptionField mediaDescriptionField = new MediaDescriptionField();
							mediaDescriptionField.setMedia(strings[28]);
							// The media line carries port 0. The real ports are negotiated later
							// in the transport branch.
							mediaDescriptionField.setPort(0);
							int index = strVideo.indexOf(' ');
							mediaDescriptionField.addFormat(strVideo.substring(0, index));
							mediaDescription.addField(mediaDescriptionField);

							BandwidthField bandwidthField = new BandwidthField();
							bandwidthField.setBandwidth(1536);
							mediaDescription.addField(bandwidthField);

							AttributeField attributeField = new AttributeField();
							attributeField.setAttributeField(strings[15] + strVideo);
							mediaDescription.addField(attributeField);

							attributeField = new AttributeField();
							// This attribute ends with m_videoId. The transport branch recognizes
							// the video stream by that same suffix on the request URI.
							attributeField.setAttributeField(strings[16] + m_videoId);
							mediaDescription.addField(attributeField);

							/* Video format dependent SDP parameters */
							strVideo = (String) m_properties.get(strings[31]);
							
							if (strVideo != null && strVideo.length() > 0) {
								attributeField = new AttributeField();
								attributeField.setAttributeField(strings[57] + strVideo);
								mediaDescription.addField(attributeField);
							}

							strVideo = (String) m_properties.get(strings[29]);
							
							if (strVideo != null && strVideo.length() > 0) {
								attributeField = new AttributeField();
								attributeField.setAttributeField(strings[22] + strVideo);
								mediaDescription.addField(attributeField);
							}

							// The video section is added only when the video property was
							// non-empty. Without it the SDP has no video section.
							sdp.addMediaDescription(mediaDescription);
						}
					}

					/* Populate SDP portion - Media description */
					{
						// Same shape as the video section, but with the audio property keys,
						// strings[23] as the media name, a bandwidth of 16 and m_audioId as the
						// suffix. A value without a space throws here too and leads to a 500.
						String strAudio = (String) m_properties.get(strings[59]);
						if (strAudio != null && strAudio.length() > 0) {
							strAudio = strAudio.trim();
							MediaDescription mediaDescription = new MediaDescription();
							MediaDescriptionField mediaDescriptionField = new MediaDescriptionField();
							mediaDescriptionField.setMedia(strings[23]);
							mediaDescriptionField.setPort(0);
							int index = strAudio.indexOf(' ');
							// The format is the text before the first space. If the value has no
							// space, substring receives -1 and throws.
							mediaDescriptionField.addFormat(strAudio.substring(0, index));
							mediaDescription.addField(mediaDescriptionField);

							BandwidthField bandwidthField = new BandwidthField();
							bandwidthField.setBandwidth(16);
							mediaDescription.addField(bandwidthField);

							AttributeField attributeField = new AttributeField();
							attributeField.setAttributeField(strings[15] + strAudio);
							mediaDescription.addField(attributeField);

							attributeField = new AttributeField();
							// This attribute ends with m_audioId, which the transport branch
							// matches against the end of the request URI.
							attributeField.setAttributeField(strings[16] + m_audioId);
							mediaDescription.addField(attributeField);

							/* Audio format dependent SDP parameters */
							strAudio = (String) m_properties.get(strings[47]);
							// The first optional audio property reuses the strings[57] prefix that
							// the video section also uses.
							if (strAudio != null && strAudio.length() > 0) {
								attributeField = new AttributeField();
								attributeField.setAttributeField(strings[57] + strAudio);
								mediaDescription.addField(attributeField);
							}

							strAudio = (String) m_properties.get(strings[52]);
							if (strAudio != null && strAudio.length() > 0) {
								attributeField = new AttributeField();
								attributeField.setAttributeField(strings[37]  + strAudio);
								mediaDescription.addField(attributeField);
							}

							// The audio section is added only when the audio property was
							// non-empty, whatever the value of m_disableAudio.
							sdp.addMediaDescription(mediaDescription);
						}
					}
					
					// The SDP becomes the body of the 200 response, with a content type built from
					// two table entries.
					response.setContent(sdp, m_headerFactory.createContentTypeHeader(strings[51], strings[55]));
				}
				
				else if (method.equals(strings[58])) {
					/* Generate a session id if we have not done so already. */
					if (m_sessionId == null) {
						// The id is created once and reused in the Session header of this branch
						// and of the play and pause branches.
						m_sessionId = generateSessionId();
					}
					
					String uri = request.getRequestLine().getURI().toString();
					
					// If the URI lacks strings[60], every occurrence of strings[17] is replaced
					// with it; otherwise the URI is kept as is. The play branch later puts
					// m_playUrl into one of its headers.
					if (!uri.contains(strings[60]))
					{
						m_playUrl = uri.replace(strings[17], strings[60]);
					}
					else
					{
						m_playUrl = uri;
					}
					
					
					// The Session header carries the id and m_sessionTimeout, the same pair the
					// play and pause branches send.
					response.addHeader(m_headerFactory.createSessionHeader(m_sessionId, m_sessionTimeout));
					
					// If the request has no such header, transportList is null and getFirst
					// throws. The catch turns that into a 500 and release. The explicit null test
					// below covers a list whose first entry is null.
					TransportHeaderList transportList = (TransportHeaderList)request.getHeader(strings[56]);
					TransportHeader transport = (TransportHeader)transportList.getFirst();
					
					if (transport == null) {
						Log.d(LOG_TAG, strings[32]);
						throw new IOException(strings[50]);
					}
					
					/* Check if the transport is UDP based (No lower transport is default) */
					if ((transport.getLowerTransport() == null) || transport.getLowerTransport().equals(strings[45])) {
						// The client's low port is the base. The response below advertises
						// clientPort and clientPort + 1 for the client.
						int clientPort = transport.getClientPortLow();
						int localPort = 0;
						
						// The audio suffix is tested first. A URI that ends with neither suffix
						// throws, which produces a 500.
						if (uri.endsWith(m_audioId)) {
							// Index 0 of the pair is the socket sourceDataInternal uses for RTP,
							// and index 1 is used for any other protocol. The local port in the
							// response comes from index 0.
							m_audioSocketPair = createUDPSocketPair(new InetSocketAddress(remoteAddress.getAddress().getHostAddress(), clientPort));
							localPort = m_audioSocketPair[0].getLocalAddress().getPort();
							m_rtspState = RtspState.SETUP_AUDIO_COMPLETE;
						} else if (uri.endsWith(m_videoId)) {
							m_videoSocketPair = createUDPSocketPair(new InetSocketAddress(remoteAddress.getAddress().getHostAddress(), clientPort));
							localPort = m_videoSocketPair[0].getLocalAddress().getPort();
							m_rtspState = RtspState.SETUP_VIDEO_COMPLETE;
						} else {
							Log.d(LOG_TAG, strings[40] + uri);
							throw new IOException(strings[20] + uri);
						}
						
						// Advertises client ports p and p + 1 and server ports l and l + 1. For
						// example, client port 5000 and local port 6000 give 5000-5001 and
						// 6000-6001.
						response.addHeader(m_headerFactory.createTransportHeader(strings[44], strings[38], strings[45],
								strings[13], clientPort, clientPort + 1, localPort, localPort + 1));
						
					} else if (transport.getLowerTransport().equals(strings[53])) {						
						int channelId;

						if (uri.endsWith(m_audioId)) {
							channelId = AUDIO_CHANNEL_ID;
							m_rtspState = RtspState.SETUP_AUDIO_COMPLETE;
						} else if (uri.endsWith(m_videoId)) {
							channelId = VIDEO_CHANNEL_ID;
							m_rtspState = RtspState.SETUP_VIDEO_COMPLETE;
						} else {
							Log.d(LOG_TAG, strings[40] + uri);
							throw new IOException(strings[20] + uri);
						}

						TransportHeader transportHeader = m_headerFactory.createTransportHeader(strings[44], strings[38], strings[53],
								strings[13], -1, -1, -1, -1);
						// The parameter is channelId and channelId + 1 joined with no separator.
						// For example, channel 0 gives "01" and channel 2 gives "23".
						transportHeader.setParameter(strings[61], channelId + "" + (channelId + 1));
						response.addHeader(transportHeader);
						// Once set, m_interleaved stays true for the rest of the session, so every
						// later packet takes the interleaved framing path in sourceDataInternal.
						m_interleaved = true;
					}

					/* Allocate reusable interleaved header buffers */
					if (m_interleaved) {
						m_audioHeaderBuffer = ByteBuffer.allocate(4);
						m_audioHeaderBuffer.put(0, (byte)0x24);
						m_videoHeaderBuffer = ByteBuffer.allocate(4);
						m_videoHeaderBuffer.put(0, (byte)0x24);
					}
				}
				
				else if (method.equals(strings[42])) {
					// This branch starts playback. It adds the Session header and three fixed
					// headers, one built from m_playUrl, resets the jitter buffer and enters
					// PLAYING.
					response.addHeader(m_headerFactory.createSessionHeader(m_sessionId, m_sessionTimeout));
					
					/* Standard RTSP response headers */
					response.addHeader(strings[27], strings[24] + m_playUrl + strings[54]);
					response.addHeader(strings[48], strings[26]);
					response.addHeader(strings[25], strings[41]);
					
					/* Reset the delay buffer */
					delayQueue.clear();
					maxDelayQueueDepth = 0;
					// With m_buffering true, the next packets in sourceData are queued with the
					// jitter delay instead of being sent at once.
					m_buffering = true;
					
					m_rtspState = RtspState.PLAYING;
					// The flag makes the finally block call rtspSessionStarted, and only after the
					// response was sent without an exception.
					playing = true;
				}
				
				else if (method.equals(strings[39])) {
					// The PAUSED state stops sending: sourceData skips the queue, and
					// sourceDataInternal only logs.
					response.addHeader(m_headerFactory.createSessionHeader(m_sessionId, m_sessionTimeout));
					m_rtspState = RtspState.PAUSED;
					m_listener.rtspSessionCommandReceived(this, request);
					// Clearing the expected sequence number means the jump in sequence numbers
					// after a resume is not counted as dropped packets.
					m_expectedVideoSeqNum = 0;
				}
				
				else if (method.equals(strings[43])) {
					// No response is sent. The state returns to IDLE and queued packets are
					// discarded, but the session itself is not ended here.
					sendResponse = false;
					m_rtspState = RtspState.IDLE;
					delayQueue.clear();
				}
			} catch (Exception e) {
				// Any failure in a branch nulls the response, so the finally block sends a 500 and
				// then releases the session.
				e.printStackTrace();
				response = null;
				Log.d(LOG_TAG, strings[46], e);
				
			} finally {
				// The finally block runs on every path, including the early return of a parked
				// request. That is why sending is controlled by sendResponse rather than by where
				// the code exits.
				if (sendResponse) {
					boolean release = false;
					try {
						if (response == null) {
							// A 500 is built only for a branch that failed. release is flagged so
							// the session ends after the error response is sent.
							response =  m_messageFactory.createResponse(500, request);
							release = true;
						}
						
						send(response);
						if (playing) {
							// The listener hears that playback started only after the play
							// response was handed to send without an exception.
							m_listener.rtspSessionStarted(this);
						}
					} catch(Exception e) {
						e.printStackTrace();
						Log.d(LOG_TAG, strings[18], e);
						// If the send fails, whether of a normal or an error response, the session
						// is released.
						release = true;
					}
					if (release) {
						release();
					}
				}
			}
		}
	}
	
	/** Reset stats */
    public void resetStats()
    {
        // Clears only the per-interval counters. The lifetime totals and m_expectedVideoSeqNum are
        // kept, so gap detection continues across intervals.
        m_nTxPkts = 0;
        m_nTxBytes = 0;
        m_nRxFrames = 0;
        m_nRxPktDropped = 0;
        m_nRxPkts = 0;
    }
	
	@Override
	public void setProperties(Properties properties) {
		// The superclass stores the properties first, so the replayed request finds them when it
		// checks m_properties.
		super.setProperties(properties);
		
		/* If a DESCRIBE request is pending, handle it now that the properties are set */
		if (m_describeRequest != null) {
			// The parked request is replayed with a null address, then the field is cleared so it
			// is not replayed again.
			handleMessage(m_describeRequest, null);
			m_describeRequest = null;
		}
	}
	
	/**
	 * True from a play request until the first queued packet is forwarded. While it is true, new
	 * packets get the full jitter delay.
	 */
	private boolean m_buffering = false;
	
	/**
	 * In PLAYING, once buffering has started, packets go through delayQueue until it is empty
	 * again, which keeps them in arrival order. Queued packets are drained only when a new packet
	 * arrives, because nothing else polls the queue.
	 */
	public void sourceData(RTPChannel channel, ProtocolChannel protocol, ByteBuffer buf) {
		/* Check if the player has issued a play request */
		if (m_rtspState == RtspState.PLAYING) {
			
			// After the initial delay ends, new packets still join the queue while older ones
			// remain, so they never overtake them.
			if ((m_buffering) || delayQueue.size() > 0) {
				long delay = 0;
				
				/* Check if we need to create the initial delay (Jitter buffer) */
				if (m_buffering) {
					/* Create a delay of m_JitterBufferDurationMs */
					delay = m_JitterBufferDurationMs;
				}

				/* Add the received packet to the delay buffer */
				delayQueue.add(new DelayedBuffer(this, channel, protocol, buf, delay));

				// Tracks the deepest the queue has been since the last play. It is only reported
				// by the debug log below.
				if (delayQueue.size() > maxDelayQueueDepth) {
					maxDelayQueueDepth = delayQueue.size();
				}

				/* Check if any in the queue are ready to be forwarded */
				DelayedBuffer buffer = delayQueue.peek();
				// The head is checked against the current time. The loop stops at the first packet
				// that is not yet due, and later packets wait behind it.
				long now = System.currentTimeMillis();
				while (buffer != null && buffer.isDelayExpir(now)) {
					if (m_buffering && doLog) {
						Log.d(LOG_TAG, strings[6] + maxDelayQueueDepth);
					}

					// The first forwarded packet ends buffering. Packets added after that get
					// delay 0, but they still queue while a backlog exists.
					m_buffering = false;

					/* Remove this buffer from the queue */
					buffer = delayQueue.poll();

					/* Forward the packet over the wire */
					sourceDataInternal(buffer.getChannel(), buffer.getProtocol(), buffer.getBuffer());

					// After forwarding, the loop peeks at the new head, so several due packets can
					// be sent in one call.
					buffer = delayQueue.peek();
				}
			} else {
				/* Immediately forward the packet over the wire */
				sourceDataInternal(channel, protocol, buf);
			}
		} else {
			// Outside PLAYING the queue is bypassed. sourceDataInternal then only logs, and only
			// while no video packet has yet been counted.
			sourceDataInternal(channel, protocol, buf);
		}
	}

	/**
	 * Handle incoming buffers from source.
	 * @param channel RTP channel the buffer belongs to.
	 * @param protocol Protocol channel (RTP or not) of the buffer.
	 * @param buf Buffer to forward.
	 */
	public void sourceDataInternal(RTPChannel channel, ProtocolChannel protocol, ByteBuffer buf) {
		// Packets are sent only in PLAYING. Any exception is caught and logged, so a failed send
		// never reaches the source.
		try {
			if (m_rtspState == RtspState.PLAYING) {
				/* 
				 * Update receive stats. Note we have to do this before sending the packet
				 * as the buffer will be modified. 
				 */
				UpdateRxStats(channel, buf);
				// The length is measured before sending, because sending may consume the buffer.
				// The byte counter uses this value.
				int txPktLen = buf.limit() - buf.position();

				/* We add the channel distinguisher to the buffer if in interleaved mode */
				if (m_interleaved) {
					// Interleaved audio. The frame header gets the channel id and two length bytes
					// taken from buf.limit().
					if (channel == RTPChannel.AUDIO) {
						if (m_disableAudio != true)
						{
							// Length high and low bytes come from limit. For example, a limit of
							// 1400 gives 0x05 and 0x78.
							m_audioHeaderBuffer.put(2, (byte)(buf.limit() >> 8));
							m_audioHeaderBuffer.put(3, (byte)(buf.limit() & 0xFF));

							/* Set the channel id in the audio packet */
                            if (protocol != null && protocol == ProtocolChannel.RTP)
                            {
                                // RTP uses the even channel id. Any other protocol, including a
                                // null protocol, uses the id plus one.
                                m_audioHeaderBuffer.put(1, (byte)AUDIO_CHANNEL_ID);
                            } else {
                                m_audioHeaderBuffer.put(1, (byte)(AUDIO_CHANNEL_ID + 1));
                            }

							// The 4-byte header and the payload go out as two separate sends on
							// the RTSP send socket.
							m_sendSocket.send(m_audioHeaderBuffer);
							m_sendSocket.send(buf);
						} else {
							// Disabled audio is cleared and not sent. It still falls through to
							// the counters below, so it is counted in m_nTxPkts and m_nTxBytes.
							buf.clear();
						}
					} else  if (channel == RTPChannel.VIDEO) {
						/* 2 bytes signal the length of the video packet */
						m_videoHeaderBuffer.put(2, (byte)(buf.limit() >> 8));
						// The video header uses the same layout as the audio header: the length is
						// taken from buf.limit() in big-endian order.
						m_videoHeaderBuffer.put(3, (byte)(buf.limit() & 0xFF));

						/* Set the channel id in the video packet */
                        if (protocol != null && protocol == ProtocolChannel.RTP)
                        {
                            // RTP video uses VIDEO_CHANNEL_ID, and any other protocol uses
                            // VIDEO_CHANNEL_ID + 1.
                            m_videoHeaderBuffer.put(1, (byte)VIDEO_CHANNEL_ID);
                        } else {
                            m_videoHeaderBuffer.put(1, (byte)(VIDEO_CHANNEL_ID + 1));
                        }

						m_sendSocket.send(m_videoHeaderBuffer);
						// Header then payload, sent in this order, to match the audio path.
						m_sendSocket.send(buf);
					} else {
						/* Already interleaved, so forward as is */
						m_sendSocket.send(buf);
					}
					
				/* Not interleaved, so forward onto the socket corresponding to the channel */
				} else if (channel == RTPChannel.AUDIO) {
					// UDP audio. Index 0 of the pair carries RTP and index 1 everything else; a
					// null protocol goes to index 1.
					if (m_disableAudio != true)
					{
                        if (protocol != null && protocol == ProtocolChannel.RTP)
                            m_audioSocketPair[0].send(buf);
                        else 
                            m_audioSocketPair[1].send(buf);
					} else {
						// As in the interleaved path, disabled audio is cleared but still counted
						// below.
						buf.clear();
					}
				} else if (channel == RTPChannel.VIDEO) {
                    // UDP video uses the same split between index 0 and index 1 as audio.
                    if (protocol != null && protocol == ProtocolChannel.RTP)
                        m_videoSocketPair[0].send(buf);
                    else
                        m_videoSocketPair[1].send(buf);
				} else {
					// A buffer on any other channel is treated as already framed. The slice leaves
					// the original untouched, byte 1 gives the channel id, and moving to position
					// 4 removes the 4-byte header before the payload goes to the matching UDP
					// socket.
					ByteBuffer sb = buf.slice();
					byte cid = sb.get(1);
					sb.position(4);

					// The four channel ids map to the RTP and other sockets of each pair. Audio
					// ids are cleared instead of sent when audio is disabled.
					if (cid == (byte)VIDEO_CHANNEL_ID) {
						m_videoSocketPair[0].send(sb);
					} else if (cid == (byte)AUDIO_CHANNEL_ID) {
						if (m_disableAudio != true)
						{
							m_audioSocketPair[0].send(sb);
						} else {
							sb.clear();
						}
					} else if (cid == (byte)(VIDEO_CHANNEL_ID + 1)) {
						m_videoSocketPair[1].send(sb);
					} else if (cid == (byte)(AUDIO_CHANNEL_ID + 1)) {
						if (m_disableAudio != true)
						{
							m_audioSocketPair[1].send(sb);
						} else {
							sb.clear();
						}
					} else {
						// An unknown channel id throws. The catch logs it, and the counters below
						// are skipped for this buffer.
						Log.d(LOG_TAG, strings[10] + cid);
						throw new IOException(strings[11]);
					}
				}

				// The counters are updated after the send completes without an exception,
				// including for audio buffers that were cleared.
				m_nTxPkts++;
				m_nTxBytes += (txPktLen);
			} else if (m_totalRxPkts == 0) {
				// Outside PLAYING this log fires only while m_totalRxPkts is 0. That total is
				// never reset, so the log stops for good once any video packet has been counted.
				Log.d(LOG_TAG, strings[9] + m_rtspState + strings[12] + buf.limit());
			}
		} catch (Exception e) {
			/* Should have video source info */
			if (channel == null) {
				// A null channel gets its own log line, and the method returns without rethrowing.
				Log.d(LOG_TAG, strings[8]);
				return;
			}
			// Errors are only logged. The packet is lost, and the caller is not told.
			Log.d(LOG_TAG, strings[7] + channel);
		}
	}
}
