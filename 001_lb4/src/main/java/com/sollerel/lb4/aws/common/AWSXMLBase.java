/*
 * Abstract base for AWS XML types that supplies a parser for ISO-8601 UTC time strings.
 */
package com.sollerel.lb4.aws.common;

import com.sollerel.lb4.util.DateTimeUtil;

import java.text.ParseException;

/** AWS 用 XML 基底クラス */
public abstract class AWSXMLBase {

	public AWSXMLBase() {
	}

	/**
	 * ISO-8601 の UTC 日時（ミリ秒はあってもなくてもよい）をエポックミリ秒にする
	 */
	public static long getUTCTime(String inUTCTime) {
		try {
			// Any dot selects the millisecond pattern; a parse failure is rethrown unchecked.
			if (inUTCTime.contains(".")) {
				return DateTimeUtil.toTime(inUTCTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", false);
			}
			return DateTimeUtil.toTime(inUTCTime, "yyyy-MM-dd'T'HH:mm:ss'Z'", false);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}
}
