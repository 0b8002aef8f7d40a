package com.sollerel.lb4.rest.lb4api.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sollerel.bridge.common.ConvertMethod;

import org.junit.jupiter.api.Test;

/**
 * Error responses as the server sends them.
 */
class ErrorInfoTest {

	@Test
	void errorsWithoutTheErrorsKeyAreEmpty() {
		ErrorInfo tmpErrorInfo = (ErrorInfo) ConvertMethod.convertFromJson("{\"ErrorCD\":\"E9683\"}", ErrorInfo.class);
		assertEquals("E9683", tmpErrorInfo.getErrorCD());
		assertEquals(0, tmpErrorInfo.getErrors().length);
	}
}
