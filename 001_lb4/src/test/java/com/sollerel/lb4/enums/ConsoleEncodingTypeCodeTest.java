package com.sollerel.lb4.enums;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sollerel.lb4.common.LB4UserException;

import org.junit.jupiter.api.Test;

/**
 * Lookups by name, where an unknown name is told apart from the known ones.
 */
class ConsoleEncodingTypeCodeTest {

	@Test
	void unknownNameIsNotAnEnum() {
		// isEnum answers false for the same name that parse rejects with LB4UserException.
		assertFalse(ConsoleEncodingTypeCode.isEnum("EUC"));
		assertThrows(LB4UserException.class, () -> ConsoleEncodingTypeCode.parse("EUC"));
	}
}
