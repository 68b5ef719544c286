/*
 * Scans one header line, request line, status line or URL held as a string, moving a single
 * position forward as tokens are matched. Parsers either match an expected type outright, or peek
 * at upcoming tokens and then commit them with consume(), which relies on the end position the
 * last peek stored. Names take their types from the keyword table, generic tokens and values from
 * TokenTypes, and single characters use their own character code. getPosition and
 * rewindInputPosition save and restore the position, so a parse can be retried.
 */
package com.normetro.rtsp.parser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lexer over one header line or URL. Keywords are matched case-insensitively;
 * a type below 256 matches that single character.
 */
public class Lexer implements TokenTypes
{
	/** RTSP keywords: protocol and schemes, methods, header names */
	private static final Map<String, Integer> RTSP_KEYWORDS = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * Each word in the array gets 2051 plus its index, so "RTSP" is 2051 and "Accept", at index
	 * 14, is 2065, the value ParserFactory maps to AcceptHeaderParser; the later header names are
	 * added one by one.
	 */
	static
	{
		String[] words = { "RTSP", "RTSPS", "RTSPU", "DESCRIBE", "ANNOUNCE", "GET_PARAMETER", "OPTIONS", "PAUSE",
				"PLAY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN", "Accept" };
		for (int i = 0; i < words.length; i++)
		{
			RTSP_KEYWORDS.put(words[i], 2051 + i);
		}
		RTSP_KEYWORDS.put("Accept-Language", 2067);
		RTSP_KEYWORDS.put("Connection", 2074);
		RTSP_KEYWORDS.put("Content-Encoding", 2076);
		RTSP_KEYWORDS.put("Content-Language", 2077);
		RTSP_KEYWORDS.put("Content-Length", 2078);
		RTSP_KEYWORDS.put("Content-Type", 2080);
		RTSP_KEYWORDS.put("CSeq", 2081);
		RTSP_KEYWORDS.put("Expires", 2083);
		RTSP_KEYWORDS.put("Proxy-Require", 2088);
		RTSP_KEYWORDS.put("Public", 2089);
		RTSP_KEYWORDS.put("RTP-Info", 2094);
		RTSP_KEYWORDS.put("Transport", 2099);
		RTSP_KEYWORDS.put("Unsupported", 2100);
		RTSP_KEYWORDS.put("User-Agent", 2101);
	}

	protected String m_buffer;

	/** current position in m_buffer */
	protected int m_ptr;

	protected Token m_lastMatch;

	/**
	 * Either the shared static table or a private case-insensitive copy; no code here writes to it
	 * after construction.
	 */
	private final Map<String, Integer> m_keywords;

	/** position after the tokens last peeked */
	private int m_peekEnd;

	public Lexer(String lexerName, String buffer)
	{
		m_buffer = buffer;
		// Every lexer made this way shares RTSP_KEYWORDS, whatever name it is given.
		m_keywords = RTSP_KEYWORDS;
	}

	/**
	 * Lexer over another keyword table (keys compared case-insensitively).
	 */
	public Lexer(String buffer, Map<String, Integer> keywords)
	{
		m_buffer = buffer;
		// Copying into a TreeMap with CASE_INSENSITIVE_ORDER makes lookups ignore case even when
		// the caller's map does not.
		m_keywords = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
		m_keywords.putAll(keywords);
	}

	/**
	 * One keyword table serves every lexer name.
	 */
	public void selectLexer(String lexerName)
	{
	}

	/**
	 * @return the Token object that match() fills.
	 */
	protected Token newToken()
	{
		return new Token();
	}

	private static boolean isTokenChar(char c)
	{
		return isAlpha(c) || isDigit(c) || "-.!%*_+`'~".indexOf(c) >= 0;
	}

	private static boolean isValueChar(char c)
	{
		return c != '\0' && ";,\" \t\r\n".indexOf(c) < 0;
	}

	private int tokenEnd(int from)
	{
		while (from < m_buffer.length() && isTokenChar(m_buffer.charAt(from)))
		{
			from++;
		}
		return from;
	}

	private ParseException error(String message)
	{
		return new ParseException(m_buffer + ": " + message, m_ptr);
	}

	/**
	 * Matches a token of the given type and consumes it.
	 */
	public Token match(int type) throws ParseException
	{
		int end = m_ptr;
		// ID and every keyword type (256 and up, except VALUE) read a run of token characters, and
		// a keyword must then be in the table with exactly that type. Example: match(2099) on
		// "Transport: RTP" reads "Transport", which the table maps to 2099, and stops before ':'.
		if (type == ID || (type >= 256 && type != VALUE))
		{
			end = tokenEnd(m_ptr);
			if (end == m_ptr)
			{
				throw error("token expected");
			}
			// Since '-' is a token character, "Accept-Language" is read whole and looks up 2067,
			// so match(2065) on that text fails rather than matching "Accept".
			if (type != ID && !Integer.valueOf(type).equals(m_keywords.get(m_buffer.substring(m_ptr, end))))
			{
				throw error("keyword " + type + " expected");
			}
		}
		else if (type == VALUE)
		{
			// A value runs until ';', ',', '"', white space, a NUL or the end, so "a/b=c" is one
			// VALUE.
			while (end < m_buffer.length() && isValueChar(m_buffer.charAt(end)))
			{
				end++;
			}
			if (end == m_ptr)
			{
				throw error("value expected");
			}
		}
		else if (m_ptr < m_buffer.length() && m_buffer.charAt(m_ptr) == type)
		{
			// A type below 256 matches the one character with that code; for example, match(':')
			// consumes a single colon.
			end++;
		}
		else
		{
			throw error("'" + (char) type + "' expected");
		}
		// The position moves only after a successful match; every failure above throws with m_ptr
		// unchanged.
		Token t = newToken();
		t.m_tokenType = type;
		t.m_tokenValue = m_buffer.substring(m_ptr, end);
		m_ptr = end;
		m_lastMatch = t;
		return t;
	}

	public Token peekNextToken()
	{
		return peekNextToken(1).get(0);
	}

	/**
	 * Reads the next n tokens (keyword, generic token or single character)
	 * without consuming them; consume() then consumes them.
	 */
	public ArrayList<Token> peekNextToken(int n)
	{
		ArrayList<Token> tokens = new ArrayList<Token>();
		// Works on a local position, so m_ptr stays put until consume().
		int pos = m_ptr;
		for (int i = 0; i < n; i++)
		{
			Token t = newToken();
			int end = tokenEnd(pos);
			if (end > pos)
			{
				t.m_tokenValue = m_buffer.substring(pos, end);
				Integer keyword = m_keywords.get(t.m_tokenValue);
				// A run found in the table gets its keyword type and any other run gets ID; case
				// does not matter, so "cseq" peeks as 2081.
				t.m_tokenType = keyword == null ? ID : keyword;
			}
			else
			{
				// Otherwise one character is taken and typed by its own code; once the input is
				// exhausted the token has type 0 and empty text, so peeking past the end never
				// throws.
				end = Math.min(pos + 1, m_buffer.length());
				t.m_tokenValue = m_buffer.substring(pos, end);
				t.m_tokenType = end > pos ? m_buffer.charAt(pos) : 0;
			}
			tokens.add(t);
			pos = end;
		}
		// Only the last peek is remembered; a second peek before consume() replaces it.
		m_peekEnd = pos;
		return tokens;
	}

	/** Consumes the tokens last peeked. */
	public void consume()
	{
		// Meant right after a peek: after any match or skip in between, this moves m_ptr to the
		// stored end of that peek.
		m_ptr = m_peekEnd;
	}

	public void consume(int nChars) throws ParseException
	{
		// Refuses to step past the end and leaves m_ptr unchanged.
		if (m_ptr + nChars > m_buffer.length())
		{
			throw error("end of input");
		}
		m_ptr += nChars;
	}

	/**
	 * @return the character k places ahead, or '\0' past the end.
	 */
	public char lookAhead(int k)
	{
		// Returning NUL past the end lets the skip loops stop without their own bounds checks.
		return m_ptr + k < m_buffer.length() ? m_buffer.charAt(m_ptr + k) : '\0';
	}

	/** Skips spaces and tabs. */
	public void SPorHT()
	{
		while (lookAhead(0) == ' ' || lookAhead(0) == '\t')
		{
			m_ptr++;
		}
	}

	/** Skips white space and the line end. */
	public void trailingWS()
	{
		while (lookAhead(0) == ' ' || lookAhead(0) == '\t' || lookAhead(0) == '\r' || lookAhead(0) == '\n')
		{
			m_ptr++;
		}
	}

	/** @return one or more digits. */
	public String number() throws ParseException
	{
		// Reads digits only, so a sign or decimal point ends the number; at least one digit is
		// required.
		int start = m_ptr;
		while (isDigit(lookAhead(0)))
		{
			m_ptr++;
		}
		if (m_ptr == start)
		{
			throw error("number expected");
		}
		return m_buffer.substring(start, m_ptr);
	}

	/** @return the generic token here, maybe empty. */
	public String ttoken()
	{
		// Unlike match(ID), this never throws: with no token character here it returns an empty
		// string.
		int start = m_ptr;
		m_ptr = tokenEnd(m_ptr);
		return m_buffer.substring(start, m_ptr);
	}

	/**
	 * @return the text between double quotes, with backslash escapes undone.
	 */
	public String quotedString() throws ParseException
	{
		match('"');
		StringBuilder sb = new StringBuilder();
		// At the end of the input lookAhead returns NUL, which is not '"', so the hasMoreChars
		// check below raises the error. A backslash is skipped and the next character kept as it
		// is, so a\"b gives a"b.
		while (lookAhead(0) != '"')
		{
			if (lookAhead(0) == '\\')
			{
				m_ptr++;
			}
			if (!hasMoreChars())
			{
				throw error("unterminated quoted string");
			}
			sb.append(m_buffer.charAt(m_ptr++));
		}
		// Steps over the closing quote.
		m_ptr++;
		return sb.toString();
	}

	/**
	 * @return the text inside parentheses (nested ones included).
	 */
	public String comment() throws ParseException
	{
		match('(');
		StringBuilder sb = new StringBuilder();
		// depth counts open parentheses; inner ones and their closers stay in the text, so "(a (b)
		// c)" gives "a (b) c".
		int depth = 1;
		while (true)
		{
			if (!hasMoreChars())
			{
				throw error("unterminated comment");
			}
			char c = m_buffer.charAt(m_ptr++);
			if (c == '(')
			{
				depth++;
			}
			else if (c == ')' && --depth == 0)
			{
				return sb.toString();
			}
			sb.append(c);
		}
	}

	/**
	 * @return the text up to delim, which is consumed too.
	 * @throws ParseException if delim does not follow.
	 */
	public String getString(char delim) throws ParseException
	{
		// The search starts at the current position; the delimiter is consumed but left out of the
		// result.
		int end = m_buffer.indexOf(delim, m_ptr);
		if (end < 0)
		{
			throw error("'" + delim + "' expected");
		}
		String s = m_buffer.substring(m_ptr, end);
		m_ptr = end + 1;
		return s;
	}

	/**
	 * @return the text up to delim (or the end), delim not consumed.
	 */
	public String getNextToken(char delim)
	{
		// Example: on "a;b", getNextToken(';') returns "a" and leaves ';' next, where getString
		// would have consumed it.
		int end = m_buffer.indexOf(delim, m_ptr);
		if (end < 0)
		{
			end = m_buffer.length();
		}
		String s = m_buffer.substring(m_ptr, end);
		m_ptr = end;
		return s;
	}

	/**
	 * @return the rest of the line, up to and including '\n' or the end.
	 */
	public String getLine()
	{
		// The '\n' is kept, so callers trim it; a line without one runs to the end of the buffer.
		int end = m_buffer.indexOf('\n', m_ptr);
		end = end < 0 ? m_buffer.length() : end + 1;
		String s = m_buffer.substring(m_ptr, end);
		m_ptr = end;
		return s;
	}

	public int getPosition()
	{
		return m_ptr;
	}

	public void rewindInputPosition(int position)
	{
		m_ptr = position;
	}

	public String getBuffer()
	{
		return m_buffer;
	}

	public boolean hasMoreChars()
	{
		return m_ptr < m_buffer.length();
	}

	public static boolean isAlpha(char c)
	{
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	public static boolean isDigit(char c)
	{
		return c >= '0' && c <= '9';
	}

	public static boolean isHexDigit(char c)
	{
		return isDigit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}

	public static String charAsString(char c)
	{
		return String.valueOf(c);
	}

	/**
	 * @return the next n characters (fewer at the end), not consumed.
	 */
	public String charAsString(int n)
	{
		// Clamped, so asking for more than remains returns only what is left.
		return m_buffer.substring(m_ptr, Math.min(m_ptr + n, m_buffer.length()));
	}
}
