package com.normetro.http;

/**
 * Package names that are used throughout RTSP.
 */
public interface PackageNames {

  /**
   * Name of the package that contains all Header classes.
   */
  public static final String HTTP_HEADERS_PACKAGE = decodeHttpHeadersPackage();

    /**
     * Decodes the obfuscated package name.
     */
    static String decodeHttpHeadersPackage() {
        final char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 115;
            }
            chars[index] = (char) ( key ^ chars[index] );
            index++;
        } while (chars.length > index);
        return new String( chars ).intern();

    }

}
