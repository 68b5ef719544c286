package com.normetro.rtsp.address;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Objects;

/**
 * Describes a generic host, including hostnames, ipv4 address or IPv6 reference. 
 *
 */

public class Host implements Cloneable {

    private static final String[] stringTable;

    private String m_hostName;	// host name or ip address as a string
    private int m_addressType;	// type of IP address: IPv4, IPv6, or actual host name
    private InetAddress m_inetAddress;	// InetAddress identity

    protected static final int HOSTNAME = 1;
    protected static final int IPV4ADDRESS = 2;
    protected static final int IPV6ADDRESS = 3;

    /**
     * Creates a default Host object.
     */
    public Host() {
        m_addressType = HOSTNAME;
        m_inetAddress = null;
        m_hostName = null;
    }

    /**
     * Creates Host object using a host name.
     * @param hostname A non-null hostname.
     */
    public Host(String hostname) throws IllegalArgumentException {
        if (hostname == null) {
            throw new IllegalArgumentException(stringTable[1]);
        }
        setHostname(hostname);
    }

    /**
     * Creates a Host object using the host name and address type.
     * @param hostname The host name (String)
     * @param addressType The type of the host name (IPv4, IPv6, or hostname)
     */
    public Host(String hostname, int addressType) {
        m_inetAddress = null;
        m_addressType = addressType;
        m_hostName = hostname.trim().toLowerCase();
    }

    /**
     * Try and determine whether or not hostname is really an IPv4 address.
     * Each dot separated part must be a number from 0 to 255.
     * @param hostname String representing to the host
     * @return True if hostname is an IPv4 address.
     */
    private boolean isIPv4Address(String hostname) {
        boolean traceOn = URIImpl.traceEnabled;
        if (hostname == null) return false;
        // Result will be used to either return true or false
        boolean result = false;
        // Current 'numeral' of IPv4 address, must be between 0-255
        int numeral = 0;
        // Number of dots seen so far, can not be larger than 3
        int numeralArrayIndex = 0;
        // String used to store chars of each 'numeral' before we parse it
        // to an integer.
        String currNumeralString = new String();
        try {
            for (int i = 0; i < hostname.length(); i++) {
                if (numeralArrayIndex > 3) return false;
                if (hostname.charAt(i) == '.') {
                    numeral = Integer.parseInt(currNumeralString);
                    if ((numeral < 0) || (numeral > 255)) return false;
                    numeralArrayIndex++;
                    currNumeralString = "";
                } else {
                    currNumeralString += hostname.charAt(i);
                }
                if (traceOn) break;
            }
            numeral = Integer.parseInt(currNumeralString);
            if ((numeral < 0) || (numeral > 255)) return false;
        } catch (NumberFormatException e) {
            return false;
        }

        if (numeralArrayIndex == 3) {
            result = true;
        }
        return result;
    }

    /**
     * Try and determine whether or not hostname is really an IPv6 address.
     * @param hostname String representing the host, or null.
     * @return true if hostname is an IPv6 address
     */
    private boolean isIPv6Address(String hostname) {
        if (hostname != null) {
            return hostname.indexOf(':') != -1;
        }

        return false;
    }

    /**
     * A generic IPv6Reference is defined as [<IPv6 address>].
     *
     * @param hostname Name of the host
     * @return true if it is an IPv6 reference otherwise returns false.
     */
    private boolean isIPv6Reference(String hostname) {
        return (hostname.charAt(0) == '[' && hostname.charAt(hostname.length() - 1) == ']') ?
                true : false;
    }

    /**
     * Override of Object's clone method.
     */
    @Override
    public Object clone() {
        Host retval;
        try {
            retval = (Host) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new Error(stringTable[0]);
        }
        return retval;
    }

    /**
     * returns true if this object and compared to this object are the same, and
     * false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || this.getClass() != obj.getClass()) return false;
        else {
            Host compHost = (Host) obj;
            return Objects.equals(compHost.m_hostName, m_hostName);
        }
    }

    @Override
    public int hashCode() {
        return m_hostName == null ? 0 : m_hostName.hashCode();
    }

    /**
     * Gets the host name as a String.
     * @return the host name, if knwon, null otherwise
     */
    public String getHostname() {
        return m_hostName;
    }

    /**
     * Gets the IP address only as a String.
     * @return The IP address string, if known, null otherwise.
     * @throws java.net.UnknownHostException A UnknownHostException  is thrown
     * if the hostname is not a valid host, hence there is no IP address
     */

    public String getIPAddress() throws UnknownHostException {
        if (m_hostName == null) return null;
        if (m_addressType == HOSTNAME) {
            if (m_inetAddress == null)
                m_inetAddress = InetAddress.getByName(m_hostName);
            String address = m_inetAddress.getHostAddress();
            if (!URIImpl.traceEnabled) {
                return address;
            }
        }

        return m_hostName;
    }

    /**
     * Gets the InetAddress object for the IP address.
     * @return The InetAddress object, or null if the hostName has not
     *         been set.
     * @throws java.net.UnknownHostException If the hostname is not a
     *          valid address, throws UnknownHostException .
     */
    public InetAddress getInetAddress() throws UnknownHostException {
        if (m_hostName == null)
            return null;
        if (m_inetAddress != null)
            return m_inetAddress;

        m_inetAddress = InetAddress.getByName(m_hostName);

        return m_inetAddress;
    }

    /**
     * Checks if host name is a domain name.
     * @return True if it is a host name.
     */
    public boolean isHostname() {
        return m_addressType == HOSTNAME;
    }

    public boolean isIPAddress() {
        return !(m_addressType == HOSTNAME);
    }

    /**
     * Sets the host name (hostname or IPv4 or IPv6 address). If it is
     * an IPv6 addressv6 hostname, the address does not need to be in
     * reference format ([...] is optional)
     * @param hostname Name of the host.
     */
    public void setHostname(String hostname) {
        boolean traceOn = URIImpl.traceEnabled;
        m_inetAddress = null;
        if (hostname != null) {
            m_hostName = hostname.trim().toLowerCase();
            if (isIPv6Address(m_hostName)) {
                m_addressType = IPV6ADDRESS;
                if (!traceOn) return;
            }
            if (isIPv4Address(m_hostName)) {
                m_addressType = IPV4ADDRESS;
                if (!traceOn) return;
            }
            m_addressType = HOSTNAME;
            if (!traceOn) return;
        }
        m_hostName = null;
    }

    /**
     * Gets the host name/ip address as a string. An IPv6 address that is not
     * yet in reference form is wrapped before it is returned.
     * @return the host name or ip address
     */
    @Override
    public String toString() {
        return m_addressType == IPV6ADDRESS && !isIPv6Reference(m_hostName) ?
                "" + m_hostName + "" :
                m_hostName;
    }

    static {
        // decode the obfuscated string table
        String[] tempStringArray = new String[2];
        char[] stringCharArray0 = "".toCharArray();
        int stringCharArrayLength0 = stringCharArray0.length;
        int stringCharArrayIndex0 = 0;
        if (stringCharArrayLength0 <= 1 || stringCharArrayLength0 > stringCharArrayIndex0) {
            if (stringCharArray0.length > 0) do {
                int stringCharArrayStart0 = stringCharArrayIndex0;
                char[] tempCharArray0 = stringCharArray0;
                while (true) {
                    char tempChar0 = tempCharArray0[stringCharArrayIndex0];
                    int charCipher0;
                    switch (stringCharArrayStart0 % 5) {
                        case 0:
                            charCipher0 = 14;
                            break;
                        case 1:
                            charCipher0 = 19;
                            break;
                        case 2:
                            charCipher0 = 15;
                            break;
                        case 3:
                            charCipher0 = 37;
                            break;
                        default:
                            charCipher0 = 7;
                            break;
                    }
                    tempCharArray0[stringCharArrayIndex0] = (char) (charCipher0 ^ tempChar0);
                    stringCharArrayIndex0 = stringCharArrayStart0 + 1;
                    if (stringCharArrayLength0 != 0) {
                        break;
                    }
                    tempCharArray0 = stringCharArray0;
                    stringCharArrayStart0 = stringCharArrayIndex0;
                    stringCharArrayIndex0 = stringCharArrayLength0;
                }
            } while (stringCharArrayLength0 > stringCharArrayIndex0);
        }
        tempStringArray[0] = new String(stringCharArray0).intern();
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
                            charCipher1 = 14;
                            break;
                        case 1:
                            charCipher1 = 19;
                            break;
                        case 2:
                            charCipher1 = 15;
                            break;
                        case 3:
                            charCipher1 = 37;
                            break;
                        default:
                            charCipher1 = 7;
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
        tempStringArray[1] = new String(stringCharArray1).intern();
        stringTable = tempStringArray;

    }

}
