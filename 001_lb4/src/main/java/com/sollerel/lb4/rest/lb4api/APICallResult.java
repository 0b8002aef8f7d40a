/*
 * Holds an HTTP call result together with its request ID. toString shows the ID first, and
 * getErrorInfo decodes an error response body into ErrorInfo.
 */
package com.sollerel.lb4.rest.lb4api;

import com.sollerel.bridge.common.ConvertMethod;
import com.sollerel.lb4.http.HttpResultInfo;
import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.rest.lb4api.json.ErrorInfo;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * REST API 呼び出しの結果
 */
public class APICallResult extends HttpResultInfo {

	private final String m_RequestID;

	public APICallResult(HttpURLConnection inHttpURLConnection, String inRequestID) throws IOException {
		super(inHttpURLConnection);
		m_RequestID = inRequestID;
		// Runs after super has taken the connection and the request ID is stored.
		doSetContent();
	}

	@Override
	public String toString() {
		return "[Request ID]" + Constants.LINE_SEPARATOR + m_RequestID + Constants.LINE_SEPARATOR + super.toString();
	}

	/**
	 * 400 の応答本文のエラー情報
	 */
	public ErrorInfo getErrorInfo() {
		// An empty or null error body gives null without any parsing.
		return (ErrorInfo) ConvertMethod.convertFromJson(getErrorContentString(), ErrorInfo.class);
	}
}
