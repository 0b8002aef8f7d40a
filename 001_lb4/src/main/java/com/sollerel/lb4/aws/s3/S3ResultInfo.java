/*
 * Wraps an S3 HTTP response from AWSResultInfo and adds lazily cached views: the ETag and
 * Last-Modified headers, the MD5 of the body, and checkETag, which compares the header and body
 * hashes and throws S3HashException on a mismatch.
 */
package com.sollerel.lb4.aws.s3;

import com.sollerel.lb4.aws.common.AWSResultInfo;
import com.sollerel.lb4.util.ConvertUtil;
import com.sollerel.lb4.util.DateTimeUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;

/** S3 応答結果クラス */
public class S3ResultInfo extends AWSResultInfo {
	private String m_Content_ETag;
	public String getContent_ETag() {
		// Lowercase hex MD5 of the whole body, computed on first call and then kept.
		if (m_Content_ETag == null) 
			m_Content_ETag = ConvertUtil.byte2HexString(ConvertUtil.getMD5(getContentBytes())).toLowerCase();
		return m_Content_ETag;
	}
	public void checkETag() {
		// Compared as exact strings after the header's quotes are stripped, so the header value
		// must match the lowercase body hash, case included.
		if (getETag().compareTo(getContent_ETag()) != 0)
			throw new S3HashException(new StringBuilder()
					.append("ETag Unmatch : URL=").append(getRequestURL())
					.append(" Header ETag=").append(getETag())
					.append(" Content ETag=").append(getContent_ETag())
					.toString());			
	}

	private String m_ETag;
	private static final String c_ETag = "ETag";
	public String getETag() {
		if (m_ETag == null) {
			String tmpETag = getResponseProperty(c_ETag)[0];
			// Strips one surrounding pair of double quotes, so "abc" in quotes becomes abc; the
			// length check keeps a lone quote character from reaching substring(1, 0).
			if (tmpETag.length() > 1 && tmpETag.startsWith("\"") && tmpETag.endsWith("\""))
				tmpETag = tmpETag.substring(1, tmpETag.length() - 1);
			m_ETag = tmpETag;
		}
		return m_ETag;
	}
	
	private String m_LastModified; 
	private static final String c_LastModified = "Last-Modified";
	public String getLastModified() {
		if (m_LastModified == null)
			m_LastModified = getResponseProperty(c_LastModified)[0];
		return m_LastModified;
	}
	private long m_LastModified_Time = -1;
	public long getLastModified_Time() {
		try {
			// A negative value means not yet parsed; a ParseException from the date parser is
			// rethrown unchecked.
			if (m_LastModified_Time < 0)
				m_LastModified_Time = DateTimeUtil.parseGlobalDateTime(getLastModified());
			return m_LastModified_Time;
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}
	
	public S3ResultInfo(HttpURLConnection inHttpURLConnection) throws IOException {
		super(inHttpURLConnection);
	}
}
