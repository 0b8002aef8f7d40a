/*
 * Unchecked exception for errors reported to the user, with a helper that renders any throwable,
 * its stack frames and its whole cause chain as one text in the layout of a printed stack trace.
 */
package com.sollerel.lb4.common;

import com.sollerel.lb4.resource.Constants;

public class LB4UserException extends RuntimeException
{
	public LB4UserException(String inMessage)
	{
		super(inMessage);
	}

	public LB4UserException(String inMessage, Exception inThrowable)
	{
		super(inMessage, inThrowable);
	}

	/**
	 * 例外から取得できる全メッセージを取得する
	 */
	public static String getExceptionMessage(Throwable inThrowable)
	{
		StringBuffer tmpMessage = new StringBuffer();
		tmpMessage.append(inThrowable.toString());
		tmpMessage.append(Constants.LINE_SEPARATOR);

		for (StackTraceElement eachElement : inThrowable.getStackTrace())
		{
			tmpMessage.append("\t");
			tmpMessage.append("at ");
			tmpMessage.append(eachElement.toString());
			tmpMessage.append(Constants.LINE_SEPARATOR);
		}

		// Recursion handles each cause in turn, so a chain of three exceptions gives three blocks
		// joined by two Caused by markers.
		Throwable tmpCause = inThrowable.getCause();
		if(tmpCause != null)
		{
			tmpMessage.append(Constants.LINE_SEPARATOR);
			tmpMessage.append("Caused by...");
			tmpMessage.append(Constants.LINE_SEPARATOR);
			tmpMessage.append(getExceptionMessage(tmpCause));
		}

		return tmpMessage.toString();
	}
}
