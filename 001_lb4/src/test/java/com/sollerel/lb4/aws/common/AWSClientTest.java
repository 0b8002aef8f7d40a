/*
 * Checks AWSClient's request signing without a network. With fixed credentials, region and
 * service, the Authorization header it builds must list the signed headers in lower case and
 * sorted by name, including a range header that the caller added.
 */
package com.sollerel.lb4.aws.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollerel.lb4.TestRoot;
import com.sollerel.lb4.http.HttpClientBase;
import com.sollerel.lb4.http.RequestHeaders;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Signature Version 4 headers, built without a network.
 */
class AWSClientTest {

	@BeforeAll
	static void setUp() throws Exception {
		// Points the configuration at the test folders before any project class is used.
		TestRoot.init();
	}

	@Test
	void signedHeadersAreInLowercaseOrder() {
		AWSClient tmpClient = new AWSClient("AK", "SK", "us-east-1", "s3", 1000);
		RequestHeaders tmpHeaders = new RequestHeaders();
		tmpHeaders.add("range", "bytes=0-9");
		String tmpAuthorization = tmpClient.getSignedHeaders(HttpClientBase.HttpMethod.GET, "/a", null, tmpHeaders, null).getValue("Authorization");
		// range sorts between host and user-agent, and the comma closes the list inside the
		// header.
		assertTrue(tmpAuthorization.contains("SignedHeaders=host;range;user-agent;x-amz-content-sha256;x-amz-date,"), tmpAuthorization);
	}
}
