/*
 * Runs APICallResult against real HttpURLConnection answers from a local HttpServer. The server
 * answers each request path with that number as the status: 200 with a JSON body, 400 with an
 * error JSON, and 401.
 */
package com.sollerel.lb4.rest.lb4api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollerel.lb4.TestRoot;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Results of real HTTP answers.
 */
class APICallResultTest {

	private static HttpServer s_Server;

	@BeforeAll
	static void setUp() throws Exception {
		TestRoot.init();
		// Port 0 lets the system pick any free port; call() reads the chosen port back from the
		// server address.
		s_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s_Server.createContext("/", inExchange -> {
			// The path "/400" gives status 400. A path that is not a number makes parseInt throw
			// inside the handler.
			int tmpStatus = Integer.parseInt(inExchange.getRequestURI().getPath().substring(1));
			// Only status 400 carries the error JSON with ErrorCD and ErrorDescription; every
			// other status gets the CancelRequest body.
			byte[] tmpBody = (tmpStatus == 400 ? "{\"ErrorCD\":\"E9683\",\"ErrorDescription\":\"Duplicate\",\"Errors\":[]}"
					: "{\"CancelRequest\":\"true\"}").getBytes(StandardCharsets.UTF_8);
			inExchange.sendResponseHeaders(tmpStatus, tmpBody.length);
			try (OutputStream tmpStream = inExchange.getResponseBody()) {
				tmpStream.write(tmpBody);
			}
		});
		s_Server.start();
	}

	@AfterAll
	static void tearDown() {
		s_Server.stop(0);
	}

	private static APICallResult call(int inStatus) throws Exception {
		URL tmpURL = new URL("http://127.0.0.1:" + s_Server.getAddress().getPort() + "/" + inStatus);
		// "REQ1" is passed to the constructor, and the 400 check expects it in toString().
		return new APICallResult((HttpURLConnection) tmpURL.openConnection(), "REQ1");
	}

	@Test
	void statusBodyAndErrorInfo() throws Exception {
		APICallResult tmpOK = call(200);
		assertTrue(tmpOK.isHTTP_OK());
		assertEquals("{\"CancelRequest\":\"true\"}", tmpOK.getContentString());

		APICallResult tmpBadRequest = call(400);
		assertTrue(tmpBadRequest.isHTTP_BAD_REQUEST());
		assertEquals("E9683", tmpBadRequest.getErrorInfo().getErrorCD());
		assertEquals("Duplicate", tmpBadRequest.getErrorInfo().getErrorDescription());
		assertTrue(tmpBadRequest.toString().contains("REQ1"));

		assertTrue(call(401).isHTTP_UNAUTHORIZED());
	}
}
