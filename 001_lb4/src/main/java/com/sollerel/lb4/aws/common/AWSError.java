/*
 * Parses an error XML body into a code and a message, which callers test with isErrorOccurred and
 * the named-code checks. A null, empty or unparseable body leaves both values empty, so the object
 * reports that no error occurred.
 */
package com.sollerel.lb4.aws.common;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * AWS Error contents
 */
public class AWSError
{
	private String m_Code = "";
	public boolean isErrorOccurred()
	{
		if (m_Code == null)
		{
			return false;
		}
		if (m_Code.length() == 0)
		{
			return false;
		}
		return true;
	}
	public String getCode()
	{
		return m_Code;
	}
	/**
	 * Case-insensitive, so "nosuchkey" also matches.
	 */
	public boolean isNoSuchKey()
	{
		if (m_Code.compareToIgnoreCase("NoSuchKey") == 0)
		{
			return true;
		}
		return false;
	}
	public boolean isInternalError()
	{
		if (m_Code.compareToIgnoreCase("InternalError") == 0)
		{
			return true;
		}
		return false;
	}

	private String m_Message = "";
	public String getMessage()
	{
		return m_Message;
	}


	public AWSError(String inXMLString)
	{
		super();

		if (inXMLString == null)
		{
			return;
		}
		if (inXMLString.length() == 0)
		{
			return;
		}

		try
		{
			Document tmpDocument = XMLUtil.getDocument(inXMLString);
			final String c_NodeName = "Error";
			NodeList tmpNodeList = tmpDocument.getElementsByTagName(c_NodeName);
			if (tmpNodeList.getLength() == 0)
			{
				m_Code = "";
				m_Message = "";
			}
			else
			{
				// With several Error elements, each pass overwrites the fields, so the last one
				// wins. A missing child element gives an empty string.
				for (int i = 0; i < tmpNodeList.getLength(); i++)
				{
					Node tmpNode = tmpNodeList.item(i);
					final String c_Code = "Code";
					m_Code = XMLUtil.getElementTextContent(tmpNode, c_Code);
					final String c_Message = "Message";
					m_Message = XMLUtil.getElementTextContent(tmpNode, c_Message);
				}
			}
		}
		catch (Throwable th)
		{
			m_Code = "";
			m_Message = "";
		}
	}
}
