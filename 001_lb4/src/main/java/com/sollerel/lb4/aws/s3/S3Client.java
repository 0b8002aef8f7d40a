/*
 * Sends signed S3 requests for one set of credentials and one region. Each public request method
 * first stores the bucket name, then asks AWSClient for signed headers and passes them to the
 * private doRequest. doRequest builds an HTTPS URL on port 443 from getFQDN and wraps the
 * connection in an S3ResultInfo. The stored bucket is shared state: it holds the last bucket
 * passed and decides the host of every later URL.
 */
package com.sollerel.lb4.aws.s3;

import com.sollerel.lb4.aws.common.AWSClient;
import com.sollerel.lb4.aws.common.AWSEndpoint;
import com.sollerel.lb4.aws.common.INIAWSEnvironments;
import com.sollerel.lb4.http.HttpClientBase;
import com.sollerel.lb4.http.QueryStrings;
import com.sollerel.lb4.http.RequestContent;
import com.sollerel.lb4.http.RequestHeaders;
import com.sollerel.lb4.util.StringUtil;

import java.io.IOException;

/** <b>Amazon S3 要求クラス</b> */
public class S3Client extends AWSClient {
	public static final String c_AccelerateFQDN = "s3-accelerate.amazonaws.com";
	
	private String m_BucketName;
	private boolean m_Accelerate;
	/**
	 * Picks the host in one of three cases. With acceleration, bucket logs gives
	 * logs.s3-accelerate.amazonaws.com. With a known endpoint for the region, the bucket is
	 * prefixed to that endpoint's S3 host. Otherwise the host is built from the region name, so
	 * bucket logs and region ap-northeast-1 give logs.s3-ap-northeast-1.amazonaws.com.
	 */
	@Override
	public String getFQDN() {
		if (isAccelerate()) 
			return m_BucketName + "." + c_AccelerateFQDN;

		AWSEndpoint tmpAWSEndpoint = AWSEndpoint.getAWSEndpoint(getSystemName());
		if (tmpAWSEndpoint == null) 
			return StringUtil.format("{1}.s3-{0}.amazonaws.com", getSystemName(), getBucketName());
		
		return getBucketName() + "." + tmpAWSEndpoint.getS3Endpoint();
	}
	public String getBucketName() {
		return m_BucketName;
	}
	public boolean isAccelerate() {
		return m_Accelerate;
	}

	private static final String c_ServiceName_S3 = "s3";
	
	/**
	 * Overloads without a timeout take it from the INIAWSEnvironments singleton. Every overload
	 * except the five-argument one turns acceleration off, and acceleration cannot be changed
	 * after construction.
	 */
	public S3Client(S3Access inS3Access) {
		this(inS3Access.getAccessKey(), inS3Access.getSecretAccessKey(), inS3Access.getSystemName(), false, INIAWSEnvironments.getInstance().getS3_HttpTimeoutMilliseconds());
	}
	public S3Client(S3Access inS3Access, int inHttpTimeoutMilliseconds) {
		this(inS3Access.getAccessKey(), inS3Access.getSecretAccessKey(), inS3Access.getSystemName(), false, inHttpTimeoutMilliseconds);
	}
	public S3Client(String inAccessKey, String inSecretAccessKey, String inRegionSystemName) {
		this(inAccessKey, inSecretAccessKey, inRegionSystemName, false, INIAWSEnvironments.getInstance().getS3_HttpTimeoutMilliseconds());
	}
	public S3Client(String inAccessKey, String inSecretAccessKey, String inRegionSystemName, int inHttpTimeoutMilliseconds) {
		this(inAccessKey, inSecretAccessKey, inRegionSystemName, false, inHttpTimeoutMilliseconds);
	}
	public S3Client(String inAccessKey, String inSecretAccessKey, String inRegionSystemName, boolean inAccelerate, int inHttpTimeoutMilliseconds) {
		super(inAccessKey, inSecretAccessKey, inRegionSystemName, c_ServiceName_S3, inHttpTimeoutMilliseconds);
		m_Accelerate = inAccelerate;
	}
	
	public S3ResultInfo doGet(String inBucketName, String inUri) throws IOException {
		return doGet(inBucketName, inUri, null, null);
	}
	public S3ResultInfo doGet(String inBucketName, String inUri, QueryStrings inArguments, RequestHeaders inHeaders) throws IOException {
		// Must be stored before doRequest, because getFQDN reads it to build the host.
		m_BucketName = inBucketName;
		RequestHeaders tmpHeaders = getSignedHeaders(HttpClientBase.HttpMethod.GET, inUri, inArguments, inHeaders, null);
		return doRequest(HttpClientBase.HttpMethod.GET, inUri, inArguments, tmpHeaders, null);
	}
	/** S3からダウンロード（GETを使用） */
	public void downloadFile(String inBucketName, String inUri, QueryStrings inArguments, RequestHeaders inHeaders, String inSaveFilePath) throws IOException {
		// Sends a GET and passes the result to saveContent with the given path; the result object
		// is not returned to the caller.
		doGet(inBucketName, inUri, inArguments, inHeaders).saveContent(inSaveFilePath);
	}
	
	public S3ResultInfo doHead(String inBucketName, String inUri) throws IOException {
		return doHead(inBucketName, inUri, null, null);
	}
	public S3ResultInfo doHead(String inBucketName, String inUri, QueryStrings inArguments, RequestHeaders inHeaders) throws IOException {
		m_BucketName = inBucketName;
		RequestHeaders tmpHeaders = getSignedHeaders(HttpClientBase.HttpMethod.HEAD, inUri, inArguments, inHeaders, null);
		return doRequest(HttpClientBase.HttpMethod.HEAD, inUri, inArguments, tmpHeaders, null);
	}
	
	public S3ResultInfo doPut(String inBucketName, String inUri, byte[] inBytes) throws IOException {
		return doPut(inBucketName, inUri, null, null, inBytes);
	}
	public S3ResultInfo doPut(String inBucketName, String inUri, QueryStrings inArguments, RequestHeaders inHeaders, byte[] inBytes) throws IOException {
		m_BucketName = inBucketName;
		// Only PUT passes its body bytes to the signer, and the same array is then sent as
		// application/octet-stream content.
		RequestHeaders tmpHeaders = getSignedHeaders(HttpClientBase.HttpMethod.PUT, inUri, inArguments, inHeaders, inBytes);
		RequestContent tmpContent = new RequestContent("application/octet-stream", inBytes);
		return doRequest(HttpClientBase.HttpMethod.PUT, inUri, inArguments, tmpHeaders, tmpContent);
	}
	public S3ResultInfo doDelete(String inBucketName, String inUri) throws IOException {
		return doDelete(inBucketName, inUri, null, null);
	}
	public S3ResultInfo doDelete(String inBucketName, String inUri, QueryStrings inArguments, RequestHeaders inHeaders) throws IOException {
		m_BucketName = inBucketName;
		RequestHeaders tmpHeaders = getSignedHeaders(HttpClientBase.HttpMethod.DELETE, inUri, inArguments, inHeaders, null);
		return doRequest(HttpClientBase.HttpMethod.DELETE, inUri, inArguments, tmpHeaders, null);
	}

	private S3ResultInfo doRequest(HttpClientBase.HttpMethod inHttpMethod, String inUri, QueryStrings inArguments, RequestHeaders inRequestHeaders, RequestContent inRequestContent) throws IOException {
		// Replaces a null argument set with an empty one so concat can be called; the signing step
		// earlier still received the original null.
		if (inArguments == null)
			inArguments = new QueryStrings();
		
		// The query string from concat is appended directly after the URL that getURLString
		// returns for the path.
		String tmpURL = getURLString(getFQDN(), 443, inUri) + inArguments.concat();
		return new S3ResultInfo(doRequest(tmpURL, inHttpMethod, inRequestHeaders, inRequestContent));
	}
}
