/*
 * Encodes a text with one password and decodes it back with the same password. Decoding with a
 * different password must raise CryptoDecodeException rather than another exception.
 */
package com.sollerel.lb4.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * A wrong password is reported as the declared CryptoDecodeException.
 */
class CryptoP1Test {

	@Test
	void wrongPasswordGivesCryptoDecodeException() throws Exception {
		String tmpEncoded = new CryptoP1("password1").encode("plain text");
		assertEquals("plain text", new CryptoP1("password1").decode(tmpEncoded));
		assertThrows(CryptoDecodeException.class, () -> new CryptoP1("password2").decode(tmpEncoded));
	}
}
