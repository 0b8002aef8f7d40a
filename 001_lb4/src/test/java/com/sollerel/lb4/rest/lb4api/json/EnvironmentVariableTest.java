/*
 * Checks that checkVariables trims the value after the colon, so "DATA_DIR: /var/data/in " encodes
 * as "DATA_DIR:/var/data/in", and that an empty value such as "EMPTY:" is kept.
 */
package com.sollerel.lb4.rest.lb4api.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A step's environment variables, given as KEY:value.
 */
class EnvironmentVariableTest {

	@Test
	void checksTheValueByTheValueRules() {
		EnvironmentVariable[] tmpVariables = { new EnvironmentVariable("DATA_DIR: /var/data/in "), new EnvironmentVariable("EMPTY:") };
		EnvironmentVariable.checkVariables(tmpVariables);
		assertEquals("DATA_DIR:/var/data/in", tmpVariables[0].getEncodeString());
		assertEquals("EMPTY:", tmpVariables[1].getEncodeString());
	}
}
