/*
 * Checks that S3ResultInfo accepts a download whose ETag header fits its body. The connection is a
 * local HttpURLConnection subclass that returns a fixed status, header and body, so nothing goes
 * over the network.
 */
package com.sollerel.lb4.aws.s3;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Checks of a downloaded object against its ETag header.
 */
class S3ResultInfoTest {

	@Test
	void singlePartETagMatchesItsContent() throws Exception {
		HttpURLConnection tmpConnection = new HttpURLConnection(new URL("https://b.s3.amazonaws.com/k")) {
			@Override public int getResponseCode() { return 200; }
			@Override public String getResponseMessage() { return "OK"; }
			// The value keeps its surrounding double quotes, which checkETag has to handle.
			@Override public Map<String, List<String>> getHeaderFields() { return Map.of("ETag", List.of("\"5d41402abc4b2a76b9719d911017c592\"")); }
			@Override public InputStream getInputStream() { return new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8)); }
			// connect and disconnect do nothing, so every answer comes from the overrides above.
			@Override public void connect() { }
			@Override public void disconnect() { }
			@Override public boolean usingProxy() { return false; }
		};
		// The receiver of the method reference is built before the assertion runs, so only
		// checkETag is covered by assertDoesNotThrow, and a failing constructor shows as a test
		// error.
		assertDoesNotThrow(new S3ResultInfo(tmpConnection)::checkETag);
	}
}
