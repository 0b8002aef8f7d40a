/*
 * Formats epoch milliseconds or Date values as text in either the default zone or UTC, and parses
 * such text back into epoch milliseconds. Many public methods are thin overloads that choose a
 * Date, a pattern and a zone flag, then end in toDateTimeString or toTime. Each call builds its
 * own SimpleDateFormat, so no formatter is shared between calls or threads.
 */
package com.sollerel.lb4.util;

import com.sollerel.bridge.common.CheckMethod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtil {

	/**
	 * Milliseconds since the epoch, read from the system clock when called.
	 */
	public static long getNow() {
		return new Date().getTime();
	}

	/**
	 * The epoch itself, zero milliseconds.
	 */
	public static long getInitial() {
		return 0;
	}


	public static String getNowLocalDateTimeString() {
		return toLocalDateTimeString(new Date());
	}

	public static String getNowUTCDateTimeString() {
		return toUTCDateTimeString(new Date());
	}


	public static String getNowLocalSaveDateTimeString() {
		return toLocalSaveDateTimeString(new Date());
	}

	public static String getNowUTCSaveDateTimeString() {
		return toUTCSaveDateTimeString(new Date());
	}


	public static String getNowDateTimeString(String inFormat, boolean inIsLocalTime) {
		return toDateTimeString(new Date(), inFormat, inIsLocalTime);
	}


	public static String toLocalDateTimeString(long inTime) {
		return toDateTimeString(new Date(inTime), true);
	}


	public static String toUTCDateTimeString(long inTime) {
		return toDateTimeString(new Date(inTime), false);
	}


	public static String toLocalDateTimeString(Date inDate) {
		return toDateTimeString(inDate, true);
	}

	public static String toUTCDateTimeString(Date inDate) {
		return toDateTimeString(inDate, false);
	}


	/**
	 * The display pattern is 23 characters long, with dashes, a space, colons and milliseconds.
	 */
	public static String toDateTimeString(Date inDate, boolean inIsLocalTime) {
		return toDateTimeString(inDate, "yyyy-MM-dd HH:mm:ss.SSS", inIsLocalTime);
	}

	public static String toDateTimeString(long inTime, boolean inIsLocalTime) {
		return toDateTimeString(new Date(inTime), "yyyy-MM-dd HH:mm:ss.SSS", inIsLocalTime);
	}

	public static String toLocalSaveDateTimeString(long inTime) {
		return toSaveDateTimeString(new Date(inTime), true);
	}

	public static String toUTCSaveDateTimeString(long inTime) {
		return toSaveDateTimeString(new Date(inTime), false);
	}


	public static String toLocalSaveDateTimeString(Date inDate) {
		return toSaveDateTimeString(inDate, true);
	}

	public static String toUTCSaveDateTimeString(Date inDate) {
		return toSaveDateTimeString(inDate, false);
	}


	/**
	 * The save pattern has no separators and is 17 characters long. toTime uses the same pattern
	 * for any input that is not 14 characters long, so the two round-trip when their zone flags
	 * match.
	 */
	public static String toSaveDateTimeString(Date inDate, boolean inIsLocalTime) {
		return toDateTimeString(inDate, "yyyyMMddHHmmssSSS", inIsLocalTime);
	}


	public static String toDateTimeString(long inTime, String inFormat, boolean inIsLocalTime) {
		return toDateTimeString(new Date(inTime), inFormat, inIsLocalTime);
	}

	/**
	 * When inIsLocalTime is true, the JVM default zone is read at call time; otherwise UTC is
	 * used. The pattern is not checked here, so a malformed one makes the SimpleDateFormat
	 * constructor throw IllegalArgumentException.
	 */
	public static String toDateTimeString(Date inDate, String inFormat, boolean inIsLocalTime) {
		TimeZone tmpTimeZone = null;
		SimpleDateFormat tmpFormat = new SimpleDateFormat(inFormat);

		if (inIsLocalTime) {
			tmpTimeZone = TimeZone.getDefault();
		} else {
			tmpTimeZone = TimeZone.getTimeZone("UTC");
		}

		tmpFormat.setTimeZone(tmpTimeZone);
		return tmpFormat.format(inDate);
	}


	public static String toISO8601TimeString(long inTime) {
		return toISO8601TimeString(new Date(inTime));
	}

	/**
	 * Compact 16-character UTC form with a literal T and Z, which the last pattern in
	 * getParseString accepts.
	 */
	public static String toISO8601TimeString(Date inDate) {
		SimpleDateFormat tmpFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");

		tmpFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return tmpFormat.format(inDate);
	}


	public static String toRFC2616TimeString(long inTime) {
		return toRFC2616TimeString(new Date(inTime));
	}

	/**
	 * Locale.US keeps day and month names in English whatever the default locale is, and the GMT
	 * zone makes the z field print "GMT".
	 */
	public static String toRFC2616TimeString(Date inDate) {
		SimpleDateFormat tmpFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

		tmpFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		return tmpFormat.format(inDate);
	}


	/**
	 * UTC applies to forms with no offset and to those ending in a literal Z. Forms ending in a
	 * numeric offset are shifted by that offset instead.
	 */
	public static long parseGlobalDateTime(String inGlobalDateTimeString) throws ParseException {
		SimpleDateFormat tmpFormat = new SimpleDateFormat(getParseString(inGlobalDateTimeString), Locale.US);
		tmpFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		return tmpFormat.parse(inGlobalDateTimeString).getTime();
	}
	/**
	 * Tests the input against each regular expression in turn and returns the SimpleDateFormat
	 * pattern of the first match. Input that matches none throws a ParseException at offset 0.
	 */
	private static String getParseString(String inGlobalDateTimeString) throws ParseException {

		if(CheckMethod.checkRegularExpression(
			inGlobalDateTimeString,
			"^(Sun|Mon|Tue|Wed|Thu|Fri|Sat) (Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec) [0-9]{1,2} [0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2} [0-9]{4,4}$",
			true)) {
			// This is the space-separated form with weekday, month name, an unpadded day and time,
			// and the year last.
			return "EEE MMM dd HH:mm:ss yyyy";
		} else if(CheckMethod.checkRegularExpression(
			inGlobalDateTimeString,
			"^(Sun|Mon|Tue|Wed|Thu|Fri|Sat), [0-9]{2,2} (Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec) [0-9]{4,4} [0-9]{2,2}:[0-9]{2,2}:[0-9]{2,2} ([\\+-][0-9]{4,4}|GMT)$",
			true)) {
			return "EEE, dd MMM yyy HH:mm:ss Z";

		} else if(CheckMethod.checkRegularExpression(
			inGlobalDateTimeString,
			"^[0-9]{4,4}-[0-9]{2,2}-[0-9]{2,2}T[0-9]{2,2}:[0-9]{2,2}:[0-9]{2,2}\\.[0-9]{3,3}[+-][0-9]{4,4}$",
			true)) {
			// Millisecond form with a numeric offset such as +0900, which the Z field reads.
			return "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

		} else if(CheckMethod.checkRegularExpression(
			inGlobalDateTimeString,
			"^[0-9]{4,4}-[0-9]{2,2}-[0-9]{2,2}T[0-9]{2,2}:[0-9]{2,2}:[0-9]{2,2}\\.[0-9]{3,3}Z$",
			true)) {
			return "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

		} else if(CheckMethod.checkRegularExpression(
			inGlobalDateTimeString,
			"^[0-9]{4,4}-[0-9]{2,2}-[0-9]{2,2}T[0-9]{2,2}:[0-9]{2,2}:[0-9]{2,2}[+-][0-9]{2,2}:[0-9]{2,2}$",
			true)) {
			// An offset written with a colon, such as +09:00, needs XXX rather than Z.
			return "yyyy-MM-dd'T'HH:mm:ssXXX";

		} else if(CheckMethod.checkRegularExpression(
			inGlobalDateTimeString,
			"^[0-9]{4,4}-[0-9]{2,2}-[0-9]{2,2}T[0-9]{2,2}:[0-9]{2,2}:[0-9]{2,2}Z$",
			true)) {
			return "yyyy-MM-dd'T'HH:mm:ss'Z'";

		} else if(CheckMethod.checkRegularExpression(
			inGlobalDateTimeString,
			"^[0-9]{8,8}T[0-9]{6,6}Z$",
			true)) {
			return "yyyyMMdd'T'HHmmss'Z'";

		} else {
			throw new ParseException(
				new StringBuilder()
					.append("Invalid GlobalDateTimeString.").append(inGlobalDateTimeString).toString(),
				0);
		}
	}


	/**
	 * A 14-character input is read without milliseconds; every other length is tried with the
	 * 17-character save pattern.
	 */
	public static long toTime(String inDateTimeString, boolean inIsLocalTime) throws ParseException {
		if (inDateTimeString.length() == 14) {
			return toTime(inDateTimeString, "yyyyMMddHHmmss", inIsLocalTime);
		}

		return toTime(inDateTimeString, "yyyyMMddHHmmssSSS", inIsLocalTime);
	}

	public static long toTime(String inDateTimeString, String inFormat, boolean inIsLocalTime) throws ParseException {
		SimpleDateFormat tmpFormat = new SimpleDateFormat(inFormat);
		if (inIsLocalTime) {
			tmpFormat.setTimeZone(TimeZone.getDefault());
		} else {
			tmpFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		// Non-lenient parsing rejects out-of-range fields, so month 13 throws a ParseException
		// instead of rolling over into the next year.
		tmpFormat.setLenient(false);

		return tmpFormat.parse(inDateTimeString).getTime();
	}
	
}
