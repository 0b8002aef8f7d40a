package com.sollerel.lb4.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The module path check.
 */
class CodeUtilTest {

	@Test
	void modulePathCheckTakesNullAsEmpty() {
		assertEquals(CodeUtil.CheckResultCode.Empty, CodeUtil.checkLB4ModulePath_Linux(null));
	}
}
