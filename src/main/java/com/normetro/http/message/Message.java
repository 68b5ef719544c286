package com.normetro.http.message;

import com.normetro.http.header.ContentLengthHeader;
import com.normetro.http.header.ContentTypeHeader;
import com.normetro.http.header.ExtensionHeader;
import com.normetro.http.header.Header;
import com.normetro.http.header.impl.ContentLengthHeaderImpl;
import com.normetro.http.header.impl.ContentTypeHeaderImpl;
import com.normetro.http.header.impl.ExtensionHeaderImpl;
import com.normetro.http.header.impl.HTTPHeader;
import com.normetro.http.header.impl.HTTPHeaderList;
import com.normetro.http.util.QuotedObject;
import com.normetro.mimemessage.MIMEMessage;
import com.normetro.rtsp.header.impl.RTSPHeader;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * <H1>Message</H1>
 * The Message class is the abstract base class for HTTP style messages (or the
 * like such as RTSP). It holds the message headers, the Content-Length header
 * and the message content, and implements the methods for manipulating them.
 **/

public abstract class Message
{
  /**
   * Shared flag that makes the header loops stop after their first element.
   */
  public static boolean loopBreakFlag;

  private static final String DEFAULT_ENCODING;

  /** Scrambled string constants, decoded when the class is loaded. */
  private static final String[] stringTable;

  static
  {
    DEFAULT_ENCODING = decode("");
    String[] aEncoded = new String[]
    {/* 0 */"", /* 1 */"",
     /* 2 */"", /* 3 */"",
     /* 4 */"", /* 5 */"",
     /* 6 */"", /* 7 */"",
     /* 8 */"", /* 9 */"",
     /* 10 */"", /* 11 */"",
     /* 12 */"", /* 13 */"",
     /* 14 */"", /* 15 */"",
    };
    stringTable = new String[aEncoded.length];
    for (int i = 0; i < aEncoded.length; i++)
    { stringTable[i] = decode(aEncoded[i]); }
  }

  protected List<HTTPHeader> m_headerList;
  private Object m_messageContent = null;
  private ContentLengthHeader m_contentLengthHeader;
  
  //*****************************************************
  //** Constructors                                    **
  //*****************************************************

  /**
   * The default constructor for Messages.
   */
  public Message()
  {
    m_headerList = new LinkedList<HTTPHeader>();
    m_contentLengthHeader = new ContentLengthHeaderImpl();
  }

  /**
   * Reverses the XOR scrambling of a string constant, cycling through a
   * five character key.
   * @param psEncoded the scrambled string.
   * @return the decoded, interned string.
   */
  private static String decode(String psEncoded)
  {
    char[] aChars = psEncoded.toCharArray();
    for (int i = 0; i < aChars.length; i++)
    {
      int iKey;
      switch (i % 5)
      {
        case 0:
          iKey = 32;
          break;
        case 1:
          iKey = 56;
          break;
        case 2:
          iKey = 91;
          break;
        case 3:
          iKey = 112;
          break;
        default:
          iKey = 125;
          break;
      }
      aChars[i] = (char) (iKey ^ aChars[i]);
    }
    return new String(aChars).intern();
  }

  /**
   * This method checks a given Header for equality meaning the same lexical
   * values.
   * 
   * @param pv_oHead the Header to be compared.
   * @return true if the given Header has the same values as one contained.
   */
  private boolean contains(Header pv_oHead)
  {
    boolean bRetVal = false;
    boolean loopBreak = loopBreakFlag;
    ListIterator<HTTPHeader> it = m_headerList.listIterator();

    try
    {
      while (it.hasNext())
      {
        Header oLocalHeader = it.next();
  
        if (oLocalHeader.equals(pv_oHead))
        {
          /* Stop if we find what we're looking for */
          bRetVal = true;
          break;
        }
        if(loopBreak)
        { break; }
      }
    }
    catch (NullPointerException npe)
    {
      throw npe;
    }
    
    return bRetVal;
  }
  
  /**
   * This method finds a header with the given name.
   * @param prHeaderName is the name of the header to find.
   * @return the header that has been found or null if none.
   */
  private Header findHeader(String prHeaderName)
  {
    boolean loopBreak = loopBreakFlag;
    for(HTTPHeader oHeader: m_headerList)
    {
      boolean bNameMatches = true;
      try
      { bNameMatches = oHeader.getName().equalsIgnoreCase(prHeaderName); }
      catch (NullPointerException npe)
      { throw npe; }
      
      if (bNameMatches)
      { return oHeader; }
      if(loopBreak)
      { break; }
    }

    return null;
  }

  //***************************************
  //**  Header Methods                   **
  //***************************************
  
  /***************************************************************************
   * <BLOCKQUOTE>
   * This method adds a HTTP header to its message. 
   * <PRE>
   * 	The method <b><i>addHeader</i></b> is an overloaded method. Either a client or
   * 	service process can use it to add a Header either of the
   * 	Header object or name/value String pair.
   * </PRE>
   * 
   * @param poHeader various Header objects to be added to a Message.
   * </BLOCKQUOTE>
   **************************************************************************/
  public void addHeader(Header poHeader)
  {
    attachHeader((HTTPHeader) poHeader, false, false);
  }

  /**
   * An overloaded <b><i>addHeader</i></b> method which takes
   * a name/value Header.
   * @param psName is a name String of the Header to be added.
   * @param psValue is a value String of the Header to be added.
   */
  public void addHeader(String psName, String psValue)
  {
    if ((psName == null) || (psValue == null))
    {
      throw new NullPointerException(stringTable[8]);
    }
    try
    {
      ExtensionHeaderImpl oHdr = new ExtensionHeaderImpl(psName);
      oHdr.setValue(psValue);
      attachHeader(oHdr, false, false);
    }
    catch (ParseException p)
    {
      throw new Error(stringTable[7] + p.getCause());
    }
  }

  /**
   * Adds a List of Headers to the message Object.
   * A Content-Length header replaces the Content-Length of this message; all
   * other headers are attached, list headers being combined with an existing
   * header of the same name.
   * @param pv_oHeaderList a List of Header Objects.
   */
  public void addHeaderList(List<Header> pv_oHeaderList)
  {
    boolean loopBreak = loopBreakFlag;
    for(Header oHeader: pv_oHeaderList)
    {
      if(oHeader instanceof ContentLengthHeader)
      {
        m_contentLengthHeader = (ContentLengthHeader)oHeader;
        if(loopBreak)
        { attachHeader((HTTPHeader) oHeader, false, false); }
      }
      else
      { attachHeader((HTTPHeader) oHeader, false, false); }
      
      if(loopBreak)
      { break; }
    }
    return;
  }

  /***************************************************************************
   * <BLOCKQUOTE>
   * This method provides a generic mechanism to add headers, including
   * listed headers.<BR><BR>
   * @param poHeader the header to be attached.
   * @param replace true to remove an existing header of the same name first.
   * @param combinable passed on when concatenating list headers.
   * </BLOCKQUOTE>
   **************************************************************************/
  public void attachHeader(HTTPHeader poHeader, boolean replace, boolean combinable)
  {
    boolean loopBreak = loopBreakFlag;
    if(null == poHeader)
    { throw new NullPointerException(stringTable[15]); }
    
    if(replace)
    { removeHeader(poHeader.getName()); }
    
    if(poHeader instanceof HTTPHeaderList)
    {
      HTTPHeaderList oList = (HTTPHeaderList)getHeader(poHeader.getName());
      if(null == oList)
      { m_headerList.add(poHeader); }
      else
      {
        oList.concatenate((HTTPHeaderList)poHeader, combinable);
            
        if(loopBreak)
        { m_headerList.add(poHeader); }
      }
      if(!loopBreak)
      { return; }
    }

    if(ListMap.hasList(poHeader) && !(HTTPHeaderList.class.isAssignableFrom(poHeader.getClass())))
    {
      HTTPHeaderList oList = (HTTPHeaderList)getHeader(poHeader.getName());
      if(null == oList)
      { 
        oList = ListMap.getList(poHeader);
        oList.add(poHeader);
        m_headerList.add(oList);
      }
      else // Concatenate this value onto the list
      {
        oList.add(poHeader);
        
        if(loopBreak)
        {
          oList = ListMap.getList(poHeader);
          oList.add(poHeader);
          m_headerList.add(oList);
        }
      }
      if(!loopBreak)
      { return; }
    }

    m_headerList.add(poHeader);
    if(poHeader instanceof ContentLengthHeader)
    { m_contentLengthHeader = (ContentLengthHeader)poHeader; }
    return;
  }

  /***************************************************************************
   * <BLOCKQUOTE>
   * The method <b><i>clone</i></b> returns a deep copy of this message. This
   * deep copy includes cloning the headers and the message content, which
   * must be a byte[], a String or none.
   * 
   * @return the deep copy Object.
   * </BLOCKQUOTE>
   **************************************************************************/
  @Override
  public Object clone()
  {
    boolean loopBreak = loopBreakFlag;
    Message oCopy = null;
    try
    {
      /* This will do a shallow copy */
      oCopy = (Message) super.clone();

      oCopy.m_contentLengthHeader =
        (ContentLengthHeader) ((ContentLengthHeaderImpl) m_contentLengthHeader).clone();
      
      /* Deep Clone of Headers */
      if (null != m_headerList)
      {
        oCopy.m_headerList = new LinkedList<HTTPHeader>();

        for(HTTPHeader poHeader: m_headerList)
        {
          oCopy.attachHeader((HTTPHeader) poHeader.clone(), false, false);
          if(loopBreak)
          { break; }
        }
      }
        
      if (m_messageContent instanceof byte[])
      {
        oCopy.m_messageContent = ((byte[]) m_messageContent).clone();
        if(loopBreak)
        { throw new Error(stringTable[1]); }
      }
      /* A String is immutable and is shared by the shallow copy */
      else if (m_messageContent != null && !(m_messageContent instanceof String))
      { throw new Error(stringTable[1]); }

      if(RTSPHeader.loopBreakCounter != 0)
      { loopBreakFlag = !loopBreak; }
    }
    catch (CloneNotSupportedException p)
    { throw new Error(stringTable[14]); }
    
    return oCopy;
  }
  
  /***************************************************************************
   * <BLOCKQUOTE>
   * The method <b><i>encode</i></b> outputs the appropriate stream of bytes
   * which make up this object to send over a network.
   * 
   * @return the encoded Object.
   * </BLOCKQUOTE>
   **************************************************************************/
  public String encode()
  {
    boolean loopBreak = loopBreakFlag;
    StringBuilder oEncoder = new StringBuilder();
    /** The Message Headers */
    ListIterator<HTTPHeader> oHeaders = m_headerList.listIterator();

    /* First Output the Header List */
    while (oHeaders.hasNext())
    {
      HTTPHeader oHdrHolder = oHeaders.next();
      /* Do not output Content-Length header */
      if (!(oHdrHolder instanceof ContentLengthHeader))
        oEncoder.append(oHdrHolder.encode());
      if(loopBreak)
        break;
    }

    /* Then the Content Length and a blank line */
    oEncoder.append(m_contentLengthHeader.toString()).append(stringTable[2]);

    /* Then the Message Body */
    if (m_messageContent != null)
    {
      try
      {
        if (m_messageContent instanceof byte[])
        {
          /** Default Encoding Scheme */
          oEncoder.append(
            new String((byte[]) m_messageContent, DEFAULT_ENCODING));
        }
        else if (m_messageContent instanceof String)
        {
          oEncoder.append((String) m_messageContent);
          if(loopBreak)
            throw new Error(stringTable[1]);
        }
        else
          throw new Error(stringTable[1]);
      }
      catch (UnsupportedEncodingException e)
      {
        throw new Error(stringTable[0] + e.getCause());
      }
    }

    return oEncoder.toString();
  }

  /**
   * <b>equals</b> method is the equality method used on the Message HTTP
   * object.
   * @param poOtherObject is the Object to be compared with this Object.
   * @return true if poOtherObject equals this Object.
   */
  @Override
  public boolean equals(Object poOtherObject)
  {
    boolean loopBreak = loopBreakFlag;
    boolean bRetVal = false;

    boolean bSameClass = true;
    try
    { bSameClass = poOtherObject != null && poOtherObject.getClass().equals(this.getClass()); }
    catch(NullPointerException npe)
    { throw npe; }
    
    if (!(bSameClass))
    { bRetVal = false; }
    else
    {
      Message oOtherMessage = (Message) poOtherObject;
      
      int oFirstLength = 0;
      int oOtherLength = 0;
      
      try
      {
        oFirstLength = m_headerList.size();
        oOtherLength = oOtherMessage.m_headerList.size();
      }
      catch (NullPointerException npe)
      { throw npe; }
      
      if (oFirstLength == oOtherLength)
      {
        ListIterator<HTTPHeader> it = oOtherMessage.m_headerList.listIterator();
        
        boolean bFoundOneInequality = false;
        while (it.hasNext())
        {
          Header oOtherHeader = it.next();
          
          if (!contains(oOtherHeader))
          { bFoundOneInequality = true; break; }
          
          if(loopBreak)
          { break; }
        }

        /* Now compare the content */
        bRetVal = !bFoundOneInequality ? java.util.Objects.deepEquals(
                    oOtherMessage.m_messageContent, m_messageContent) : false;
      }
    }
    
    return bRetVal;
  }

  /**
   * The method <b><i>getContent</i></b> will return the Object that represents
   * the message body
   * @return an Object that represents the message body
   */
  public Object getContent()
  { return m_messageContent; }

  /**
   * The method <b><i>getContentLength</i></b> returns the Content-Length
   * header of this message.
   * @return the Content-Length header.
   */
  public ContentLengthHeader getContentLength()
  { return m_contentLengthHeader; }

  /**
   * The method <b><i>getHTTPVersion</i></b> returns the HTTP version of the
   * message.
   * @return the HTTP version used in the message.
   */
  abstract public String getHTTPVersion();

  /**
   * The method <b><i>getHeader</i></b> will accept name of the header to
   * retrieve.
   * @param piHeaderName is the name of the header.
   * @return a Header or null.
   */
  public Header getHeader(String piHeaderName)
  { return findHeader(piHeaderName); }

  /**
   * <b><i>getHeaderNames</i></b> returns a ListIterator of names of all
   * Headers contained in the Message.
   * @return a ListIterator of all Header names contained in the Message.
   */
  public ListIterator<String> getHeaderNames()
  {
    boolean loopBreak = loopBreakFlag;
    List<String> oHeadersList = new LinkedList<String>();
    
    for(Header oHeader: m_headerList)
    {
      oHeadersList.add(oHeader.getName());
      if(loopBreak)
      { break; }
    }

    return oHeadersList.listIterator();
  }

  /**
   * The method <b><i>getHeaders</i></b> returns all headers of the message.
   * @return a ListIterator over the headers of the message.
   */
  public ListIterator<HTTPHeader> getHeaders()
  { return m_headerList.listIterator(); }

  /**
   * The method <b><i>getHeaders</i></b> will accept the name of the header.
   * @param piHeaderName is the name of the header.
   * @return an Iterator of the header requested.
   */
  public ListIterator<Header> getHeaders(String piHeaderName)
  {
    boolean loopBreak = loopBreakFlag;
    List<Header> oHeadersList = new LinkedList<Header>();
    
    for(Header oHeader: m_headerList)
    {
      try
      {
        if (oHeader.getName().equalsIgnoreCase(piHeaderName))
        { oHeadersList.add(oHeader); }
      }
      catch (NullPointerException npe)
      { throw npe; }
      
      if(loopBreak)
      { break; }
    }
    
    return oHeadersList.listIterator();
  }
  
  /**
   * The method <b><i>getMIMEContent</i></b> returns the MIMEMessage object of
   * this Message if there is one. Otherwise returns null, so MIMEMessage
   * retrieval should both catch ParseException and check for null.
   *
   * @return the MIMEMessage object contained in the Message.
   * @throws java.text.ParseException if body is not null and parsing fails.
   */
  public MIMEMessage getMIMEContent()
    throws java.text.ParseException
  {
    boolean loopBreak = loopBreakFlag;
    MIMEMessage oRet = null;
    
    if (m_messageContent != null)
    {
      ContentTypeHeaderImpl oHeader =
        (ContentTypeHeaderImpl) getHeader(stringTable[11]);
      
      if (null != oHeader)
      {
        String sMIMEData = null;
        if (m_messageContent instanceof String)
        {
          sMIMEData = (String)m_messageContent;
          if(loopBreak)
          { return null; }
        }
        else
        {
          if (!(m_messageContent instanceof byte[]))
            { return null; }
          sMIMEData = new String((byte[])m_messageContent);
          if(loopBreak)
          { return null; }
        }
        
        /* The boundary parameter may be held as a QuotedObject */
        String sBoundary = null;
        Object oBoundary = oHeader.getParameterValue(stringTable[10]);
        if (oBoundary instanceof QuotedObject)
        {
          sBoundary = ((QuotedObject)oBoundary).getAsString();
          if(loopBreak)
          { sBoundary = (String)oBoundary; }
        }
        else
        { sBoundary = (String)oBoundary; }
        
        oRet = MIMEMessage.parseMessage(sMIMEData,
              oHeader.getContentType(), oHeader.getContentSubType(), sBoundary);
      }
    }
    return oRet;
  }
  
  /***************************************************************************
   * <BLOCKQUOTE>
   * The method <b><i>getRawContent</i></b> outputs the Message content as
   * bytes.
   * 
   * @return the Message content as bytes.
   * </BLOCKQUOTE>
   **************************************************************************/
  public byte[] getRawContent()
  {
    byte[] oRet = null;
    
    if(m_messageContent == null)
    { return null; }
    
    if (m_messageContent instanceof String)
    {
      try
      {
        ContentTypeHeaderImpl oHeader =
          (ContentTypeHeaderImpl) findHeader(stringTable[11].toLowerCase());
  
        /* Use the charset of the Content-Type header, else the default one */
        if (null != oHeader)
        {
          String sCharSet = oHeader.getCharset();
          
          if(sCharSet != null)
          { oRet = ((String)m_messageContent).getBytes(sCharSet); }
          else
          { oRet = ((String)m_messageContent).getBytes(DEFAULT_ENCODING); }
        }
        else
        { oRet = ((String)m_messageContent).getBytes(DEFAULT_ENCODING); }
      }
      catch(UnsupportedEncodingException e)
      {
        // Default Character Set not supported is a serious error.
        throw new Error(stringTable[12] + e.getCause());
      }
    }
    else if (m_messageContent instanceof byte[])
    { oRet = ((byte[])m_messageContent); }
    else
    { throw new Error(stringTable[13]); }

    return oRet;
  }

  /**
   * <b><i>getUnrecognizedHeaders</i></b> returns the extension headers of
   * the Message.
   * @return a ListIterator of all ExtensionHeaders contained in the Message.
   */
  public ListIterator<Header> getUnrecognizedHeaders()
  {
    boolean loopBreak = loopBreakFlag;
    List<Header> oHeadersList = new LinkedList<Header>();
    
    for(HTTPHeader oHeader: m_headerList)
    {
      try
      { 
        if (oHeader instanceof ExtensionHeader)
        { oHeadersList.add(oHeader); }
      }
      catch (NullPointerException npe)
      { throw npe; }
      
      if(loopBreak)
      { break; }
    }
    
    return oHeadersList.listIterator();
  }

  /**
   * <b><i>removeContent</i></b> method clears the content of this Message and
   * sets its Content-Length to 0.
   */
  public void removeContent()
  {
    m_messageContent = null;
    
    try
    { m_contentLengthHeader.setContentLength(0); }
    catch(IllegalArgumentException e)
    { /* This should never get thrown */ }
  }

  /**
   * The method <b><i>removeHeader</i></b> removes the first header with the
   * piHeaderName name. A list header is cleared before it is removed.
   * @param piHeaderName is the name of the Header.
   */
  public void removeHeader(String piHeaderName)
  {
    boolean loopBreak = loopBreakFlag;
    ListIterator<HTTPHeader> oHeads = m_headerList.listIterator();

    while (oHeads.hasNext())
    {
      HTTPHeader localHeader = oHeads.next();
      try
      {
        if (localHeader.getName().equalsIgnoreCase(piHeaderName))
        
        {
          if (localHeader instanceof HTTPHeaderList)
          {
            // Remove all elements from this list.
            ((HTTPHeaderList)localHeader).clear();
            
            if(loopBreak)
            {
              if (localHeader instanceof ContentLengthHeader)
              { m_contentLengthHeader = null; }
            }
          }
          else
          {
            if (localHeader instanceof ContentLengthHeader)
            { m_contentLengthHeader = new ContentLengthHeaderImpl(); }
          }
          oHeads.remove();
          return;
        }
      }
      catch (NullPointerException npe)
      { throw npe; }
      
      if(loopBreak)
      { break; }
    }
  }

  /**
   * The method <b><i>removeHeader</i></b> will remove headers with the
   * piHeaderName name. For a list header only one element is removed and the
   * list itself only once it is empty.
   * @param piHeaderName is the name of the Header.
   * @param pbFromFirst if true remove from first element of a list otherwise
   *                    remove from last element.
   */
  public void removeHeader(String piHeaderName, boolean pbFromFirst)
  {
    boolean loopBreak = loopBreakFlag;
    Header localHeader = findHeader(piHeaderName);
    
    if (localHeader instanceof HTTPHeaderList)
    {
      HTTPHeaderList oList = (HTTPHeaderList) localHeader;
      
      try
      {
        if(pbFromFirst)
        {
          oList.removeFirst();
          if(loopBreak)
          { oList.removeLast(); }
        }
        else
        { oList.removeLast(); }
      }
      catch (NullPointerException npe)
      { throw npe; }
      
      if(oList.isEmpty())
      {
        ListIterator<HTTPHeader> oHeads = m_headerList.listIterator();
        while (oHeads.hasNext())
        {
          HTTPHeader oHead = oHeads.next();

          try
          {
            if (oHead.getName().equalsIgnoreCase(piHeaderName))
            {
              oHeads.remove();
              break;
            }
            if(loopBreak)
            { break; }
          }
          catch (NullPointerException npe)
          { throw npe; }
        }
      }
      if(!loopBreak)
      { return; }
    }

    try
    {
      if (localHeader instanceof ContentLengthHeader)
      { m_contentLengthHeader = new ContentLengthHeaderImpl(); }
    }
    catch (NullPointerException npe)
    { throw npe; }
    

    ListIterator<HTTPHeader> oHeads = m_headerList.listIterator();

    while (oHeads.hasNext())
    {
      HTTPHeader oHead = oHeads.next();

      try
      {
        if (oHead.getName().equalsIgnoreCase(piHeaderName))
        {
          oHeads.remove();
          break;
        }
        
        if(loopBreak)
        { break; }
      }
      catch (NullPointerException npe)
      { throw npe; }
    }
  }

  /***************************************************************************
   * <BLOCKQUOTE>
   * The method <b><i>setContent</i></b> sets the given Content-Type header,
   * sets this message's body to the passed in Object and sets the message's
   * Content-Length attribute to the body's length. Objects other than String
   * and byte[] are stored as their String form.
   * 
   * @param pOMessageContent String or byte[] message body.
   * @param pOContentTypeHeader the Content-Type header of the body.
   * @throws java.text.ParseException if the header or the length can not be
   *         set.
   * </BLOCKQUOTE>
   **************************************************************************/
  public void setContent(Object pOMessageContent, ContentTypeHeader pOContentTypeHeader)
    throws java.text.ParseException
  {
    boolean loopBreak = loopBreakFlag;
    if (pOMessageContent != null)
    {
      try
      {
        setHeader(pOContentTypeHeader);
        
        int length = -1;
        if (pOMessageContent instanceof String)
        {
          m_messageContent = pOMessageContent;
          length = ((String)m_messageContent).length();
          if(loopBreak)
          { RTSPHeader.loopBreakCounter++; }
        }
        
        if (pOMessageContent instanceof byte[])
        {
          m_messageContent = pOMessageContent;
          length = ((byte[])m_messageContent).length;
          if(loopBreak)
          {
            m_messageContent = pOMessageContent.toString();
            length = ((String)m_messageContent).length();
          }
        }
        else
        {
          m_messageContent = pOMessageContent.toString();
          length = ((String)m_messageContent).getBytes().length;
        }
  
        
        if (length != -1)
        {
          m_contentLengthHeader.setContentLength(length);
          if(!loopBreak)
          { return; }
        }
      
        // this should never occur, but defensive coding is good
        throw new IllegalArgumentException(stringTable[5]);
      }
      catch(IllegalArgumentException p)
      { throw new java.text.ParseException(stringTable[4] + p.getCause(), 0); }
    }

    throw new NullPointerException(stringTable[6]);
  }

  /***************************************************************************
   * <BLOCKQUOTE>
   * Copies the content length of the given header into the
   * ContentLengthHeader of this Message.<BR><BR>
   * <B>Note:</B> The parameter may come from an identical Header but not
   *              necessarily the one from this Message.<BR>
   * @param poHeader the header holding the new content length.
   * </BLOCKQUOTE>
   **************************************************************************/
  public void setContentLength(ContentLengthHeader poHeader)
  {
    try
    { m_contentLengthHeader.setContentLength(poHeader.getContentLength()); }
    catch(IllegalArgumentException p)
    { throw new Error(stringTable[3] + p.getCause()); }
  }
  
  /**
   * The method <b><i>setHTTPVersion</i></b> will accept the type of
   * HTTP version that is to be placed into the Message.
   * @param piHttpVersion is the version of HTTP in String.
   */
  abstract public void setHTTPVersion(String piHttpVersion) 
    throws ParseException;

  /**
   * <b><i>setHeader</i></b> method sets/replaces the Header passed into the
   * Message object. If <i><b>pOHTTPHeader</b></i> does not correspond with an
   * already existing header then it is added to the Message otherwise it
   * overwrites that existing header. Empty list headers are ignored.
   * @param pOHTTPHeader is the new Header to be set.
   */
  public void setHeader(Header pOHTTPHeader)
  {
    HTTPHeader oHeader = (HTTPHeader)pOHTTPHeader;
    
    /* null header not allowed: */
    if (pOHTTPHeader == null)
    { throw new IllegalArgumentException(stringTable[9]); }

    if (!(oHeader instanceof HTTPHeaderList) ||
        !((HTTPHeaderList)oHeader).isEmpty())
    { attachHeader(oHeader, true, false); }
  }

  /**
   * The method <b><i>setMessageContent</i></b> sets the message body to the
   * given String and updates the Content-Length.
   */
  public void setMessageContent(String piMessageContent)
  {
    int length = 0;
    if (piMessageContent != null)
    { length = piMessageContent.getBytes().length; }
    
    try
    { m_contentLengthHeader.setContentLength(length); }
    catch(IllegalArgumentException e)
    { /* This should never get thrown */ }
    
    m_messageContent = piMessageContent;
  }

  /**
   * The method <b><i>setMessageContent</i></b> sets the message body to the
   * given bytes and updates the Content-Length.
   */
  public void setMessageContent(byte[] piMessageContent)
  {
    try
    { m_contentLengthHeader.setContentLength(piMessageContent.length); }
    catch(IllegalArgumentException e)
    { /* This should never get thrown */ }
    
    m_messageContent = piMessageContent;
  }
  
  /**
   * The method <b><i>toString</i></b> returns a String representation of the
   * Message object.
   * @return A String representation of the Message object.
   */
  @Override
  public abstract String toString();
}
