/*
 * Sets the default time zone to Asia/Tokyo and the format locale to Japan. It then parses one
 * instant written in seven forms: ISO 8601 with and without milliseconds, basic ISO without
 * separators, ISO with an offset, RFC 1123 with +0000 and with GMT, and the asctime form. Each
 * form must give the same epoch milliseconds.
 */
package com.sollerel.lb4.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Instant;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * Global date strings (HTTP dates, ISO 8601) are read the same on every host.
 */
class DateTimeUtilTest {

	@Test
	void parseGlobalDateTimeIgnoresHostZoneAndLocale() throws Exception {
		long tmpTime = Instant.parse("2024-01-02T03:04:05Z").toEpochMilli();
		TimeZone tmpZone = TimeZone.getDefault();
		Locale tmpLocale = Locale.getDefault(Locale.Category.FORMAT);
		// Tokyo is UTC+9, so a parser that used the host zone for the zone-less asctime form would
		// be nine hours off.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		Locale.setDefault(Locale.Category.FORMAT, Locale.JAPAN);
		try {
			assertEquals(tmpTime, DateTimeUtil.parseGlobalDateTime("2024-01-02T03:04:05Z"));
			assertEquals(tmpTime, DateTimeUtil.parseGlobalDateTime("2024-01-02T03:04:05.000Z"));
			assertEquals(tmpTime, DateTimeUtil.parseGlobalDateTime("20240102T030405Z"));
			// 12:04:05 at +09:00 is 03:04:05 UTC.
			assertEquals(tmpTime, DateTimeUtil.parseGlobalDateTime("2024-01-02T12:04:05+09:00"));
			assertEquals(tmpTime, DateTimeUtil.parseGlobalDateTime("Tue, 02 Jan 2024 03:04:05 +0000"));
			assertEquals(tmpTime, DateTimeUtil.parseGlobalDateTime("Tue, 02 Jan 2024 03:04:05 GMT"));
			assertEquals(tmpTime, DateTimeUtil.parseGlobalDateTime("Tue Jan 2 03:04:05 2024"));
		} finally {
			TimeZone.setDefault(tmpZone);
			Locale.setDefault(Locale.Category.FORMAT, tmpLocale);
		}
	}
}
