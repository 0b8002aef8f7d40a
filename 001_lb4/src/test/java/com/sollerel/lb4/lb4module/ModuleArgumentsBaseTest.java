/*
 * Checks the date tokens that setReplaceStrings_Date fills: local today, the two local days before
 * it, and today in UTC, each as yyyyMMdd. It sets a made-up default zone in which yesterday had
 * only 23 hours, so stepping back a fixed 24 hours from now would land two days back instead of
 * one.
 */
package com.sollerel.lb4.lb4module;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * The %TODAY..% tokens a module puts into its path arguments.
 */
class ModuleArgumentsBaseTest {

	private static class Arguments extends ModuleArgumentsBase {
		@Override
		protected void setDictionary() {
		}
	}

	@Test
	void namesTodayAndTheTwoLocalDaysBeforeAsYYYYMMDD() {
		// A zone where it is now 00:30 in summer time, which started at noon yesterday, so yesterday had 23 hours.
		long tmpNow = System.currentTimeMillis();
		int tmpHour = 3600000;
		// The local clock becomes now plus this offset plus the summer hour, which is 00:30. For
		// example, at 10:00 UTC the offset is 0.5 - 1 - 10 = -10.5 hours, and adding the summer
		// hour gives UTC minus 9.5 hours, which is 00:30.
		int tmpRawOffset = tmpHour / 2 - tmpHour - (int) (tmpNow % 86400000);
		// Offsets below -12 hours move up a day. At 20:00 UTC, -20.5 becomes +3.5 hours, and the
		// clock still reads 00:30 on the next date.
		if (tmpRawOffset < -12 * tmpHour) {
			tmpRawOffset += 24 * tmpHour;
		}
		// Today's local date follows from now plus the offset and the summer hour.
		LocalDate tmpToday = Instant.ofEpochMilli(tmpNow + tmpRawOffset + tmpHour).atZone(ZoneOffset.UTC).toLocalDate();
		LocalDate tmpYesterday = tmpToday.minusDays(1);
		TimeZone tmpDefault = TimeZone.getDefault();
		// Summer time starts yesterday at 12:00, with the month made zero-based by the -1, and
		// ends on day 1 six months later, so now falls inside it.
		TimeZone.setDefault(new SimpleTimeZone(tmpRawOffset, "DST", tmpYesterday.getMonthValue() - 1, tmpYesterday.getDayOfMonth(), 0, 12 * tmpHour,
				(tmpYesterday.getMonthValue() + 5) % 12, 1, 0, 0));
		try {
			Arguments tmpArguments = new Arguments();
			tmpArguments.setReplaceStrings_Date();
			DateTimeFormatter tmpFormat = DateTimeFormatter.BASIC_ISO_DATE;
			assertEquals(tmpToday.format(tmpFormat), tmpArguments.getReplaceStrings().get("%TODAY_L%"));
			assertEquals(tmpYesterday.format(tmpFormat), tmpArguments.getReplaceStrings().get("%TODAY-1_L%"));
			assertEquals(tmpToday.minusDays(2).format(tmpFormat), tmpArguments.getReplaceStrings().get("%TODAY-2_L%"));
			// The UTC token does not depend on the default zone.
			assertEquals(LocalDate.now(ZoneOffset.UTC).format(tmpFormat), tmpArguments.getReplaceStrings().get("%TODAY_U%"));
		} finally {
			TimeZone.setDefault(tmpDefault);
		}
	}
}
