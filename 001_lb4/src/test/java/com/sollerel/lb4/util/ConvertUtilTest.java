package com.sollerel.lb4.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * URI encoding for the AWS signature, which names each UTF-8 byte in upper-case hex.
 */
class ConvertUtilTest {

	@Test
	void uriEncodeKeepsSupplementaryCharactersWhole() {
		// The surrogate pair must give one four-byte sequence. "-_.~" stays unencoded.
		assertEquals("a%2Fb%20%E3%81%82%F0%9F%98%80-_.~", ConvertUtil.uriEncode("a/b \u3042\uD83D\uDE00-_.~"));
	}
}
