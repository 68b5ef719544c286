/*
 * Exposes RTSP_HEADERS_PACKAGE, computed once when the interface is initialized by
 * decodeRtspHeadersPackage. That method XORs each char of a literal with the key cycle 2, 6, 94,
 * 121, 54, chosen by index mod 5, and returns the interned result.
 */
package com.normetro.rtsp;

public interface PackageNames {

	public static final String RTSP_HEADERS_PACKAGE = decodeRtspHeadersPackage();
	
	// Decodes the obfuscated package name.
	public static String decodeRtspHeadersPackage() {
	char[] aryA = "".toCharArray();
	int ordinal = aryA.length;
	int fill = 0;
		if (aryA.length > 0) do {
			char oriChar = aryA[fill];
			int key;
			switch (fill % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 6;
					break;
				case 2:
					key = 94;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 54;
					break;
			}
			aryA[fill] = (char) (key ^ oriChar);
			fill++;
		} while (ordinal > fill);
		return new String(aryA).intern();
	}

}
