package com.normetro.rtsp.address;

import java.util.Objects;

public class HostPort implements Cloneable {

    private static final String stringTable;
    private Host m_host;
    private int m_port;

    /**
     * Creates an object of HostPort with no values set
     */
    public HostPort() {
        m_host = null;
        m_port = -1;
    }

    /**
     * Creates an object of HostPort with the host (hostname/ip address)
     * and port set.
     * @param hostName Host name or IP address
     * @param port Port number
     */
    public HostPort(String hostName, int port) {
        m_host = new Host(hostName);
        m_port = port;
    }

    @Override
    public Object clone() {
        try {
            HostPort c = (HostPort) super.clone();
            if (m_host != null)
                c.m_host = (Host) m_host.clone();
            return c;
        } catch (CloneNotSupportedException ex) {
            throw new Error(stringTable);
        }
    }

    /**
     * Compares objects.
     * @param obj Object to compare against.
     * @return True if each objects host and port match exactly
     */
    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj != null && this.getClass() == obj.getClass()) {
            HostPort hp = (HostPort) obj;
            equals = ((m_port == hp.m_port) && Objects.equals(m_host, hp.m_host));
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return (m_host == null ? 0 : m_host.hashCode()) * 31 + m_port;
    }

    /**
     * Gets the Host name contained.
     * @return Object of type Host
     */
    public Host getHost() {
        return m_host;
    }

    /**
     * Gets the port number of this object.
     * @return port number, or -1 if unset
     */
    public int getPort() {
        return m_port;
    }

    /**
     * Checks if there is a port specified in this object.
     * @return true if a port number is set, false otherwise
     */
    public boolean hasPort() {
        return m_port != -1;
    }

    /**
     * Removes the port number from this HostPort object.
     */
    public void removePort() {
        m_port = -1;
    }

    /**
     * Sets the Host name contained.
     * @param host Host name.
     */
    public void setHost(Host host) {
        m_host = host;
    }

    /**
     * Sets the port number.
     * @param port Port number
     */
    public void setPort(int port) {
        m_port = port;
    }

    /**
     * Converts to string form: the host, followed by the port if one is set.
     * @return String representation
     */
    @Override
    public String toString() {
        // Host object prints the literal form if needed
        if (m_host == null) {
            return "";
        } else {
            StringBuilder retval = new StringBuilder();
            retval.append(m_host.toString());
            if (m_port != -1) retval.append("").append(m_port);
            return retval.toString();
        }
    }

    static {
        // decode the obfuscated string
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
                            charCipher0 = 95;
                            break;
                        case 1:
                            charCipher0 = 50;
                            break;
                        case 2:
                            charCipher0 = 87;
                            break;
                        case 3:
                            charCipher0 = 83;
                            break;
                        default:
                            charCipher0 = 58;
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
        stringTable = new String(stringCharArray0).intern();

    }

}
