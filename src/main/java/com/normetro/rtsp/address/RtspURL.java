package com.normetro.rtsp.address;

import java.text.ParseException;

/**
 * This interface describes rtsp or rtsps URL.
 *
 */
public interface RtspURL extends URI {

    /**
     * Gets a host part of the URL.
     */
    public String getHost();

    /**
     * Gets a path part of the URL.
     * @return a <code>String</code> value
     */
    public String getPath();

    /**
     * Get a port part of the URL.
     */
    public int getPort();

    /**
     * Check if this URL is secure URL.
     */
    public boolean isSecure();

    /**
     * Remove a port part of this URL.
     */
    public void removePort();
    
    /**
     * Sets a host part of the url. The newly assigned value must
     * be a valid host name.
     * @throws ParseException which signals that an error has been reached
     *      unexpectedly while parsing the host component.
     */
    public void setHost(String host) throws ParseException;

    /**
     * Sets a path part of this URL. 
     *
     * @param path a <code>String</code> value
     */
    public void setPath(String path);

    /**
     * Sets a port part of this URL.
     *
     * @param port an <code>int</code> value
     */
    public void setPort(int port);

    /**
     * Sets a secure flag, if set to true, this URL becomes secure URL.
     *
     * @param secure a <code>boolean</code> value
     */
    public void setSecure(boolean secure);

    /**
     * Returns this url as string 
     *
     * @return a <code>String</code> value
     */
    public String toString();

}
