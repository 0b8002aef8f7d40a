/*
 * IOException raised for an unexpected HTTP status. It keeps the HttpResultInfo so callers can
 * read the code, and its message is a fixed line followed by the full toString dump of the result.
 */
package com.sollerel.lb4.http;

import java.io.IOException;

@SuppressWarnings("serial")
public class InvalidHttpResponseCodeException extends IOException {
    /**
     * Ends with the platform line separator so the appended dump starts on its own line.
     */
    private static final String MESSAGE = "Invalid Http Response code returned."
            + System.getProperty("line.separator");

    private HttpResultInfo m_HttpResultInfo;

    public InvalidHttpResponseCodeException(HttpResultInfo inHttpResultInfo) {
        super(MESSAGE + inHttpResultInfo.toString());
        m_HttpResultInfo = inHttpResultInfo;
    }

    public int getHttpResponseCode() {
        return m_HttpResultInfo.getHttpStatus();
    }
}
