/*
 * Gives the current time as a UTC date string and parses such a string into a Date, both through
 * DateTimeUtil.
 */
package com.sollerel.bridge.common;

import com.sollerel.lb4.util.DateTimeUtil;

import java.text.ParseException;
import java.util.Date;

/**
 * UTC日時文字列 (yyyyMMddHHmmssSSS)
 */
public class UTCDate {

	public static String getNowUTCDateString() {
		return DateTimeUtil.getNowUTCSaveDateTimeString();
	}

	public static Date UTCDateString2Date(String inUTCDateString) throws ParseException {
		return new Date(DateTimeUtil.toTime(inUTCDateString, false));
	}
}
