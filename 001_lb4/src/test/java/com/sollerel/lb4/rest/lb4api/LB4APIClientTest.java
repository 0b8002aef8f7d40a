package com.sollerel.lb4.rest.lb4api;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollerel.lb4.TestRoot;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The retry loop around agent REST calls.
 */
class LB4APIClientTest {

	@BeforeAll
	static void setUp() throws Exception {
		TestRoot.init();
	}

	@Test
	void interruptBetweenRetriesFailsAndKeepsTheFlag() {
		LB4APIClient tmpClient = new LB4APIClient("OWNER1\\#agent", "secret") {
			@Override
			protected APICallResult doAPIRequest() throws IOException {
				throw new IOException("server down");
			}
		};
		Thread.currentThread().interrupt();
		try {
			assertThrows(LB4APIControlException.class, tmpClient::doRetryControlledAPIRequest);
		} finally {
			assertTrue(Thread.interrupted());
		}
	}
}
