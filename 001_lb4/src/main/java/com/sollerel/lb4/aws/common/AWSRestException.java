/*
 * Unchecked exception raised when an HTTP result has an unaccepted status. Its message is built
 * from the AWSResultInfo in a fixed layout: the title, the URL with its method, the status, then
 * the header section and the error-content section. The same cached AWSError feeds both the
 * message and the code/message fields.
 */
package com.sollerel.lb4.aws.common;

import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.util.StringUtil;

import java.io.IOException;

/**
 * REST API Exception.
 */
public class AWSRestException extends RuntimeException
{
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");


	private int m_HttpStatus;
	public int getHttpStatus()
	{
		return m_HttpStatus;
	}


	/**
	 * True only for 500 through 599 inclusive; for example, 503 gives true and 404 gives false.
	 */
	public boolean isHttpStatusIs5xx()
	{
		if (m_HttpStatus < 500)
		{
			return false;
		}
		if (m_HttpStatus > 599)
		{
			return false;
		}
		return true;
	}


	private String m_AWSErrorCode;
	public String getAWSErrorCode()
	{
		return m_AWSErrorCode;
	}


	private String m_AWSErrorMessage;
	public String getAWSErrorMessage()
	{
		return m_AWSErrorMessage;
	}


	/**
	 * The message must be built inside super() before any field is set. getAWSError caches its
	 * result in AWSResultInfo, so the error body is parsed once and reused here.
	 */
	public AWSRestException(AWSResultInfo inAWSResultInfo)
	{
		super(getExceptionMessage(inAWSResultInfo));
		m_HttpStatus = inAWSResultInfo.getHttpStatus();
		m_AWSErrorCode = "";
		m_AWSErrorMessage = "";

		try
		{
			AWSError tmpAWSError = inAWSResultInfo.getAWSError();
			if (tmpAWSError.isErrorOccurred())
			{
				m_AWSErrorCode = tmpAWSError.getCode();
				m_AWSErrorMessage = tmpAWSError.getMessage();
			}
		}
		catch (IOException e)
		{
			m_AWSErrorCode = "";
			m_AWSErrorMessage = "IOException occurred at read AWS Error content.";
			m_AWSErrorMessage += Constants.LINE_SEPARATOR + e.toString();
		}
	}


	public static String getExceptionMessage(AWSResultInfo inAWSResultInfo)
	{
		StringBuffer tmpStringBuffer = new StringBuffer();
		tmpStringBuffer.append("Rest API Http Status Error" + LINE_SEPARATOR);
		tmpStringBuffer.append("URL : " + inAWSResultInfo.getRequestURL() + "(" + inAWSResultInfo.getRequestMethod() + ")" + LINE_SEPARATOR);
		tmpStringBuffer.append("Http Status : " + String.valueOf(inAWSResultInfo.getHttpStatus()) + LINE_SEPARATOR);
		doAWSErrorHeader(inAWSResultInfo, tmpStringBuffer);
		doAWSErrorContent(inAWSResultInfo, tmpStringBuffer);
		return tmpStringBuffer.toString();
	}


	/**
	 * Prints the parsed code and message only when a code exists, then always appends the raw
	 * error body. A read failure replaces the rest of the section with the exception text.
	 */
	private static void doAWSErrorContent(AWSResultInfo inAWSResultInfo, StringBuffer inStringBuffer)
	{
		inStringBuffer.append(LINE_SEPARATOR);
		inStringBuffer.append("AWS Error Content" + LINE_SEPARATOR);
		try
		{
			AWSError tmpAWSError = inAWSResultInfo.getAWSError();
			if (tmpAWSError.isErrorOccurred())
			{
				inStringBuffer.append(" Code     :" + tmpAWSError.getCode() + LINE_SEPARATOR);
				inStringBuffer.append(" Message  :" + tmpAWSError.getMessage() + LINE_SEPARATOR);
			}

			inStringBuffer.append(LINE_SEPARATOR);
			inStringBuffer.append(inAWSResultInfo.getErrorContentString());
		}
		catch (IOException e)
		{
			inStringBuffer.append("IOException occurrred at read error content.");
			inStringBuffer.append(LINE_SEPARATOR);
			inStringBuffer.append(e.toString());
		}
	}


	/**
	 * The request ID and id2 lines are omitted when empty, so this section may hold only its
	 * title.
	 */
	private static void doAWSErrorHeader(AWSResultInfo inAWSResultInfo, StringBuffer inStringBuffer)
	{
		inStringBuffer.append(LINE_SEPARATOR);
		inStringBuffer.append("AWS Error Header" + LINE_SEPARATOR);
		if (StringUtil.isNullOrEmpty(inAWSResultInfo.getRequestID()) == false)
		{
			inStringBuffer.append(" RequestId:" + inAWSResultInfo.getRequestID() + LINE_SEPARATOR);
		}
		if (StringUtil.isNullOrEmpty(inAWSResultInfo.getID2()) == false)
		{
			inStringBuffer.append(" id2      :" + inAWSResultInfo.getID2() + LINE_SEPARATOR);
		}
	}
}
