package com.normetro.http;

import android.util.Log;

import com.normetro.http.header.ContentLengthHeader;
import com.normetro.http.message.Message;
import com.normetro.http.message.Request;
import com.normetro.http.message.Response;
import com.normetro.http.parser.HeaderParser;
import com.normetro.http.parser.ParserFactory;
import com.normetro.http.parser.RequestLineParser;
import com.normetro.http.parser.StatusLineParser;
import com.normetro.rtsp.header.impl.RTSPHeader;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

/**
 * Generic parser of RTSP or HTTP messages.
 * <p/>
 * This parser is shared between RTSP and HTTP.  The only difference between the headers and messages in RTSP and HTTP
 * is the request line and the status line.  When we encounter a status line we will pass it off to the status line
 * parser.  When we encounter a request line we will pass it off to the request line parser.  Otherwise, we pass on all
 * header lines to the header parser.
 * <p/>
 * Header lines are handed to a {@link HeaderParser} obtained from {@link ParserFactory}.
 */
public class MessageParser {

  /**
   * The logging tag for the system logger
   */
  private static final String LOG_TAG;

  /**
   * Number of characters consumed by the last call to {@link #parseStream(String, boolean)}
   */
  private int m_bufferPointer;


    public static int bypassCount;


    private static final String[] stringTable;

    /**
     * Gets the contents of the message body
     *
     * @param numChars  The number of chars to read from the buffer.
     *
     * @return The message body as a string, or null if no chars are to be read
     *
     * @throws ParseException If the buffer holds fewer chars than requested.
     */
    private String getMessageBody( final StringBuilder builder, final int offset, final int numChars )
            throws ParseException {
        if (numChars == 0) {
            return null;
        }

        final int end = offset + numChars;
        try {
            if (end > builder.length()) {
                throw new ParseException( MessageParser.stringTable[0] + end + MessageParser.stringTable[1] +
                        builder.length(), 0 );
            }
        }
        catch (ParseException e) {
            throw e;
        }

        return builder.substring( offset, end );
    }

    /**
     * Parse the raw header elements into their discrete components
     *
     * @param    lHeaders A collection of the raw string headers that need to be parsed
     *
     * @return a complete message with meta data
     *
     * @throws ParseException If there was any problems parsing the headers
     */
    private Message parseHeaders( final LinkedList<String> lHeaders )
            throws ParseException {
        final int bypass = MessageParser.bypassCount;
        final String firstLine = lHeaders.get( 0 );
        Message message = null;

        final boolean isResponse = firstLine.startsWith( MessageParser.stringTable[4] ) ||
                firstLine.startsWith( MessageParser.stringTable[2] );
        if (!isResponse) {
            //create a request line
            message = new Request();
            //parse the request line and add it to the request
            ( (Request) message ).setRequestLine( new RequestLineParser( firstLine ).parse() );
        }

        if (isResponse || bypass != 0) {
            //Instantiate a response
            message = new Response();
            //parse the status line and add it to the response

            ( (Response) message ).setStatusLine( new StatusLineParser( firstLine ).parse() );
        }

        int index = 1;
        while (index < lHeaders.size()) {
            final String line = lHeaders.get( index );
            if (line != null && ( !line.trim().equals( "" ) || bypass != 0 )) {
                HeaderParser parser = null;
                try {
                    //Find the correct parser implementation based on the header

                    parser = ParserFactory.createParser( line );
                }
                catch (ParseException e) {
                    Log.d( MessageParser.LOG_TAG, MessageParser.stringTable[3] + e.getMessage() );
                    if (bypass == 0) {
                        index += 1;
                        continue;
                    }
                }

                message.addHeader( parser.parse() );
            }
            index += 1;
            if (bypass != 0) {
                break;
            }
        }
        return message;
    }

    /**
     * Strips leading whitespace from the data and splits it into header lines, folding continuation lines into the
     * line before them.
     */
    private LinkedList<String> prepareMessage( final String data )
            throws ParseException {
        final int bypass = MessageParser.bypassCount;

        final StringBuilder builder = new StringBuilder( data );

        while (builder.charAt( 0 ) == 13 || builder.charAt( 0 ) == 10 || builder.charAt( 0 ) == 32 ||
                builder.charAt( 0 ) == 9) {
            builder.deleteCharAt( 0 );
            if (bypass != 0) {
                break;
            }

        }

        final LinkedList<String> lines = new LinkedList<String>();

        for (int start = 0; start < builder.length(); ) {
            int lineEnd = builder.indexOf( MessageParser.stringTable[5], start );
            if (lineEnd == -1) {
                lineEnd = builder.length();
            }

            String line = builder.substring( start, lineEnd + 2 );

            start = lineEnd + 2;

            if (line.length() == 0) {
                break;
            }

            if (!line.equals( MessageParser.stringTable[5] ) || bypass != 0) {
                if (line.charAt( 0 ) == 32 || line.charAt( 0 ) == 9) {
                    while (line.charAt( 0 ) == 32 || line.charAt( 0 ) == 9) {
                        line = line.substring( 1, line.length() );
                        if (bypass != 0) {
                            break;
                        }

                    }

                    if (lines.size() != 0) {
                        final String previous = lines.remove( lines.size() - 1 );
                        line = previous.substring( 0, previous.length() - 2 ) + " " + line;
                    }
                }

                lines.add( line );
            }
            else {
                break;
            }

            if (bypass != 0) {
                break;
            }
        }

        return lines;
    }

    /**
     * Parse the rtsp or http message contained in the given string.
     *
     * @return a standard RTSP message
     *
     * @throws ParseException If there was a problem parsing the packet.
     */
    public Message parse( final String data )
            throws ParseException {
        final int bypass = MessageParser.bypassCount;

        final List<Message> messages = parseStream( data, true );

        Message message = null;
        if (messages != null) {
            message = messages.get( 0 );
        }

        if (RTSPHeader.bypassCount != 0) {
            MessageParser.bypassCount = bypass + 1;
        }
        return message;

    }

    /**
     * Parse the series of rtsp or http packets contained in the given string.  This method is
     * directly called by #parse(String).
     *
     * @return a collection of standard RTSP messages, or null if none was found
     *
     * @throws ParseException If there was a problem parsing the packet.
     */
    public List<Message> parseStream( final String data, final boolean includeContent )
            throws ParseException {
        final int bypass = MessageParser.bypassCount;

        m_bufferPointer = 0;

        StringBuilder buffer = new StringBuilder( data );

        List<Message> messages = new LinkedList<Message>();

        for (int skipped = 0; buffer.length() != 0; ) {
            while (buffer.length() != 0) {
                final char first = buffer.charAt( 0 );
                if (first != '\r' && first != '\n' && first != ' ' && first != '\t') {
                    break;
                }

                skipped += 1;
                buffer.deleteCharAt( 0 );

                if (bypass != 0) {
                    RTSPHeader.bypassCount += 1;
                    break;
                }
            }

            if (buffer.length() == 0 && bypass == 0) {
                break;
            }

            int headerEnd = buffer.indexOf( MessageParser.stringTable[6] );

            if (headerEnd == -1 && bypass == 0) {
                break;
            }

            final Message message =
                    parseHeaders( prepareMessage( buffer.substring( 0, headerEnd + 2 ) ) );

            final ContentLengthHeader contentLength = message.getContentLength();
            if (contentLength != null && contentLength.getContentLength() != 0) {
                final String body = getMessageBody( buffer, headerEnd + 4,
                        message.getContentLength().getContentLength() );
                if (includeContent) {
                    message.setMessageContent( body );
                }
                headerEnd += body.length();
            }

            m_bufferPointer += skipped + 4 + headerEnd;
            messages.add( message );

            skipped = 0;
            buffer = new StringBuilder( buffer.subSequence( headerEnd + 4, buffer.length() ) );

            if (bypass != 0) {
                break;
            }
        }

        return messages.size() == 0 ? null : messages;

    }

    /**
     * Gets the number of characters consumed by the last call to {@link #parseStream(String, boolean)}.
     *
     * @return The buffer pointer
     */
    public int getCharsConsumed() {
        return m_bufferPointer;
    }


    // Decodes the obfuscated string constants
    static {
        final String[] strings = new String[7];
        char[] chars;
        int index;
        int key;

        chars = "".toCharArray();
        index = 0;
        if (chars.length > 0) do {
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 50;
            }
            chars[index] = (char) ( key ^ chars[index] );
            index++;
        } while (chars.length > index);
        LOG_TAG = new String( chars ).intern();

        chars = "".toCharArray();
        index = 0;
        if (chars.length > 0) do {
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 50;
            }
            chars[index] = (char) ( key ^ chars[index] );
            index++;
        } while (chars.length > index);
        strings[0] = new String( chars ).intern();

        chars = "".toCharArray();
        index = 0;
        if (chars.length > 0) do {
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 50;
            }
            chars[index] = (char) ( key ^ chars[index] );
            index++;
        } while (chars.length > index);
        strings[1] = new String( chars ).intern();

        chars = "".toCharArray();
        index = 0;
        if (chars.length > 0) do {
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 50;
            }
            chars[index] = (char) ( key ^ chars[index] );
            index++;
        } while (chars.length > index);
        strings[2] = new String( chars ).intern();

        chars = "".toCharArray();
        index = 0;
        if (chars.length > 0) do {
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 50;
            }
            chars[index] = (char) ( key ^ chars[index] );
            index++;
        } while (chars.length > index);
        strings[3] = new String( chars ).intern();

        chars = "".toCharArray();
        index = 0;
        if (chars.length > 0) do {
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 50;
            }
            chars[index] = (char) ( key ^ chars[index] );
            index++;
        } while (chars.length > index);
        strings[4] = new String( chars ).intern();

        chars = "".toCharArray();
        index = 0;
        if (chars.length > 0) do {
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 50;
            }
            chars[index] = (char) ( key ^ chars[index] );
            index++;
        } while (chars.length > index);
        strings[5] = new String( chars ).intern();

        chars = "".toCharArray();
        index = 0;
        if (chars.length > 0) do {
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 50;
            }
            chars[index] = (char) ( key ^ chars[index] );
            index++;
        } while (chars.length > index);
        strings[6] = new String( chars ).intern();
        stringTable = strings;

    }

}
