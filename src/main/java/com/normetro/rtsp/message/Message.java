package com.normetro.rtsp.message;

import com.normetro.mimemessage.MIMEMessage;
import com.normetro.rtsp.header.CSeqHeader;
import com.normetro.rtsp.header.ContentEncodingHeader;
import com.normetro.rtsp.header.ContentLanguageHeader;
import com.normetro.rtsp.header.ContentLengthHeader;
import com.normetro.rtsp.header.ContentTypeHeader;
import com.normetro.rtsp.header.ExpiresHeader;
import com.normetro.rtsp.header.ExtensionHeader;
import com.normetro.rtsp.header.Header;
import com.normetro.rtsp.header.impl.ContentLengthHeaderImpl;
import com.normetro.rtsp.header.impl.ContentTypeHeaderImpl;
import com.normetro.rtsp.header.impl.ExtensionHeaderImpl;
import com.normetro.rtsp.header.impl.RTSPHeader;
import com.normetro.rtsp.header.impl.RTSPHeaderList;
import com.normetro.rtsp.util.QuotedObject;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.ListIterator;

/** The Message class represents the overall RTSP message.*/
public abstract class Message { public static boolean shortCircuit = false;

  /** The rtsp headers associated with the message.*/
  protected java.util.List<RTSPHeader> m_headerList = new LinkedList(); 

  /** The message content.*/
  private Object m_messageContent = null; 

  /** The header that controls the content-length.*/
  private ContentLengthHeader m_contentLengthHeader =  new com.normetro.rtsp.header.impl.ContentLengthHeaderImpl(); 

  /** The default encoding.*/
  private static final String DEFAULT_ENCODING = 
    decode("");

  /** Empty abstract constructor.*/
  public Message() { } 

  /** Returns true if the specified header is present in the message.*/
  private boolean contains(Header header) { 
    for (Header anotherHeader : m_headerList) { 
      if(anotherHeader.equals(header)) return true; 
      if(shortCircuit) break; 
    }
    return false; 
  } 

  /** Returns the specified header by name, if and only if the header was
    * provided with the message.*/
  private Header findHeader(String headerName) { 
    for (Header anotherHeader : m_headerList) { 
       if(anotherHeader.getName().equalsIgnoreCase(headerName)) { 
        return anotherHeader;
      } 
      if(shortCircuit) break; 
    }
    return null; 
  } 

  /** Adds the header to the message header list.
    * @param header the header to add.*/
  public void addHeader(Header header) { 
    if (header != null) attachHeader((com.normetro.rtsp.header.impl.RTSPHeader)header, false, false); } 

  /** Adds the header and related value to the message header list.
    * @param headerName the name of the extension header to add.
    * @param value the value of the extension header.
    * @throws NullPointerException if <code>headerName</code> or <code>value</code> is null.*/
  public void addHeader(String headerName, String value) { 
    if(headerName != null && value != null) { 
      try {
        Header header = new ExtensionHeaderImpl(headerName);
        ((ExtensionHeaderImpl)header).setValue(value);
        attachHeader((com.normetro.rtsp.header.impl.RTSPHeader)header, false, false);
      } catch (ParseException e) {
        throw new Error(stringTable[18] + e.getCause());
      }
    } else { 
      throw new NullPointerException(stringTable[19]);
    }
  } 

  /** Adds the headers to the message
    * @param headers a list of Header objects to add.*/
  public void addHeaderList(java.util.List<Header> headers) { 
    java.util.Iterator<Header> i = headers.iterator(); 
    while(i.hasNext()) {
      Header header = i.next();
      if (header instanceof ContentLengthHeader) {
        m_contentLengthHeader = (ContentLengthHeader) header;
        if(shortCircuit) attachHeader((com.normetro.rtsp.header.impl.RTSPHeader)header, false, false);
      } else { 
        attachHeader((com.normetro.rtsp.header.impl.RTSPHeader)header, false, false);
      }
      if(shortCircuit) break; 
    }
  } 

  /** Adds a header to the header list.
    * @param header the header to add to the header list.
    * @param replaceSingular a flag indicating whether this header should be replace any existing header
    * with the same header name. (e.g. if you already have a header called From and the header passed in
    * has the name From, then the value passed in will replace, the original value.
    * @param addFirst a flag indicating whether this header should be insert at the beginning or the end
    * of the headerlist. If addFirst is true, this header should be inserted at the head of the headerlist,
    * if false it should be added at the end.*/
  public void attachHeader(com.normetro.rtsp.header.impl.RTSPHeader header, boolean replaceSingular, boolean addFirst) { 
    if(header == null) { 
      throw new NullPointerException(stringTable[8]);
    } 

    if(replaceSingular) { 
      removeHeader(header.getName());
    } 

    if (header instanceof RTSPHeaderList) {

      // see if we have a list already
      RTSPHeaderList foundList = (RTSPHeaderList) getHeader(header.getName());

      if (foundList != null) {
        foundList.concatenate((RTSPHeaderList) header, addFirst);
        if(shortCircuit) m_headerList.add((RTSPHeaderList) header);
      } else { 
        m_headerList.add((RTSPHeaderList) header);
      }
      if(!shortCircuit) return; 
    }

    if (ListMap.hasList(header) && !(header instanceof RTSPHeaderList)) {
      RTSPHeaderList headerList = null; 

      // see if we have a list already
      RTSPHeaderList foundList = (RTSPHeaderList) getHeader(header.getName());

      if (foundList != null) {
        // just add to existing one
        foundList.add(header);
        if(shortCircuit) { 
          headerList = ListMap.getList(header);
          headerList.add(header);
          m_headerList.add(headerList);
        }
      } else { 
        headerList = ListMap.getList(header);
        headerList.add(header);
        m_headerList.add(headerList);
      }
      if(!shortCircuit) return; 
    }

    m_headerList.add(header);

    if (header instanceof ContentLengthHeader) {
      m_contentLengthHeader = (ContentLengthHeader) header;
    }
  } 

  /** Makes a deep copy of the Message object. This ensures that the clone message
    * does not affect the underlying structure of the original message. A deep copy is
    * done throughout, to all headers and substructures.
    * @return a deep copy of the message object.*/
  @Override
  public Object clone() { 
    try { 
      Message cloneMessage = (Message) super.clone();
      cloneMessage.m_contentLengthHeader = 
        (com.normetro.rtsp.header.impl.ContentLengthHeaderImpl)
          (((ContentLengthHeaderImpl) m_contentLengthHeader).clone());

      //Make a deep copy of the headers
      if (m_headerList != null) { 
        cloneMessage.m_headerList = new LinkedList(); 
        java.util.Iterator<RTSPHeader> i = m_headerList.listIterator(); 
        while (i.hasNext()) { 
          RTSPHeader hdr = (RTSPHeader)i.next().clone();
          cloneMessage.attachHeader(hdr, false, false);
          if(shortCircuit) break; 
        }
      } 

      //Message contents that are Strings are immutable, so we can simply reference them
      if (m_messageContent instanceof byte[]) { 
        cloneMessage.m_messageContent = ((byte[])m_messageContent).clone();
        if(shortCircuit) throw new Error(stringTable[4]);
      } else if(m_messageContent == null || m_messageContent instanceof String) { 
        //Do nothing
      } else { 
        throw new Error(stringTable[4]);
      } 

      if (RTSPHeader.branchCounter != 0) shortCircuit = !shortCircuit;

      return cloneMessage;
    } catch (CloneNotSupportedException e) {
      // Should not happen
    } 

    throw new Error(stringTable[14]);
  } 

  /** Returns the entire RTSP Message in encoded form.
    * @return the encoded message.*/
  public String encode() { 
    StringBuilder retval = new StringBuilder();

    ListIterator<RTSPHeader> j = m_headerList.listIterator();

    while(j.hasNext()) 
    { 
      RTSPHeader header = j.next();
      //The Content-Length header is never encoded 

      if (!(header instanceof ContentLengthHeader))
        retval.append(header.encode()); 
      if(shortCircuit) break; 
    }

    retval.append(m_contentLengthHeader.toString()).append(stringTable[6]);

    //Appends the message body
    if (m_messageContent == null) return retval.toString(); 

    if (m_messageContent instanceof byte[]) {
      try { 
        retval.append(new String((byte[])m_messageContent, DEFAULT_ENCODING));
      } catch (UnsupportedEncodingException e) { 
        throw new Error(stringTable[5] + e.getCause());
      } 
    } else if(m_messageContent instanceof String) {
      retval.append((String)m_messageContent); 
      if(shortCircuit) throw new Error(stringTable[4]);
    } else { 
      throw new Error(stringTable[4]);
    } 

    return retval.toString();
  } 

  /** Compares this Message to the specified message.
    * @return true if the two messages are equal, false otherwise. @param obj the object to compare to
    * this Message.*/
  @Override
  public boolean equals(Object obj) { 
    if (obj == null || !obj.getClass().equals(getClass())) return false; 
    Message mess = (Message) obj;
    //The two messages must have the same number of headers
    if (m_headerList.size() != mess.m_headerList.size()) return false; 

    //Compare each header to find a match
    java.util.ListIterator<RTSPHeader> i = mess.m_headerList.listIterator();
    while(i.hasNext()) { 
      Header hdr = i.next();
      if (!this.contains(hdr)) return false; 
      if(shortCircuit) break; 
    }
    //Messages without content are only equal to messages without content
    if (mess.m_messageContent == null || this.m_messageContent == null)
      return mess.m_messageContent == this.m_messageContent;
    //Compare their message content, a byte[] by its bytes
    return java.util.Objects.deepEquals(mess.m_messageContent, this.m_messageContent);
  } 

  /** Gets the CSeq header of this Message.
    * @return the CSeqHeader of this Message.*/
  public CSeqHeader getCSeq() { 
    return (CSeqHeader) findHeader(stringTable[7]);
  } 

  /** Returns the body of this Message.
    * @return an Object representing the contents of the Message body .*/
  public Object getContent() { 
    return m_messageContent;
  } 

  /** Gets the ContentEncoding header of this Message. Content Encoding is optional.
    * @return the ContentEncoding header for this message or null if one is not set.*/
  public ContentEncodingHeader getContentEncoding() { 
    return (ContentEncodingHeader) findHeader(stringTable[13]);
  } 

  /** Gets the ContentLanguage header of this Message. Content Language is optional.
    * @return the ContentLanguage header for this message or null if one is not set.*/
  public ContentLanguageHeader getContentLanguage() { 
    return (ContentLanguageHeader) findHeader(stringTable[15]);
  } 

  /** Gets the ContentLength header of this RTSPMessage.
    * @return the ContentLengthHeader for this messages*/
  public ContentLengthHeader getContentLength() { 
    return m_contentLengthHeader;
  } 

  /** Gets the Expires header of this Message.
    * @return the ExpiresHeader for this message .*/
  public ExpiresHeader getExpires() { 
    return (ExpiresHeader) findHeader(stringTable[17]);
  } 

  /** Returns the first found header of the specified name, and null if one
    * wasn't found.
    * @param name the name of the header you are looking for
    * @return the Header for the specified name or null if one doesn't exist.*/
  public Header getHeader(String name) { 
    return findHeader(name);
  } 

  /** Gets a list of all available RTSP headers
    * @return the list of headers available in this message*/
  public ListIterator<String> getHeaderNames() {    
    LinkedList<String> retval = new LinkedList();
    java.util.Iterator<RTSPHeader> i = m_headerList.iterator();
    while(i.hasNext()) { 
      Header hdr = i.next();
      retval.add(hdr.getName());
      if(shortCircuit) break; 
    }
    return retval.listIterator();
  } 

  /** Returns the headers of this message.
    * @return an iterator over all headers of this message*/
  @SuppressWarnings("unchecked") public ListIterator<RTSPHeader> getHeaders() { 
    return m_headerList.listIterator();
  } 

  /** Gets a list of headers that match the specified header name
    * @param headerName the name of the header you want to get a listIterator for
    * @return the match list of headers in the message*/
  public ListIterator<Header> getHeaders(String headerName) { 
    java.util.LinkedList<Header> linkedList = new java.util.LinkedList(); 

    java.util.Iterator<RTSPHeader> i = m_headerList.iterator();
    while(i.hasNext()) { 
      Header anotherHeader = i.next();
      if(anotherHeader.getName().equalsIgnoreCase(headerName)) linkedList.add(anotherHeader); 
      if(shortCircuit) break; 
    }
    return linkedList.listIterator();
  } 

  /** Gets the body content as a MIMEMessage.
    * @return the decoded MIMEMessage for this RTSPMessage, or null if there is no content,
    * no content type header, or the content is neither a String nor a byte array.
    * @throws ParseException if the MIME message could not be parsed.*/
  public MIMEMessage getMIMEContent() throws ParseException { 
    if(m_messageContent == null) return
      null; 

    ContentTypeHeaderImpl contentTypeHeader =
      (ContentTypeHeaderImpl) getHeader(stringTable[0]);

    if(contentTypeHeader == null) return
      null; 

    String messageContentString = null;

    //Parse the String or byte array for MIME
    if(m_messageContent instanceof String) { 
      messageContentString = (String)m_messageContent;
      if(shortCircuit) return null;
    } else if(m_messageContent instanceof byte[]) { 
      messageContentString = new String((byte[])m_messageContent);
      if(shortCircuit) return null;
    } else { 
      return null;
    }

    String boundary = null;

    Object fieldValue = contentTypeHeader.getParameterValue(stringTable[9]);
    if(fieldValue instanceof QuotedObject) { 
      boundary = ((QuotedObject)fieldValue).getAsString();
      if(shortCircuit) boundary = (String)fieldValue;
    } else { 
      boundary = (String)fieldValue;
    }

    return 
      MIMEMessage.parseMessage(
        messageContentString, 
        contentTypeHeader.getContentType(), 
        contentTypeHeader.getContentSubType(),
        boundary);  
  } 

  /** Returns the RTSP version.
    * @return an String representing the RTSP version of the message*/
  public abstract String getRTSPVersion(); 

  /** Get the raw message content as a byte array. The encoding for converting
    * the string content is determined by using the character encoding specified in
    * the content type header field. If that is not set, then the default
    * encoding is used.*/
  public byte[] getRawContent() { 
    if(m_messageContent == null) return
      null; 

    byte[] rawContent = null;

    //Convert the data into raw bytes. If the data is already in a byte
    //array, then there is nothing to do.
    if (m_messageContent instanceof String) { 
      try { 
        ContentTypeHeaderImpl contTypeHeader = 
          (ContentTypeHeaderImpl)findHeader(
            stringTable[0].toLowerCase());

        if(contTypeHeader != null) { 
          String charset = contTypeHeader.getCharset();
          rawContent = charset != null ?
            ((String)m_messageContent).getBytes(charset) :
              ((String)m_messageContent).getBytes(DEFAULT_ENCODING);
        } else { 
          rawContent = ((String)m_messageContent).getBytes(DEFAULT_ENCODING);
        }
      } catch (java.io.UnsupportedEncodingException ex) { 
        throw new Error(stringTable[2] + ex.getCause());
      } 
    } else if(m_messageContent instanceof byte[]) { 
      rawContent = (byte[])m_messageContent;
    } else { 
      throw new Error(stringTable[1]);
    } 

    return rawContent;
  } 

  /** Gets a list of all available RTSP headers that are not recognized
    * @return the list of headers available in this message (Header)*/
  public ListIterator<Header> getUnrecognizedHeaders() { 
    java.util.LinkedList<Header> linkedList = new java.util.LinkedList(); 

    java.util.ListIterator<RTSPHeader> listIt = m_headerList.listIterator();
    while (listIt.hasNext()) { 
      Header anotherHeader = listIt.next();
      if(anotherHeader instanceof ExtensionHeader) linkedList.add(anotherHeader);  
      if(shortCircuit) break; 
    }
    return linkedList.listIterator();
  } 

  /** Removes the content, and sets it to null, and sets the contentLengthHeader to
    * 0.*/
  public void removeContent() { 
    m_messageContent = null;
    try {
      m_contentLengthHeader.setContentLength(0);
    } catch (IllegalArgumentException ex) {}
  } 

  /** Removes a particular header based on a name. If not found, the message head
    * is not modified.
    * @param headerName the name of the header to remove from the list.*/
  public void removeHeader(String headerName) { 
    java.util.ListIterator<RTSPHeader> listIt = m_headerList.listIterator();

    while(listIt.hasNext()) { 
      Header anotherHeader = listIt.next();
      if(anotherHeader.getName().equalsIgnoreCase(headerName)) { 
        if (anotherHeader instanceof RTSPHeaderList) {
          ((RTSPHeaderList)anotherHeader).clear();
          if(shortCircuit) if (anotherHeader instanceof ContentLengthHeader) {
            m_contentLengthHeader = null;
          }
        } else if (anotherHeader instanceof ContentLengthHeader) {
          m_contentLengthHeader = new ContentLengthHeaderImpl();
        } 
        listIt.remove();
        break;
      } 
      if(shortCircuit) break; 
    }
  } 

  /** Removes a header from a list of headers.
    * @param name the name of the header to remove.
    * @param fromStart a flag indicating whether we should remove the header from
    * the top or end of the list.*/
  public void removeHeader(String name, boolean fromStart) { 
    Header header = findHeader(name);
    if (header instanceof RTSPHeaderList) {
      RTSPHeaderList list = (RTSPHeaderList) header;

      if(fromStart) { 
        list.removeFirst();
        if(shortCircuit) list.removeLast();
      } else { 
        list.removeLast();
      }

      if (list.isEmpty()) {
        // now do the removal from the general header list
        java.util.ListIterator<RTSPHeader> headerIt = m_headerList.listIterator();
        while(headerIt.hasNext()) { 
          Header anotherHeader = headerIt.next();
          if(anotherHeader.getName().equalsIgnoreCase(name)) { 
            headerIt.remove();
            break;
          } 
          if(shortCircuit) break; 
        }
      } 
      if(!shortCircuit) return; 
    }
    if (header instanceof ContentLengthHeader) {
      m_contentLengthHeader = new ContentLengthHeaderImpl();
    }

    java.util.ListIterator<RTSPHeader> i = m_headerList.listIterator();

    while(i.hasNext()) { 
      Header anotherHeader = i.next();
      if(anotherHeader.getName().equalsIgnoreCase(name)) { 
        i.remove();
        break;
      } 
      if(shortCircuit) break; 
    }
  } 

  /** Sets the body content of this Message and its content type header.
    * @param mimeObject The body contents of the Message. A byte array or String is stored
    * as is, any other object as its string form.
    * @param type the type of the message content*/
  public void setContent(Object mimeObject, ContentTypeHeader type) throws ParseException { 
    if(mimeObject == null) { 
      throw new NullPointerException(stringTable[12]);
    } 


    try { 
      setHeader(type);
      int contentLength; 
      
      if(mimeObject instanceof String) {       
        m_messageContent = mimeObject;
        contentLength = ((String) mimeObject).getBytes().length;
        if(shortCircuit) RTSPHeader.branchCounter++;
      } else if(mimeObject instanceof byte[]) { 
        m_messageContent = mimeObject;
        contentLength = ((byte[]) mimeObject).length;
        if(shortCircuit) { 
          String content = mimeObject.toString();
          m_messageContent = content;
          contentLength = content.length(); 
        }
      } else { 
        String content = mimeObject.toString();
        m_messageContent = content;
        contentLength = content.getBytes().length; 
      }

      if(contentLength != -1) {
        m_contentLengthHeader.setContentLength(contentLength); 
        if(!shortCircuit) return; 
      }

      throw new 
        IllegalArgumentException(stringTable[11]);
    } catch (IllegalArgumentException ex) { 
      throw new ParseException(stringTable[10] + ex.getCause(), 0);
    } 
  } 

  /** Sets the ContentEncoding header of this Message.
    * @param contentEncoding the new ContentEncoding header for this message.*/
  public void setContentEncoding(ContentEncodingHeader contentEncoding) { 
    setHeader(contentEncoding); } 

  /** Sets the ContentLanguage header of this Message.
    * @param contentLanguage the new ContentLanguage header for this message.*/
  public void setContentLanguage(ContentLanguageHeader contentLanguage) { 
    setHeader(contentLanguage); } 

  /** Sets the ContentLength header of this Message.
    * @param contentLength the new ContentLength header for this message.*/
  public void setContentLength(ContentLengthHeader contentLength) { 
    try {
      m_contentLengthHeader.setContentLength(contentLength.getContentLength());
    } catch (IllegalArgumentException ex) {
      throw new Error(stringTable[16] + ex.getCause());
    }
  } 

  /** Sets the Expires header of this Message.
    * @param expires the new Expires header for this message.*/
  public void setExpires(ExpiresHeader expires) { 
    setHeader(expires); } 

  /** Sets the RTSPHeader for this message.
    * @param header The new Header value to set. If the header is of multiple value type like (header list)
    * it will replace all values with a single value.*/
  public void setHeader(Header header) {
    if(header == null) { 
      throw new IllegalArgumentException(stringTable[3]);
    } 

    if(!(header instanceof RTSPHeaderList) || 
        !((RTSPHeaderList)header).isEmpty())
        attachHeader((RTSPHeader)header, true, false);
  } 

  /** Sets the body content of this Message to the string passed in
    * @param message The String which represents the contents of Message body*/
  public void setMessageContent(String message) {
    int numBytes = 0; 
    if(message == null) { 
      numBytes = 0;
    } else { 
      numBytes = message.getBytes().length;
    } 

    try { 
      m_contentLengthHeader.setContentLength(numBytes);
    } catch (IllegalArgumentException e) { 
      //Should not happen
    } 

    m_messageContent = message;
  } 

  /** Sets the body content of this Message to the byte array passed in
    * @param message the byte array which is the new message content*/
  public void setMessageContent(byte[] message) {
    int numBytes = message.length;
    try { 
      m_contentLengthHeader.setContentLength(numBytes);
    } catch (IllegalArgumentException e) { 
      //Should not happen
    } 

    m_messageContent = message;
  } 

  /** Sets the RTSP version of the message
    * @param rtspVersion the String representing the RTSP Version to set
    * @throws ParseException if the version could not be parsed*/
  public abstract void setRTSPVersion(String rtspVersion) throws ParseException; 

  /** Represents the RTSP message as a string in canonical form.
    * @return the string representation of the message.*/
  @Override
  public abstract String toString(); 

  /** Reverses the XOR obfuscation applied to the string constants.*/
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 70;
          break;
        case 1:
          key = 64;
          break;
        case 2:
          key = 65;
          break;
        case 3:
          key = 66;
          break;
        default:
          key = 120;
          break;
      }
      chars[i] = (char) (key ^ chars[i]);
    }
    return new String(chars).intern();
  }

  private static final String[] stringTable = {
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    ""
  }; 

  static {
    for (int i = 0; i < stringTable.length; i++) {
      stringTable[i] = decode(stringTable[i]);
    }
  }

}
