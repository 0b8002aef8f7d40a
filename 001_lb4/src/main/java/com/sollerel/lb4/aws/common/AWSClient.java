/*
 * Signs and sends HTTPS GET requests to an AWS endpoint using the AWS4-HMAC-SHA256 (Signature
 * Version 4) scheme. doGet asks getSignedHeaders for a header set. That method runs a fixed chain
 * of steps, each leaving its result in an instance field for the next: timestamp and date, payload
 * hash, canonical and signed header lists, canonical URI, scope, canonical query string, and
 * finally the canonical request. The signature is an HMAC over a string built from these fields,
 * keyed by a value derived from the secret key, date, system name and service name. Because the
 * intermediate values live in fields, one signing on a client must finish before another starts.
 */
package com.sollerel.lb4.aws.common;

import com.sollerel.bridge.common.ConvertMethod;
import com.sollerel.lb4.http.HttpClient;
import com.sollerel.lb4.http.HttpClientBase;
import com.sollerel.lb4.http.QueryStrings;
import com.sollerel.lb4.http.RequestHeaders;
import com.sollerel.lb4.util.ConvertUtil;
import com.sollerel.lb4.util.DateTimeUtil;

import java.io.IOException;
import java.util.Arrays;

public class AWSClient extends HttpClient {

	public enum AuthDateTimeTypeCode {
		ISO8601,
		RFC2616
	}
	
	private AuthDateTimeTypeCode m_AuthDateTimeType;
	private String m_AccessKey;
	private String m_SecretAccessKey;
	private String m_SecurityToken;
	private boolean m_UseMetaData_SecurityCredentials;
	private String m_SystemName;
	private String m_ServiceName;
	
	private static final String c_AWS4 = "AWS4";
	private static final String c_AWS4_HMAC_SHA256 = "AWS4-HMAC-SHA256";
	private static final String c_AWS4_Request = "aws4_request";
	
	private String m_CanonicalUri;
	private String m_CanonicalQueryString;
	private String m_CanonicalHeaders;
	private String m_SignedHeaders;
	private String m_CanonicalRequest;
	private String m_TimeStamp;
	private String m_YYYYMMDD;
	private String m_Scope;
	
	private String m_PayloadHash;
	
	public AuthDateTimeTypeCode getAuthDateTimeType() { return m_AuthDateTimeType; }
	
	public String getAccessKey() {
		return m_AccessKey;
	}
	
	public String getSecretAccessKey() {
		return m_SecretAccessKey;
	}
	
	public String getSecurityToken() {
		return m_SecurityToken;
	}
	
	public boolean getUseMetaData_SecurityCredentials() {
		return m_UseMetaData_SecurityCredentials;
	}
	
	public String getSystemName() { return m_SystemName; }
	
	public String getServiceName() { return m_ServiceName; }
	
	/**
	 * Example: service "s3" and system "us-east-1" give "s3.us-east-1.amazonaws.com", which is
	 * also sent as the Host header and so is signed.
	 */
	public String getFQDN() { return m_ServiceName + "." + m_SystemName + ".amazonaws.com"; }
	
	public int getPort() { return 443; }
	
	/**
	 * The keyed short forms default to ISO8601 time and leave the metadata-credentials flag off; a
	 * null user agent keeps whatever the base class holds.
	 */
	public AWSClient(String inAccessKey, String inSecretAccessKey, String inSystemName, String inServiceName, int inHttpTimeoutMilliseconds) {
		this(AuthDateTimeTypeCode.ISO8601, null, false, inAccessKey, inSecretAccessKey, inSystemName, inServiceName, inHttpTimeoutMilliseconds);
	}
	
	public AWSClient(String inUserAgent, String inAccessKey, String inSecretAccessKey, String inSystemName, String inServiceName, int inHttpTimeoutMilliseconds) {
		this(AuthDateTimeTypeCode.ISO8601, inUserAgent, false, inAccessKey, inSecretAccessKey, inSystemName, inServiceName, inHttpTimeoutMilliseconds);
	}
	
	public AWSClient(AuthDateTimeTypeCode inAuthDateTimeType, String inUserAgent, String inAccessKey, String inSecretAccessKey, String inSystemName, String inServiceName, int inHttpTimeoutMilliseconds) {
		this(inAuthDateTimeType, inUserAgent, false, inAccessKey, inSecretAccessKey, inSystemName, inServiceName, inHttpTimeoutMilliseconds);
	}
	
	/**
	 * The keyless forms set the metadata-credentials flag and leave both keys null.
	 */
	public AWSClient(String inSystemName, String inServiceName, int inHttpTimeoutMilliseconds) {
		this(AuthDateTimeTypeCode.ISO8601, null, true, null, null, inSystemName, inServiceName, inHttpTimeoutMilliseconds);
	}
	
	public AWSClient(String inUserAgent, String inSystemName, String inServiceName, int inHttpTimeoutMilliseconds) {
		this(AuthDateTimeTypeCode.ISO8601, inUserAgent, true, null, null, inSystemName, inServiceName, inHttpTimeoutMilliseconds);
	}
	
	/**
	 * One timeout value is applied to both connecting and reading.
	 */
	public AWSClient(AuthDateTimeTypeCode inAuthDateTimeType, String inUserAgent, boolean inUseMetaData_SecurityCredentials, String inAccessKey, String inSecretAccessKey, String inSystemName, String inServiceName, int inHttpTimeoutMilliseconds) {
		m_AuthDateTimeType = inAuthDateTimeType;
		if (inUserAgent != null) {
			setUserAgent(inUserAgent);
		}
		m_UseMetaData_SecurityCredentials = inUseMetaData_SecurityCredentials;
		m_AccessKey = inAccessKey;
		m_SecretAccessKey = inSecretAccessKey;
		m_SystemName = inSystemName;
		m_ServiceName = inServiceName;
		setConnectionTimeoutMilliseconds(inHttpTimeoutMilliseconds);
		setReadTimeoutMilliseconds(inHttpTimeoutMilliseconds);
	}
	
	public AWSResultInfo doGet(String inUri, QueryStrings inQueryStrings) throws IOException {
		return doGet(inUri, inQueryStrings, null);
	}
	
	/**
	 * Signs with a null body, so the payload hash is that of empty input. The URI actually sent is
	 * the raw URI plus the concat output of QueryStrings, while the signature is computed over the
	 * separately sorted and encoded canonical form.
	 */
	public AWSResultInfo doGet(String inUri, QueryStrings inQueryStrings, RequestHeaders inHeaders) throws IOException {
		RequestHeaders tmpRequestHeaders = getSignedHeaders(HttpClientBase.HttpMethod.GET, inUri, inQueryStrings, inHeaders, null);
		String tmpUri = inUri + inQueryStrings.concat();
		return new AWSResultInfo(doRequest(tmpUri, HttpClientBase.HttpMethod.GET, tmpRequestHeaders, null));
	}
	
	/**
	 * Order matters. The timestamp and payload hash must exist before the headers that carry them
	 * are added, and every header must be in place before doGetHeaders lists them for signing.
	 */
	protected RequestHeaders getSignedHeaders(HttpClientBase.HttpMethod inHttpMethod, String inUri, QueryStrings inQueryStrings, RequestHeaders inHeaders, byte[] inBytes) {
		
		doGetTimeStamp();
		doGetPayloadHash(inBytes);
		RequestHeaders tmpRequestHeaders = new RequestHeaders();
		tmpRequestHeaders.add("Host", getFQDN());
		tmpRequestHeaders.add("User-Agent", getUserAgent());
		tmpRequestHeaders.add("x-amz-date", m_TimeStamp);
		tmpRequestHeaders.add("x-amz-content-sha256", m_PayloadHash);
		if (getSecurityToken() != null && getSecurityToken().length() != 0) {
			tmpRequestHeaders.add("X-Amz-Security-Token", getSecurityToken());
		}
		
		// Caller headers are merged before doGetHeaders runs, so they are signed along with the
		// fixed ones.
		if (inHeaders != null) {
			tmpRequestHeaders.putAll(inHeaders);
		}
		
		doGetHeaders(tmpRequestHeaders);
		doGetCanonicalUri(inUri);
		doGetScope();
		doGetCanonicalQueryString(inQueryStrings);
		doGetCanonicalRequest(inHttpMethod);
		
		StringBuffer tmpStringBuffer = new StringBuffer();
		tmpStringBuffer.append("Credential=" + getCredential() + ",");
		tmpStringBuffer.append("SignedHeaders=" + m_SignedHeaders + ",");
		tmpStringBuffer.append("Signature=" + getSignature());
		// Authorization is added only after signing, so it is not in its own signed list. The
		// value reads "AWS4-HMAC-SHA256
		// Credential=<key>/<scope>,SignedHeaders=<list>,Signature=<hex>".
		tmpRequestHeaders.add("Authorization", c_AWS4_HMAC_SHA256 + " " + tmpStringBuffer.toString());
		return tmpRequestHeaders;
	}
	
	private void doGetCanonicalUri(String inUri) {
		StringBuffer tmpStringBuffer = new StringBuffer();
		// Each character other than '/' is encoded on its own, so path separators survive while
		// every other character goes through uriEncode.
		for (char tmpChar : inUri.toCharArray()) {
			if (tmpChar == '/') {
				tmpStringBuffer.append('/');
			}
			else {
				tmpStringBuffer.append(ConvertUtil.uriEncode(String.valueOf(tmpChar)));
			}
		}
		m_CanonicalUri = tmpStringBuffer.toString();
	}
	
	private void doGetCanonicalQueryString(QueryStrings inQueryStrings) {
		if (inQueryStrings == null) {
			m_CanonicalQueryString = "";
			return;
		}
		
		if (inQueryStrings.size() == 0) {
			m_CanonicalQueryString = "";
			return;
		}
		
		String[] tmpArgumentKeys = inQueryStrings.getKeys();
		// Keys are sorted in natural String order, which is case-sensitive, unlike the header
		// sort. For example, keys b=2 and a=1 give "a=1&b=2".
		Arrays.sort(tmpArgumentKeys);

		StringBuffer tmpResult = new StringBuffer();
		for (String tmpKey : tmpArgumentKeys) {
			tmpResult.append(ConvertUtil.uriEncode(tmpKey));
			tmpResult.append("=");
			tmpResult.append(ConvertUtil.uriEncode(inQueryStrings.getValue(tmpKey)));
			tmpResult.append("&");
		}
		
		// Drops the trailing '&'. This cannot underflow, because size is above zero here, so at
		// least one pair was written.
		tmpResult.setLength(tmpResult.length() - 1);
		
		m_CanonicalQueryString = tmpResult.toString();
	}
	
	private void doGetHeaders(RequestHeaders inRequestHeaders) {
		String[] tmpHeaderItems = inRequestHeaders.getKeys();
		// The sort ignores case, so the lowercase names come out in the order SigV4 requires.
		Arrays.sort(tmpHeaderItems, String.CASE_INSENSITIVE_ORDER);
		
		StringBuffer tmpCanonicalHeaders = new StringBuffer();
		StringBuffer tmpSignedHeaders = new StringBuffer();
		
		// Example: keys Host, x-amz-date and User-Agent give the signed list
		// "host;user-agent;x-amz-date", with one "name:value" line each and the value written as
		// stored.
		for (String tmpKey : tmpHeaderItems) {
			String tmpKeyLow = tmpKey.toLowerCase();
			tmpCanonicalHeaders.append(tmpKeyLow);
			tmpCanonicalHeaders.append(":");
			tmpCanonicalHeaders.append(inRequestHeaders.getValue(tmpKey));
			tmpCanonicalHeaders.append("\n");
			
			tmpSignedHeaders.append(tmpKeyLow);
			tmpSignedHeaders.append(";");
		}

		// The guard keeps an empty header set from getting a negative length; otherwise the last
		// ';' is trimmed.
		if (tmpSignedHeaders.length() > 0) {
			tmpSignedHeaders.setLength(tmpSignedHeaders.length() - 1);
		}
		m_CanonicalHeaders = tmpCanonicalHeaders.toString();
		m_SignedHeaders = tmpSignedHeaders.toString();
	}
	
	/**
	 * Joins the parts with newlines. m_CanonicalHeaders already ends in a newline, so a blank line
	 * follows the header block before the signed list.
	 */
	private void doGetCanonicalRequest(HttpClientBase.HttpMethod inHttpMethod) {
		StringBuffer tmpStringBuffer = new StringBuffer();
		tmpStringBuffer.append(inHttpMethod.name().toUpperCase() + "\n");
		tmpStringBuffer.append(m_CanonicalUri + "\n");
		tmpStringBuffer.append(m_CanonicalQueryString + "\n");
		tmpStringBuffer.append(m_CanonicalHeaders + "\n");
		tmpStringBuffer.append(m_SignedHeaders + "\n");
		tmpStringBuffer.append(m_PayloadHash);
		m_CanonicalRequest = tmpStringBuffer.toString();
	}
	
	/**
	 * Both strings come from one clock reading, so they never describe two different instants.
	 */
	private void doGetTimeStamp() {
		long tmpNow = DateTimeUtil.getNow();
		m_YYYYMMDD = DateTimeUtil.toDateTimeString(tmpNow, "yyyyMMdd", false);
		m_TimeStamp = doGetTimeString(tmpNow);
	}
	
	private String doGetTimeString(long inTime) {
		// RFC2616 mode puts an HTTP-date string into x-amz-date and into the string to sign
		// instead of the ISO8601 form.
		if (m_AuthDateTimeType == AuthDateTimeTypeCode.ISO8601) {
			return DateTimeUtil.toISO8601TimeString(inTime);
		}
		else {
			return DateTimeUtil.toRFC2616TimeString(inTime);
		}
	}
	
	private void doGetScope() {
		// Example: "<yyyyMMdd>/us-east-1/s3/aws4_request"; the same value follows the access key
		// in the Credential part.
		m_Scope = m_YYYYMMDD
		+ "/"
		+ m_SystemName
		+ "/"
		+ m_ServiceName
		+ "/"
		+ c_AWS4_Request;
	}
	
	private String getCredential() {
		return m_AccessKey + "/" + m_Scope;
	}
	
	/**
	 * Four newline-separated parts: the algorithm name, the timestamp, the scope, and the hex
	 * SHA-256 of the UTF-8 canonical request.
	 */
	private String getStringToSign() {
		StringBuffer tmpStringBuffer = new StringBuffer();
		tmpStringBuffer.append(c_AWS4_HMAC_SHA256 + "\n");
		tmpStringBuffer.append(m_TimeStamp + "\n");
		tmpStringBuffer.append(m_Scope + "\n");
		tmpStringBuffer.append(ConvertUtil.byte2HexString(ConvertUtil.getSHA256_UTF8(m_CanonicalRequest), false));
		return tmpStringBuffer.toString();
	}
	
	/**
	 * HMACs the UTF-8 string to sign with the derived key and returns the result as hex.
	 */
	private String getSignature() {
		byte[] tmpSignatureKey = doGetSignatureKey();
		byte[] tmpSignature = ConvertUtil.getHMACSHA256(tmpSignatureKey, ConvertUtil.string2UTF8Byte(getStringToSign()));
		return ConvertUtil.byte2HexString(tmpSignature, false);
	}
	
	/**
	 * Each HMAC output keys the next. The secret prefixed with AWS4 keys the date, that result
	 * keys the system name, then the service name, then aws4_request. The final key therefore
	 * depends on all four and differs from one date to the next.
	 */
	private byte[] doGetSignatureKey() {
		byte[] tmpSecret      = ConvertUtil.string2UTF8Byte(c_AWS4 + m_SecretAccessKey);
		byte[] tmpDate        = ConvertUtil.getHMACSHA256(tmpSecret, ConvertUtil.string2UTF8Byte(m_YYYYMMDD));
		byte[] tmpRegion      = ConvertUtil.getHMACSHA256(tmpDate, ConvertUtil.string2UTF8Byte(m_SystemName));
		byte[] tmpService     = ConvertUtil.getHMACSHA256(tmpRegion, ConvertUtil.string2UTF8Byte(m_ServiceName));
		byte[] tmpSigning     = ConvertUtil.getHMACSHA256(tmpService, ConvertUtil.string2UTF8Byte(c_AWS4_Request));
		return tmpSigning;
	}
	
	/**
	 * A null body is hashed as an empty byte array, so GET requests carry the SHA-256 of empty
	 * input; the hex is lowercased before it enters the header and the canonical request.
	 */
	private void doGetPayloadHash(byte[] inBytes) {
		if (inBytes == null) {
			m_PayloadHash = ConvertMethod.convertByte2HexString(ConvertUtil.getSHA256(new byte[0])).toLowerCase();
		}
		else {
			m_PayloadHash = ConvertMethod.convertByte2HexString(ConvertUtil.getSHA256(inBytes)).toLowerCase();
		}
	}
}
