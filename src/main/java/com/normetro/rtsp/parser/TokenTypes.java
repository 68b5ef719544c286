package com.normetro.rtsp.parser;

/**
 * Token types that are not keywords or single characters.
 */
public interface TokenTypes
{
	/** generic token: letters, digits and - . ! % * _ + ` ' ~ */
	int ID = 4095;

	/** wider value token: anything up to ; , " or white space */
	int VALUE = 4093;
}
