/*
 * Holds a CSeq number, 0 until set, and encodes it as a decimal string.
 */
package com.normetro.rtsp.header.impl;

import com.normetro.rtsp.header.CSeqHeader;

/**
 * Implementation of an RTSP CSeq header.
 */
public class CSeqHeaderImpl extends RTSPHeader implements CSeqHeader
{
	private int m_sequenceNumber;

	/** Default constructor */
	public CSeqHeaderImpl()
	{
		super("CSeq");
	}

	/** see RTSPHeader#encodeBody */
	@Override
	protected String encodeBody()
	{
		return Integer.toString(m_sequenceNumber);
	}

	/**
	 * @param n
	 *            sequence number
	 * @exception IllegalArgumentException
	 *                if n is negative
	 */
	public void setSequenceNumber(int n) throws IllegalArgumentException
	{
		// Zero is accepted and negatives are rejected, so the body never starts with a minus sign
		// and a rejected call keeps the old number.
		if (n < 0)
			throw new IllegalArgumentException("negative sequence number: " + n);
		m_sequenceNumber = n;
	}
}
