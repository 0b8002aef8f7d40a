/*
 * Returns a random UUID as 32 uppercase hex digits without hyphens.
 */
package com.sollerel.bridge.common;

import java.util.UUID;

/**
 * ハイフンなしの32桁のGUID
 */
public class GUID {

	public static String getGUID() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}
}
