/*
 * Wraps an HTTP response with AWS-specific accessors and checks its status as soon as it is
 * constructed. Response headers and the parsed error body are read on first request and cached in
 * fields. saveContent streams the response body to a file.
 */
package com.sollerel.lb4.aws.common;

import com.sollerel.lb4.http.HttpResultInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Data class for REST API connection.
 */
public class AWSResultInfo extends HttpResultInfo
{
	// AWS Specific Response Header Names
	private String m_RequestID = null; // HTTPヘッダーx-amz-request-id値
	private String m_ID2 = null; // HTTPヘッダーx-amz-id-2値


	/**
	 * Save Http response content to specified file path.
	 * 
	 * @param saveFilePath
	 * @throws IOException
	 */
	public void saveContent(String saveFilePath) throws IOException
	{
		FileOutputStream tmpFileOutputStream = null;
		try
		{
			tmpFileOutputStream = new FileOutputStream(saveFilePath);
			doReadContent(getHttpURLConnection().getInputStream(), tmpFileOutputStream);
			tmpFileOutputStream.flush();
		}
		finally
		{
			if (tmpFileOutputStream != null)
			{
				tmpFileOutputStream.close();
			}
		}
	}


	/**
	 * -1 marks "not yet read"; the first call parses the first Content-Length header value and
	 * later calls return the cached number.
	 */
	private long m_ContentLength = -1;
	public long getContentLength()
	{
		final String c_ContentLength = "Content-Length";
		if (m_ContentLength == -1)
		{
			m_ContentLength = Long.parseLong(getResponseProperty(c_ContentLength)[0]);
		}
		return m_ContentLength;
	}


	/**
	 * Takes only the first value of the header and caches it, so the header is read once per
	 * result.
	 */
	public String getRequestID()
	{
		if (m_RequestID == null)
		{
			final String c_amzRequestID = "x-amz-request-id";
			m_RequestID = getResponseProperty(c_amzRequestID)[0];
		}
		return m_RequestID;
	}


	public String getID2()
	{
		if (m_ID2 == null)
		{
			final String c_amzID2 = "x-amz-id-2";
			m_ID2 = getResponseProperty(c_amzID2)[0];
		}
		return m_ID2;
	}


	private AWSError m_AWSError;
	/**
	 * Built lazily from the error content string, so later calls, including those from
	 * AWSRestException, share one parsed AWSError.
	 */
	public AWSError getAWSError() throws IOException
	{
		if (m_AWSError == null)
		{
			String tmpContent = getErrorContentString();
			m_AWSError = new AWSError(tmpContent);
		}
		return m_AWSError;
	}


	/**
	 * Returns normally for 200 with any method, and also for GET 404/206, HEAD 404 and DELETE
	 * 204/404. Every other combination throws AWSRestException, so for example a PUT returning 404
	 * throws while a DELETE returning 404 does not.
	 */
	public AWSResultInfo(HttpURLConnection inHttpURLConnection) throws IOException
	{
		super(inHttpURLConnection);

		if (getHttpStatus() == HttpURLConnection.HTTP_OK) // OK
		{
			return;
		}
		else if (getRequestMethod().toUpperCase().equals("GET"))
		{
			if (getHttpStatus() == HttpURLConnection.HTTP_NOT_FOUND) // Not found.
			{
				return;
			}
			if (getHttpStatus() == HttpURLConnection.HTTP_PARTIAL) // 正常終了Partial download or Download retry
			{
				return;
			}
		}
		else if (getRequestMethod().toUpperCase().equals("HEAD"))
		{
			if (getHttpStatus() == HttpURLConnection.HTTP_NOT_FOUND) // File not found.
			{
				return;
			}
		}
		else if (getRequestMethod().toUpperCase().equals("DELETE"))
		{
			if (getHttpStatus() == HttpURLConnection.HTTP_NO_CONTENT) // NoContent
			{
				return;
			}
			else if (getHttpStatus() == HttpURLConnection.HTTP_NOT_FOUND) // File not Found.
			{
				return;
			}
		}
		throw new AWSRestException(this);
	}
}
