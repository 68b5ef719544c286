/*
 * Splits raw RTSP text into Message objects. parseStream strips leading whitespace, finds the end
 * of the header block at decodedStrings[0], and hands that text to prepareMessage, which splits it
 * into lines and folds continuation lines. parseHeaders then builds a Request or Response from the
 * first line and adds a header for each later line. If a Content-Length is present, getMessageBody
 * takes that many chars after the header block. Each method reads the static
 * Session.controlFlowFlag on entry; when it is nonzero, most loops stop after one pass.
 */
package com.normetro.rtsp;

import android.util.Log;

import com.normetro.rtsp.header.ContentLengthHeader;
import com.normetro.rtsp.header.impl.RequestLine;
import com.normetro.rtsp.header.impl.StatusLine;
import com.normetro.rtsp.message.Message;
import com.normetro.rtsp.message.Request;
import com.normetro.rtsp.message.Response;
import com.normetro.rtsp.parser.HeaderParser;
import com.normetro.rtsp.parser.ParserFactory;
import com.normetro.rtsp.parser.RequestLineParser;
import com.normetro.rtsp.parser.StatusLineParser;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

/**
 * MessageParser is responsible for turning raw RTSP messages into Message objects.
 *
 */
public class MessageParser {

	/**
	 * Six strings built by the static block: index 0 ends a header block, 1 ends a line, 3 marks a
	 * response's first line, and 2, 4 and 5 are log text.
	 */
	private static final String[] decodedStrings;
	
	/**
	 * Tag for every Log.d call here; it is assigned at the end of the static block.
	 */
	private static final String LOG_TAG ;

	/**
	 * Reset to zero by each parseStream call, then grown per message by the skipped whitespace, 4,
	 * and the header plus body length.
	 */
	private int m_bufferPosition;

	/**
	 * Returns the body only when all of it is buffered, and null when contentLength is 0 or the
	 * buffer is short. For example, pos 50 and length 10 give end 60; a 55-char buffer logs and
	 * returns null, so the caller stops and waits for more data.
	 */
	private String getMessageBody(StringBuilder buffer, int pos, int contentLength) throws ParseException {
		String body = null;	

		if (contentLength != 0) {
			final int end_of_message = pos + contentLength;
			/* If we don't have the entire RTSP message, return null */
			if (end_of_message <= buffer.length()) {
				body = buffer.substring(pos, end_of_message);
			} else {
				Log.d(LOG_TAG, decodedStrings[4] + end_of_message + decodedStrings[5] + buffer.length());
			}
		}
		return body;
	}

	/**
	 * lines must hold at least one entry, because get(0) on an empty LinkedList throws
	 * IndexOutOfBoundsException.
	 */
	private Message parseHeaders(LinkedList<String> lines) throws ParseException {
		int flowFlag = Session.controlFlowFlag;
		Message message = null;

		String firstLine = lines.get(0);
		// A first line starting with decodedStrings[3] gives a Response with a StatusLine;
		// anything else is parsed as a RequestLine.
		boolean isResponse = firstLine.startsWith(decodedStrings[3]);

		if (!isResponse) {
			message = new Request();
			RequestLineParser requestLineParser = new RequestLineParser(firstLine);
			RequestLine requestLine = requestLineParser.parse();
			((Request) message).setRequestLine(requestLine);
		}
		// With flowFlag nonzero this branch also runs for requests, so the Response built here
		// replaces the Request above.
		if (isResponse || flowFlag != 0) {
			message = new Response();
			StatusLineParser statusLineParser = new StatusLineParser(firstLine);
			StatusLine statusLine = statusLineParser.parse();
			((Response) message).setStatusLine(statusLine);
		}

		for (int i = 1; i < lines.size(); i++) {
			String line = lines.get(i);
			// With flowFlag 0, blank lines are skipped, and lines that ParserFactory rejects are
			// logged and dropped, not thrown.
			if (line != null && (!line.trim().equals("") || flowFlag != 0)) {
				HeaderParser parser = null;
				try {
					parser = ParserFactory.createParser(line);
				} catch (ParseException ex) {
					Log.d(LOG_TAG, decodedStrings[2] + ex.getMessage());
					if (flowFlag == 0)
						continue;
				}
				message.addHeader(parser.parse());
			}
			if (flowFlag != 0) {
				break;
			}
		}
		return message;
	}

	/* Skip past initial blank lines, then split the message into lines. */
	private LinkedList<String> prepareMessage(String msg) throws ParseException {
		// Callers pass text that parseStream has already trimmed, so the first check in the loop
		// below normally breaks at once.
		int flowFlag = Session.controlFlowFlag;

		StringBuilder buffer = new StringBuilder(msg);

		while (true) {
			if (buffer.charAt(0) != '\r' && buffer.charAt(0) != '\n'
					&& buffer.charAt(0) != ' ' && buffer.charAt(0) != '\t') {
				break;
			}				
			buffer.deleteCharAt(0);
			if (flowFlag != 0) {
				break;
			}
		}


		// Now split into lines.
		LinkedList<String> lines = new LinkedList<String>();
		int pos = 0;

		while (pos < buffer.length()) {

			// Each line runs to the separator and keeps the two chars from where it starts. A
			// separator found at 10 with pos 0 gives chars 0 to 11, and the next line starts at
			// 12.
			int cr = buffer.indexOf(decodedStrings[1], pos);

			if (cr == -1) {
				cr = buffer.length();
			}				
			String line = buffer.substring(pos, cr + 2);
			pos = cr + 2;

			if (line.length() == 0) {
				return lines;
			}
			// A line made only of the separator is the blank line after the headers, so with
			// flowFlag 0 the lines collected so far are returned.
			if (line.equals(decodedStrings[1]) && flowFlag == 0) {
				return lines;
			}

			// Handle multi-line headers by appending current to
			// previous line.
			if (line.charAt(0) == ' ' || line.charAt(0) == '\t') {
				while (line.charAt(0) == ' '
						|| line.charAt(0) == '\t') {
					line = line.substring(1, line.length());

					if (flowFlag != 0) {
						break;
					}
				}
				// The previous line loses its last two chars (its line ending) and is joined with
				// one space. "X: a" plus its ending, followed by "  b" plus its ending, becomes
				// "X: a b" plus the ending.
				if (lines.size() != 0) {
					String lastLine = lines
							.remove(lines.size() - 1);
					line = lastLine.substring(0,
							lastLine.length() - 2)
							+ " " + line;
				}
			}
			lines.add(line);
			if (flowFlag != 0) {
				break;
			}
		}
		return lines;
	}

	/**
	 * ask how many characters were consumed in creating the
	 * Message.
	 * Call this method AFTER calling one of the parse methods.
	 *
	 * @return the number of characters consumed in parsing the
	 * Message.
	 */
	public int getCharsConsumed() {
		// Reflects only the most recent parse or parseStream call, since parseStream resets the
		// count to zero.
		return this.m_bufferPosition;
	}

	/**
	 * Parses the message from the input buffer.
	 *
	 * @param buffer buffer containing raw RTSP message.
	 * @return reconstructed Message object.
	 * @throws ParseException if an error occurs.
	 */
	public Message parse(String buffer) throws ParseException { 		

		List<Message> messages = parseStream(buffer);
		// Gives null when no complete message was found; any later messages in the buffer are
		// parsed but discarded.
		return (messages == null) ? null : messages.get(0);
	}

	/**
	 * Parses any number of messages from the input buffer.
	 *
	 * @param buffer buffer containing raw RTSP messages.
	 * @return reconstructed List of Message objects.
	 * @throws ParseException if an error occurs.
	 */
	public List<Message> parseStream(String buffer) throws ParseException {
		int flowFlag = Session.controlFlowFlag;

		this.m_bufferPosition = 0;
		StringBuilder rawMessage = new StringBuilder(buffer);
		List<Message> messageList = new LinkedList<Message>();

		while (rawMessage.length() != 0) {

			int whitespace_consumed = 0;

			// Counts the leading whitespace removed, so that m_bufferPosition still reflects the
			// caller's original offsets.
			while (rawMessage.length() != 0) {
				char ch = rawMessage.charAt(0);
				if (ch == '\r' || ch == '\n' || ch == ' ' || ch == '\t') {
					whitespace_consumed++;
					rawMessage.deleteCharAt(0);
					if (flowFlag != 0) {
						break;
					}
				} else {
					break;
				}
			}

			/*
			 * Could not read a single char, return. In this context,
			 * terminate.
			 */			
			if (rawMessage.length() == 0 && flowFlag == 0)
				break;

			// The header text passed on keeps the first two chars of the terminator, so the last
			// header line keeps its ending. The body starts 4 chars after the match.
			int bytes_consumed = rawMessage.indexOf(decodedStrings[0]);

			// No complete header block remains, so the loop stops and returns the messages parsed
			// so far.
			if (bytes_consumed == -1 && flowFlag == 0)
				break;

			LinkedList<String> lines = prepareMessage(rawMessage.substring(0, bytes_consumed + 2));
			Message message = parseHeaders(lines);

			/* Get the message body if necessary */
			ContentLengthHeader clh = message.getContentLength();

			if (clh != null) {

				if (clh.getContentLength() != 0) {

					String messageBody = getMessageBody(rawMessage, bytes_consumed + 4, clh.getContentLength());
					// An incomplete body stops the loop before this message is counted.
					// getCharsConsumed then excludes it, so the caller can resend it with more
					// data.
					if (messageBody == null && flowFlag == 0) {
						break;
					}
					message.setMessageContent(messageBody);
					bytes_consumed += messageBody.length();
				}
			}
			// For example, 2 whitespace chars, a terminator at 40 and a 10-char body give
			// bytes_consumed 50, so the position grows by 2+4+50 = 56.
			m_bufferPosition += whitespace_consumed + 4 + bytes_consumed;
			messageList.add(message);
			/*
			 * Use the bytes_consumed variable to index into the request
			 * message buffer
			 */
			rawMessage = new StringBuilder(rawMessage.subSequence(bytes_consumed + 4, rawMessage.length()));
			if (flowFlag != 0) {
				break;
			}
		}		

		// Returns null rather than an empty list, and parse relies on this.
		return (messageList.size() == 0 ? null : messageList);
	}

	// Decode the obfuscated strings.
	static {

		int characteristics;

		// Six identical loops fill this array. Each XORs the chars of a literal with the key cycle
		// 105, 126, 108, 52, 74, picked by index mod 5.
		final String[] arrayOfString = new String[6];
		char[] arrayJA = "".toCharArray();
		int i = arrayJA.length;
		characteristics = 0;
		if (arrayJA.length > 0) do {
			char c = arrayJA[characteristics];
			int key;
			switch (characteristics % 5) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 74;
					break;
			}
			// For example, index 7 gives 7 % 5 = 2, so key 108 is XORed into that char.
			arrayJA[characteristics] = (char) (key ^ c);
			characteristics++;
		} while (i > characteristics);

		arrayOfString[0] = new String(arrayJA).intern();

		arrayJA = "".toCharArray();
		i = arrayJA.length;
		characteristics = 0;
		if (arrayJA.length > 0) do {
			char c = arrayJA[characteristics];
			int key;
			switch (characteristics % 5) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 74;
					break;
			}
			arrayJA[characteristics] = (char) (key ^ c);
			characteristics++;
		} while (i > characteristics);

		arrayOfString[1] = new String(arrayJA).intern();



		arrayJA = "".toCharArray();
		i = arrayJA.length;
		characteristics = 0;
		if (arrayJA.length > 0) do {
			char c = arrayJA[characteristics];
			int key;
			switch (characteristics % 5) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 74;
					break;
			}
			arrayJA[characteristics] = (char) (key ^ c);
			characteristics++;
		} while (i > characteristics);


		arrayOfString[2] =  new String(arrayJA).intern();



		arrayJA = "".toCharArray();
		i = arrayJA.length;
		characteristics = 0;
		if (arrayJA.length > 0) do {
			char c = arrayJA[characteristics];
			int key;
			switch (characteristics % 5) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 74;
					break;
			}
			arrayJA[characteristics] = (char) (key ^ c);
			characteristics++;
		} while (i > characteristics);

		arrayOfString[3] = new String(arrayJA).intern();


		arrayJA = "".toCharArray();
		i = arrayJA.length;
		characteristics = 0;
		if (arrayJA.length > 0) do {
			char c = arrayJA[characteristics];
			int key;
			switch (characteristics % 5) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 74;
					break;
			}
			arrayJA[characteristics] = (char) (key ^ c);
			characteristics++;
		} while (i > characteristics);

		arrayOfString[4] = new String(arrayJA).intern();



		arrayJA = "".toCharArray();
		i = arrayJA.length;
		characteristics = 0;
		if (arrayJA.length > 0) do {
			char c = arrayJA[characteristics];
			int key;
			switch (characteristics % 5) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 74;
					break;
			}
			arrayJA[characteristics] = (char) (key ^ c);
			characteristics++;
		} while (i > characteristics);

		arrayOfString[5] = new String(arrayJA).intern();

		// Set only after all six entries are filled; a seventh loop with the same keys then
		// produces LOG_TAG.
		decodedStrings = arrayOfString;	

		arrayJA = "".toCharArray();
		i = arrayJA.length;
		characteristics = 0;
		if (arrayJA.length > 0) do {
			char c = arrayJA[characteristics];
			int key;
			switch (characteristics % 5) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 74;
					break;
			}
			arrayJA[characteristics] = (char) (key ^ c);
			characteristics++;
		} while (i > characteristics);

		LOG_TAG = new String(arrayJA).intern();

	}
}
