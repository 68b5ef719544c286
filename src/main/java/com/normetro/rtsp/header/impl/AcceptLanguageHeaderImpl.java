/*
 * Holds one language range and an optional q-value. It encodes the range, followed by ';q=' and
 * the value when one has been set.
 */
package com.normetro.rtsp.header.impl;

/**
 * One language range of an RTSP Accept-Language header, with its q-value.
 */
public class AcceptLanguageHeaderImpl extends RTSPHeader
{
	private String m_languageRange;

	/** q-value; -1 is absent */
	private float m_qValue = -1;

	/** Default constructor */
	public AcceptLanguageHeaderImpl()
	{
		super("Accept-Language");
	}

	/** see RTSPHeader#encodeBody */
	@Override
	protected String encodeBody()
	{
		// A negative q means none was set: range "en" with q 0.5 gives "en;q=0.5", and without q
		// just "en".
		return m_qValue < 0 ? m_languageRange : m_languageRange + ";q=" + m_qValue;
	}

	/** @param range language range */
	public void setLanguageRange(String range)
	{
		m_languageRange = range;
	}

	/**
	 * @param q
	 *            q-value
	 * @exception IllegalArgumentException
	 *                if q is not within 0 and 1
	 */
	public void setQValue(float q) throws IllegalArgumentException
	{
		// This check keeps a set value from ever falling to the negative "absent" marker; 0 and 1
		// themselves are accepted.
		if (q < 0 || q > 1)
			throw new IllegalArgumentException("q-value out of range: " + q);
		m_qValue = q;
	}
}
