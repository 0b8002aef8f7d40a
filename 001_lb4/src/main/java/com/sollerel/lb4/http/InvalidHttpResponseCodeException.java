package com.sollerel.lb4.http;

import java.io.IOException;

/**
 * The message carries the full result dump, so a single log line holds the URL, status, headers
 * and error body.
 */
@SuppressWarnings("serial")
public class InvalidHttpResponseCodeException extends IOException {
    private static final String MESSAGE = new StringBuilder(
            "Invalid Http Response code returned.")
            .append(System.getProperty("line.separator"))
            .toString();

    private HttpResultInfo m_HttpResultInfo;

    public InvalidHttpResponseCodeException(HttpResultInfo inHttpResultInfo) {
        super(new StringBuilder(MESSAGE)
                .append(inHttpResultInfo.toString())
                .toString());
        m_HttpResultInfo = inHttpResultInfo;
    }

    public int getHttpResponseCode() {
        return m_HttpResultInfo.getHttpStatus();
    }
}
