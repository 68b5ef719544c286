/*
 * Adds parameter reading for headers whose value ends in name=value pairs. Both methods pass '='
 * to nameValue and write into the header's live list from getParameters. The one-argument parse
 * needs a leading ';' before each pair and adds pairs to the existing list. parseNameValueList
 * first replaces the list with an empty one and expects pairs separated by ';' with no leading
 * ';'.
 */
package com.normetro.mimemessage.entityheadersparser;

import com.normetro.mimemessage.entityheaders.ParametersEntityHeader;

import java.text.ParseException;

public class EntityParametersParser
        extends EntityHeaderParser
{
    public EntityParametersParser(Lexer lexer)
    {
        super(lexer);
    }


    public EntityParametersParser(String headerLine)
    {
        super(headerLine);
    }


    /**
     * For example, "; a=1; b" adds a as "1" and b as null. Reading stops at the first
     * non-whitespace character that is not ';'.
     */
    protected void parse(ParametersEntityHeader entityHeaderParams)
            throws ParseException
    {
        boolean flag = EntityHeaderParser.parseFlag;

        m_lexer.SPorHT();
        while (m_lexer.lookAhead(0) == ';')
        {
            m_lexer.consume(1);
            m_lexer.SPorHT();
            nameValue('=', entityHeaderParams.getParameters());
            m_lexer.SPorHT();

            // When parseFlag was true at entry, only the first pair is read.
            if (flag) return;
        }
    }


    protected void parseNameValueList(ParametersEntityHeader entityHeaderParams)
            throws ParseException
    {
        boolean flag = EntityHeaderParser.parseFlag;
        // This replaces the list, so getParameters is called again for each pair to reach the new
        // one.
        entityHeaderParams.removeParameters();
        do
        {
            m_lexer.SPorHT();
            nameValue('=', entityHeaderParams.getParameters());
            m_lexer.SPorHT();

            // With the flag false, the while condition always loops, so this return is the only
            // exit and is taken once no ';' follows a pair.
            if ((m_lexer.lookAhead(0) != ';') && (!flag)) return;
            m_lexer.consume(1);
        } while (!flag);
    }
}
