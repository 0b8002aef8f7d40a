/*
 * Looks up log message texts by code in the message resource bundle and fills in the
 * %ServiceName%, %ServiceGroupName% and %Version% tokens from Resource.ini and the zero-suppressed
 * version, for example 1.19.1.0.
 */
package com.sollerel.lb4.resource;

import com.sollerel.bridge.common.CommonResource;
import com.sollerel.lb4.common.LB4UserException;

import java.util.ResourceBundle;

/**
 * システム関係のログメッセージを管理する
 * メッセージのキーはここに置く
 */
public class LogResource {
	
	private static final String BUNDLE_NAME = "com.sollerel.lb4.resource/message";
	private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BUNDLE_NAME);
	/**
	 * Initializing this class therefore also loads Resource.ini and the LB4Environments
	 * configuration.
	 */
	private static final INIResource SERVICE_NAME_RESOURCE = INIResource.getInstance();
	
	public static String getMessage(final String inMessageCD, final String... value) {
		String tmpMessage = CommonResource.getMessage(RESOURCE, inMessageCD, value);
		tmpMessage = tmpMessage.replaceAll("%ServiceName%", SERVICE_NAME_RESOURCE.getServiceName());
		tmpMessage = tmpMessage.replaceAll("%ServiceGroupName%", SERVICE_NAME_RESOURCE.getServiceGroupName());
		tmpMessage = tmpMessage.replaceAll("%Version%", LB4Version.getVersionStringZeroSuppress());
		return tmpMessage;
	}
	
	//------------------------------------------------------------
	//  Exception
	//------------------------------------------------------------

	private static final String ERRCD_EXCEPTION = "Exception";

	public static String getExceptionMessage(final Throwable inThrowable) {
		// The exception's text from LB4UserException becomes the sole argument of the Exception
		// message.
		return getMessage(ERRCD_EXCEPTION, LB4UserException.getExceptionMessage(inThrowable));
	}

}
