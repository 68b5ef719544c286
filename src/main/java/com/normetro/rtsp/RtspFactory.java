/*
 * Lazily creates one shared factory object, which in turn lazily builds and caches a header
 * factory and a message factory. It builds each by reflection, from a class name made of a
 * configurable path prefix plus a fixed suffix taken from the static string table and passed
 * through ClassNameMapper. The static initializer fills LOG_TAG and the five-entry table before
 * any instance exists, so pathName starts at the table's first entry. The create methods only
 * build when their cached field is null, so a new path from setPathName affects already cached
 * factories only after resetFactory clears them.
 */
package com.normetro.rtsp;

import android.util.Log;

import com.normetro.rtsp.header.HeaderFactory;
import com.normetro.rtsp.header.impl.ClassNameMapper;
import com.normetro.rtsp.message.MessageFactory;

/**
 * RtspFactory is a singleton factory class used to create implementation instances
 * for Headers and messages. It is parameterized with the path name to the
 * implementation used.
 *
 */
public class RtspFactory {

    /**
     * Filled once in the static initializer. Index 0 seeds pathName, indexes 1 and 4 are the
     * class-name suffixes for the header and message factories, and indexes 3 and 2 wrap the text
     * of the failure log line.
     */
    private static final String[] stringTable;
    /**
     * Tag passed to Log.d when reflective creation of a factory fails.
     */
    private static final String LOG_TAG;
    /**
     * Shared instance, null until the first getInstance call creates it under the class lock.
     */
    private static RtspFactory myFactory;

    // implementation factory pathname.
    private String pathName = RtspFactory.stringTable[0];

    // factory for creating message objects.
    private MessageFactory messageFactory = null;

    // Factory for creating the Header Objects.
    private HeaderFactory headerFactory = null;

    /**
     * Private constructor, use {@link #getInstance()}.
     */
    private RtspFactory() {
    }

    /**
     * Concatenates the current pathName with className, maps the result through ClassNameMapper,
     * loads that class and calls its no-argument constructor. It returns the new object, or null
     * when anything in that chain throws. Callers store the result in their cache field, so a null
     * leaves the field empty and the next create call tries again.
     */
    private Object createRtspFactory(String className) {
        Object factoryObject = null;

        // A null suffix is rejected outright instead of being concatenated into the class name as
        // the text "null".
        if (className == null) {
            throw new NullPointerException();
        }

        // Class.newInstance needs an accessible no-argument constructor. A missing class, a
        // mapping failure or a throwing constructor all land in the catch below.
        try {
            factoryObject = Class
                    .forName(ClassNameMapper.map(getPathName() + "" + className))
                    .newInstance();
        } catch (Exception e) {
            // The failure is only logged at debug level with the full unmapped class name; no
            // exception reaches the caller.
            Log.d(LOG_TAG,stringTable[3] + getPathName() + "" + className + stringTable[2]);
        }

        // Null here means creation failed; callers do not check for it before returning it.
        return factoryObject;
    }

    /**
     * Factory method to create new RtspFactory instance. (myFactory that returns the singleton
     * lazily instantiated).
     * @return RtspFactory
     */
    public synchronized static RtspFactory getInstance() {
        // The method is synchronized on the class, so concurrent first calls cannot both see null
        // and build two instances.
        if (myFactory == null) {
            myFactory = new RtspFactory();
        }
        // Every later call returns the same object, so pathName and the cached factories are
        // shared by all callers.
        return myFactory;
    }

    /**
     * Returns the current HeaderFactory instance, creating it if needed.
     * @return the HeaderFactory
     */
    public HeaderFactory createHeaderFactory() {
        // Built once with whatever pathName is current at the first successful call, then reused.
        // If the loaded class does not implement HeaderFactory, the cast throws
        // ClassCastException, and that exception is not caught.
        if (headerFactory == null) {
            // Suffix at index 1 selects the header factory class under the current path.
            headerFactory = (HeaderFactory) createRtspFactory(stringTable[1]);
        }
        return headerFactory;
    }

    /**
     * Returns the current messageFactory instance, creating it if needed.
     * @return the current MessageFactory provider.
     */
    public MessageFactory createMessageFactory() {
        // Same caching rule as createHeaderFactory, using the suffix at index 4. A failed creation
        // leaves the field null, so the next call retries.
        if (messageFactory == null) {
            messageFactory = (MessageFactory) createRtspFactory(stringTable[4]);
        }
        return messageFactory;
    }

    /**
     * Gets the path to the currently used factory.
     *
     * @return the path to the factory.
     */
    public String getPathName() {
        // Returns the prefix that createRtspFactory prepends to every class name.
        return pathName;
    }

    /**
     * Resets the factories (MessageFactory and HeaderFactory).
     */
    public void resetFactory() {
        // Clearing both caches makes the next create call rebuild from the current pathName.
        // Factory objects already returned to callers keep working unchanged.
        messageFactory = null;
        headerFactory = null;
    }

    /**
     * Sets the path to the factory you want to use to create message,header objects.
     *
     * @param pathName
     */
    public void setPathName(String pathName) {
        // Takes effect only for factories built afterwards, that is while a cache is still null or
        // after resetFactory. The value is not checked here; a null is concatenated as the text
        // "null".
        this.pathName = pathName;
    }

    static {
        // decode the obfuscated string table
        String[] tempStringArray = new String[5];
        // Each of the six values below is produced the same way. A char array is walked and every
        // character is replaced by its XOR with one of five constants, then the result is
        // interned.
        char[] stringCharArray0 = "".toCharArray();
        int stringCharArrayLength0 = stringCharArray0.length;
        int stringCharArrayIndex0 = 0;
        // The outer guard lets the walk proceed with the index starting at 0.
        if (stringCharArrayLength0 <= 1 || stringCharArrayLength0 > stringCharArrayIndex0) {
            // An array of length zero skips the loop entirely and yields an empty string.
            if (stringCharArray0.length > 0) do {
                int stringCharArrayStart0 = stringCharArrayIndex0;
                char[] tempCharArray0 = stringCharArray0;
                while (true) {
                    char tempChar0 = tempCharArray0[stringCharArrayIndex0];
                    int charCipher0;
                    // The constant depends on the character's position modulo 5. For example,
                    // index 7 gives 7 % 5 = 2, so that character is XORed with 76, and index 10
                    // wraps back to 99.
                    switch (stringCharArrayStart0 % 5) {
                        case 0:
                            charCipher0 = 99;
                            break;
                        case 1:
                            charCipher0 = 23;
                            break;
                        case 2:
                            charCipher0 = 76;
                            break;
                        case 3:
                            charCipher0 = 21;
                            break;
                        default:
                            charCipher0 = 58;
                            break;
                    }
                    // XOR with the same constant is its own inverse, so each character is
                    // transformed in place in the array that becomes the string.
                    tempCharArray0[stringCharArrayIndex0] = (char) (charCipher0 ^ tempChar0);
                    // Advances to the next position before leaving the inner loop.
                    stringCharArrayIndex0 = stringCharArrayStart0 + 1;
                    if (stringCharArrayLength0 != 0) {
                        // Inside the loop the length is nonzero, so this break returns control to
                        // the outer do-while after each single character. The outer loop then
                        // repeats until the index reaches the length.
                        break;
                    }
                    tempCharArray0 = stringCharArray0;
                    stringCharArrayStart0 = stringCharArrayIndex0;
                    stringCharArrayIndex0 = stringCharArrayLength0;
                }
            } while (stringCharArrayLength0 > stringCharArrayIndex0);
        }
        // LOG_TAG is assigned first; as a final static field it must be set exactly once in this
        // block.
        LOG_TAG = new String(stringCharArray0).intern();
        // Same per-character walk, producing table entry 0.
        char[] stringCharArray1 = "".toCharArray();
        int stringCharArrayLength1 = stringCharArray1.length;
        int stringCharArrayIndex1 = 0;
        if (stringCharArrayLength1 <= 1 || stringCharArrayLength1 > stringCharArrayIndex1) {
            if (stringCharArray1.length > 0) do {
                int stringCharArrayStart1 = stringCharArrayIndex1;
                char[] tempCharArray1 = stringCharArray1;
                while (true) {
                    char tempChar1 = tempCharArray1[stringCharArrayIndex1];
                    int charCipher1;
                    switch (stringCharArrayStart1 % 5) {
                        case 0:
                            charCipher1 = 99;
                            break;
                        case 1:
                            charCipher1 = 23;
                            break;
                        case 2:
                            charCipher1 = 76;
                            break;
                        case 3:
                            charCipher1 = 21;
                            break;
                        default:
                            charCipher1 = 58;
                            break;
                    }
                    tempCharArray1[stringCharArrayIndex1] = (char) (charCipher1 ^ tempChar1);
                    stringCharArrayIndex1 = stringCharArrayStart1 + 1;
                    if (stringCharArrayLength1 != 0) {
                        break;
                    }
                    tempCharArray1 = stringCharArray1;
                    stringCharArrayStart1 = stringCharArrayIndex1;
                    stringCharArrayIndex1 = stringCharArrayLength1;
                }
            } while (stringCharArrayLength1 > stringCharArrayIndex1);
        }
        // Entry 0 becomes the default pathName. The static initializer finishes before any
        // constructor runs, so the field initializer above sees this value.
        tempStringArray[0] = new String(stringCharArray1).intern();
        // Same walk for entry 1, the header factory class suffix.
        char[] stringCharArray2 = "".toCharArray();
        int stringCharArrayLength2 = stringCharArray2.length;
        int stringCharArrayIndex2 = 0;
        if (stringCharArrayLength2 <= 1 || stringCharArrayLength2 > stringCharArrayIndex2) {
            if (stringCharArray2.length > 0) do {
                int stringCharArrayStart2 = stringCharArrayIndex2;
                char[] tempCharArray2 = stringCharArray2;
                while (true) {
                    char tempChar2 = tempCharArray2[stringCharArrayIndex2];
                    int charCipher2;
                    switch (stringCharArrayStart2 % 5) {
                        case 0:
                            charCipher2 = 99;
                            break;
                        case 1:
                            charCipher2 = 23;
                            break;
                        case 2:
                            charCipher2 = 76;
                            break;
                        case 3:
                            charCipher2 = 21;
                            break;
                        default:
                            charCipher2 = 58;
                            break;
                    }
                    tempCharArray2[stringCharArrayIndex2] = (char) (charCipher2 ^ tempChar2);
                    stringCharArrayIndex2 = stringCharArrayStart2 + 1;
                    if (stringCharArrayLength2 != 0) {
                        break;
                    }
                    tempCharArray2 = stringCharArray2;
                    stringCharArrayStart2 = stringCharArrayIndex2;
                    stringCharArrayIndex2 = stringCharArrayLength2;
                }
            } while (stringCharArrayLength2 > stringCharArrayIndex2);
        }
        // Entry 1 is read by createHeaderFactory.
        tempStringArray[1] = new String(stringCharArray2).intern();
        // Same walk for entry 2, the text appended after the class name in the failure log.
        char[] stringCharArray3 = "".toCharArray();
        int stringCharArrayLength3 = stringCharArray3.length;
        int stringCharArrayIndex3 = 0;
        if (stringCharArrayLength3 <= 1 || stringCharArrayLength3 > stringCharArrayIndex3) {
            if (stringCharArray3.length > 0) do {
                int stringCharArrayStart3 = stringCharArrayIndex3;
                char[] tempCharArray3 = stringCharArray3;
                while (true) {
                    char tempChar3 = tempCharArray3[stringCharArrayIndex3];
                    int charCipher3;
                    switch (stringCharArrayStart3 % 5) {
                        case 0:
                            charCipher3 = 99;
                            break;
                        case 1:
                            charCipher3 = 23;
                            break;
                        case 2:
                            charCipher3 = 76;
                            break;
                        case 3:
                            charCipher3 = 21;
                            break;
                        default:
                            charCipher3 = 58;
                            break;
                    }
                    tempCharArray3[stringCharArrayIndex3] = (char) (charCipher3 ^ tempChar3);
                    stringCharArrayIndex3 = stringCharArrayStart3 + 1;
                    if (stringCharArrayLength3 != 0) {
                        break;
                    }
                    tempCharArray3 = stringCharArray3;
                    stringCharArrayStart3 = stringCharArrayIndex3;
                    stringCharArrayIndex3 = stringCharArrayLength3;
                }
            } while (stringCharArrayLength3 > stringCharArrayIndex3);
        }
        // Entry 2 closes the debug message in createRtspFactory.
        tempStringArray[2] = new String(stringCharArray3).intern();
        // Same walk for entry 3, the text placed before the class name in the failure log.
        char[] stringCharArray4 = "".toCharArray();
        int stringCharArrayLength4 = stringCharArray4.length;
        int stringCharArrayIndex4 = 0;
        if (stringCharArrayLength4 <= 1 || stringCharArrayLength4 > stringCharArrayIndex4) {
            if (stringCharArray4.length > 0) do {
                int stringCharArrayStart4 = stringCharArrayIndex4;
                char[] tempCharArray4 = stringCharArray4;
                while (true) {
                    char tempChar4 = tempCharArray4[stringCharArrayIndex4];
                    int charCipher4;
                    switch (stringCharArrayStart4 % 5) {
                        case 0:
                            charCipher4 = 99;
                            break;
                        case 1:
                            charCipher4 = 23;
                            break;
                        case 2:
                            charCipher4 = 76;
                            break;
                        case 3:
                            charCipher4 = 21;
                            break;
                        default:
                            charCipher4 = 58;
                            break;
                    }
                    tempCharArray4[stringCharArrayIndex4] = (char) (charCipher4 ^ tempChar4);
                    stringCharArrayIndex4 = stringCharArrayStart4 + 1;
                    if (stringCharArrayLength4 != 0) {
                        break;
                    }
                    tempCharArray4 = stringCharArray4;
                    stringCharArrayStart4 = stringCharArrayIndex4;
                    stringCharArrayIndex4 = stringCharArrayLength4;
                }
            } while (stringCharArrayLength4 > stringCharArrayIndex4);
        }
        // Entry 3 opens the debug message in createRtspFactory.
        tempStringArray[3] = new String(stringCharArray4).intern();
        // Same walk for entry 4, the message factory class suffix.
        char[] stringCharArray5 = "".toCharArray();
        int stringCharArrayLength5 = stringCharArray5.length;
        int stringCharArrayIndex5 = 0;
        if (stringCharArrayLength5 <= 1 || stringCharArrayLength5 > stringCharArrayIndex5) {
            if (stringCharArray5.length > 0) do {
                int stringCharArrayStart5 = stringCharArrayIndex5;
                char[] tempCharArray5 = stringCharArray5;
                while (true) {
                    char tempChar5 = tempCharArray5[stringCharArrayIndex5];
                    int charCipher5;
                    switch (stringCharArrayStart5 % 5) {
                        case 0:
                            charCipher5 = 99;
                            break;
                        case 1:
                            charCipher5 = 23;
                            break;
                        case 2:
                            charCipher5 = 76;
                            break;
                        case 3:
                            charCipher5 = 21;
                            break;
                        default:
                            charCipher5 = 58;
                            break;
                    }
                    tempCharArray5[stringCharArrayIndex5] = (char) (charCipher5 ^ tempChar5);
                    stringCharArrayIndex5 = stringCharArrayStart5 + 1;
                    if (stringCharArrayLength5 != 0) {
                        break;
                    }
                    tempCharArray5 = stringCharArray5;
                    stringCharArrayStart5 = stringCharArrayIndex5;
                    stringCharArrayIndex5 = stringCharArrayLength5;
                }
            } while (stringCharArrayLength5 > stringCharArrayIndex5);
        }
        // Entry 4 is read by createMessageFactory.
        tempStringArray[4] = new String(stringCharArray5).intern();
        // The table is published only after all five entries are filled, which satisfies the
        // single assignment of the final field.
        stringTable = tempStringArray;

        // The shared instance starts absent; getInstance creates it on first use.
        myFactory = null;

    }

}
