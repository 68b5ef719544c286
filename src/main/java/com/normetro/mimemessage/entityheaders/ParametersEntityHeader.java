/*
 * Stores a header's parameters in a NameValueList and gives subclasses typed getters and setters
 * over it, while each subclass supplies encodeBody. Both constructors build the list from
 * lookupStrings[1] and the separator, and removeParameters builds it the same way, so a separator
 * given at construction survives clearing. A stored value can be a raw String, a boxed number or
 * boolean, or a QuotedObject wrapper. The getters unwrap or convert by runtime type, and the
 * numeric getters fall back to -1. clone gives the copy a cloned list instead of sharing the
 * reference.
 */
package com.normetro.mimemessage.entityheaders;

import com.normetro.mimemessage.util.NameValueList;
import com.normetro.mimemessage.util.QuotedObject;

import java.text.ParseException;
import java.util.Iterator;

public abstract class ParametersEntityHeader
        extends EntityHeader
{
    /**
     * Replaced rather than cleared by removeParameters and setParameters, so a list obtained
     * earlier from getParameters stops being the header's list after either call.
     */
    protected NameValueList m_parameters;
    /**
     * Kept so removeParameters can rebuild the list with the same separator; it stays empty unless
     * the two-argument constructor set it.
     */
    private String m_separator = "";

    protected ParametersEntityHeader(String headerName)
    {
        super(headerName);

        // The field initializer has run after super returns, so the list gets the empty default
        // separator here.
        m_parameters = new NameValueList(lookupStrings[1],
                                         m_separator);
    }


    protected ParametersEntityHeader(String headerName,
                                     String separator)
    {
        super(headerName);

        // Assigned before the list is built so that the list receives the given separator rather
        // than the empty default.
        m_separator = separator;
        m_parameters = new NameValueList(lookupStrings[1],
                                         m_separator);
    }


    @Override
    public Object clone()
    {
        // super.clone yields a shallow copy that shares m_parameters with this header until the
        // next step replaces it.
        ParametersEntityHeader copy = (ParametersEntityHeader) super.clone();

        // The null check is needed because setParameters can store null.
        if (m_parameters != null)
            copy.m_parameters = (NameValueList) m_parameters.clone();

        return copy;
    }


    @Override
    protected abstract String encodeBody();


    /**
     * Unwraps a QuotedObject first and then uses toString, so an Integer 5 returns "5". It returns
     * null both when the name is absent and when it was stored with a null value.
     */
    public String getParameter(String parameterName)
    {
        Object value = m_parameters.getValue(parameterName);

        if (value instanceof QuotedObject)
            value = ((QuotedObject) value).getValue();
        return value == null ? null : value.toString();
    }


    /**
     * A String goes through Boolean.valueOf, so only "true" in any letter case gives true. An
     * absent name, a null value and any other type, such as Integer 1, all give false.
     */
    protected boolean getParameterAsBoolean(String parameterName)
    {
        boolean result = false;
        Object value = getParameterValue(parameterName);

        if (value == null)
            result = false;
        else if (value instanceof Boolean)
            result = ((Boolean) value).booleanValue();
        else if (value instanceof String)
            result = Boolean.valueOf((String) value).booleanValue();
        else if (value instanceof QuotedObject)
            result = ((QuotedObject) value).getAsBoolean();
        return result;
    }


    /**
     * Returns -1 when the name is absent or the value is null, and keeps the preset -1 when
     * parseFloat throws, so a stored -1 cannot be told apart from a missing one. Only
     * NumberFormatException is caught, so a value that is not a Number, such as a Boolean, raises
     * ClassCastException.
     */
    protected float getParameterAsFloat(String parameterName)
    {
        float result = -1;
        Object value = getParameterValue(parameterName);

        try
        {
            if (value == null)
                result = -1;
            else if (value instanceof String)
                result = Float.parseFloat((String) value);
            else if (value instanceof QuotedObject)
                result = ((QuotedObject) value).getAsFloat();
            else
                result = ((Number) value).floatValue();
        }
        catch (NumberFormatException e)
        {
        }
        return result;
    }


    /**
     * A String is read in base 16, so "ff" gives 255. Any other non-quoted value is cast to
     * Integer and used as it is, without any hex reading. A Float raises ClassCastException, and
     * an unparseable string leaves -1.
     */
    protected int getParameterAsHexInt(String parameterName)
    {
        int result = -1;
        Object value = getParameterValue(parameterName);

        try
        {
            if (value == null)
                result = -1;
            else if (value instanceof String)
                result = Integer.parseInt((String) value, 16);
            else if (value instanceof QuotedObject)
                result = ((QuotedObject) value).getAsHexInt();
            else
                result = ((Integer) value).intValue();
        }
        catch (NumberFormatException e)
        {
        }
        return result;
    }


    /**
     * Works like the hex getter but reads strings in base 10. A non-string, non-quoted value must
     * be an Integer, as setParameter(String, int) stores it.
     */
    protected int getParameterAsInt(String parameterName)
    {
        int result = -1;
        Object value = getParameterValue(parameterName);

        try
        {
            if (value == null)
                result = -1;
            else if (value instanceof String)
                result = Integer.parseInt((String) value);
            else if (value instanceof QuotedObject)
                result = ((QuotedObject) value).getAsInt();
            else
                result = ((Integer) value).intValue();
        }
        catch (NumberFormatException e)
        {
        }
        return result;
    }


    /**
     * Casts to Number rather than Integer, so any boxed number works here. For example, Float 2.9
     * yields 2 through longValue truncation.
     */
    protected long getParameterAsLong(String parameterName)
    {
        long result = -1;
        Object value = getParameterValue(parameterName);
        try
        {
            if (value == null)
                result = -1;
            else if (value instanceof String)
                result = Long.parseLong((String) value);
            else if (value instanceof QuotedObject)
                result = ((QuotedObject) value).getAsLong();
            else
                result = ((Number) value).longValue();
        }
        catch (NumberFormatException e)
        {
        }
        return result;
    }


    public Iterator<String> getParameterNames()
    {
        return m_parameters.getNames();
    }


    /**
     * Returns the stored object as it is, without unwrapping a QuotedObject, unlike getParameter.
     */
    public Object getParameterValue(String parameterName)
    {
        return m_parameters.getValue(parameterName);
    }


    /**
     * Returns the live list, not a copy. The parameter parsers fill a header by writing into this
     * list.
     */
    public NameValueList getParameters()
    {
        return m_parameters;
    }


    /**
     * Throws Error rather than an exception whenever the value is not a QuotedObject, and that
     * includes an absent name.
     */
    public Object getQuotedParameter(String parameterName)
    {
        Object result = null;
        Object value = m_parameters.getValue(parameterName);

        if ((value instanceof QuotedObject))
            result = ((QuotedObject) value).getValue();
        else
            throw new Error(lookupStrings[0]);
        return result;
    }


    /**
     * Returns only when the value is a QuotedObject wrapping a String. Both other cases throw
     * Error with the same message.
     */
    public String getQuotedParameterAsString(String parameterName)
    {
        String result = null;
        Object value = m_parameters.getValue(parameterName);

        if ((value instanceof QuotedObject))
        {
            QuotedObject quotedObject = (QuotedObject) value;

            if ((quotedObject.getValue() instanceof String))
                result = (String) quotedObject.getValue();
            else
            {
                throw new Error(lookupStrings[2]);
            }
        }
        else
        {
            throw new java.lang.Error(lookupStrings[2]);
        }
        return result;
    }


    public boolean hasParameter(String parameterName)
    {
        return m_parameters.hasName(parameterName);
    }


    public boolean hasParameters()
    {
        return !m_parameters.isEmpty();
    }


    public void removeParameter(String parameterName)
    {
        m_parameters.removeName(parameterName);
    }


    /**
     * Removes ALL entity parameters.
     */
    public void removeParameters()
    {
        // Builds a fresh list instead of emptying the current one, reusing the stored separator.
        m_parameters = new NameValueList(lookupStrings[1],
                                         m_separator);
    }


    protected void setParameter(String parameterName,
                                float value)
    {
        // Stored as a Float, which getParameterAsFloat reads back through the Number branch.
        m_parameters.setValue(parameterName,
                              new Float(value));
    }


    protected void setParameter(String parameterName,
                                int value)
    {
        // Stored as an Integer to match the casts in getParameterAsInt and getParameterAsHexInt.
        m_parameters.setValue(parameterName,
                              new Integer(value));
    }


    protected void setParameter(String parameterName,
                                Object value)
    {
        m_parameters.setValue(parameterName,
                              value);
    }


    /**
     * The String is stored raw, not wrapped, so getQuotedParameter on this name throws Error.
     */
    public void setParameter(String parameterName,
                             String value)
            throws ParseException
    {
        m_parameters.setValue(parameterName,
                              value);
    }


    protected void setParameter(String parameterName,
                                boolean value)
    {
        // Stored as a Boolean, which getParameterAsBoolean reads back directly.
        m_parameters.setValue(parameterName,
                              new Boolean(value));
    }


    /**
     * Stores the given object itself, so later changes through either reference are shared. clone
     * tolerates null here, but every getter would throw NullPointerException.
     */
    public void setParameters(NameValueList parameters)
    {
        m_parameters = parameters;
    }


    public void setQuotedParameter(String parameterName,
                                   QuotedObject quotedObject)
    {
        // Stored wrapped, so getQuotedParameter returns the inner value and getParameter returns
        // its text.
        m_parameters.setValue(parameterName, quotedObject);
    }


    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String masked)
    {
        // Each character is XORed with the mask chosen by its index modulo 5, so index 7 uses the
        // case 2 mask. Applying the same masks again restores the input, and interning lets equal
        // results share one instance.
        char[] chars = masked.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 49;
                    break;
                default:
                    mask = 8;
                    break;
            }
            chars[i] = (char) (mask ^ chars[i]);
        }
        return new String(chars).intern();
    }

    /**
     * Built once when the class loads. Entry 0 is the Error message in getQuotedParameter, entry 2
     * is the message in getQuotedParameterAsString, and entry 1 goes to every NameValueList built
     * here.
     */
    private static final String[] lookupStrings =
            new String[]
                    {
                            decode(""),
                            decode(""),
                            decode("")
                    };

}
