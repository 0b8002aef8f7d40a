/*
 * Static checks on strings. They cover regular-expression matching with optional case and
 * multi-line flags, boolean and integer text, and 17-digit millisecond timestamps. They also check
 * regular-expression syntax and owner and node codes, and one helper normalizes line breaks before
 * regex checks.
 */
package com.sollerel.bridge.common;

import com.sollerel.lb4.util.CodeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 文字列の検査
 */
public class CheckMethod {

	/**
	 * Node codes are 1 to 64 letters, digits, underscores or hyphens, anchored so that the whole
	 * string must match.
	 */
	private static final String c_Pattern_NodeCD = "^[0-9A-Za-z_\\-]{1,64}$";

	/**
	 * Compiles the expression unchanged and with no flags; an invalid expression throws
	 * PatternSyntaxException.
	 */
	public static Pattern getAdjustedPattern(String inRegularExpression) {
		return Pattern.compile(inRegularExpression);
	}

	/**
	 * 部分一致で検査する。全体一致が必要なパターンは ^…$ を持つ。
	 */
	public static boolean checkRegularExpression(String inText, String inRegularExpression) {
		return checkRegularExpression(inText, inRegularExpression, false, false);
	}

	public static boolean checkRegularExpression(String inText, String inRegularExpression, boolean inIgnoreCase) {
		return checkRegularExpression(inText, inRegularExpression, inIgnoreCase, false);
	}

	public static boolean checkRegularExpression(String inText, String inRegularExpression, boolean inIgnoreCase, boolean inMultiLine) {
		int tmpFlags = 0;
		if (inIgnoreCase) {
			// UNICODE_CASE widens case folding beyond ASCII letters.
			tmpFlags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
		}
		if (inMultiLine) {
			tmpFlags |= Pattern.MULTILINE;
		}
		// find succeeds on any matching substring; a bad expression throws PatternSyntaxException
		// here.
		return Pattern.compile(inRegularExpression, tmpFlags).matcher(inText).find();
	}

	public static boolean isBooleanString(String inValue) {
		return "true".equalsIgnoreCase(inValue) || "false".equalsIgnoreCase(inValue);
	}

	public static boolean isInt(String inValue) {
		try {
			// A null value also throws NumberFormatException, so it returns false.
			Integer.parseInt(inValue);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * yyyyMMddHHmmssSSS の17桁で、実在する日時か
	 */
	public static boolean isDateTimeMillisecond(String inValue) {
		// The exact 17-digit check matters because parse(String) accepts text with extra trailing
		// characters.
		if (inValue == null || !inValue.matches("^[0-9]{17}$")) {
			return false;
		}
		SimpleDateFormat tmpFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// over.
		tmpFormat.setLenient(false);
		// With UTC, a local daylight-saving gap cannot make a real time fail to parse.
		tmpFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			tmpFormat.parse(inValue);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	public static boolean isValidRegularExpression(String inRegularExpression) {
		try {
			Pattern.compile(inRegularExpression);
			return true;
		} catch (PatternSyntaxException e) {
			return false;
		}
	}

	public static boolean isValidOwnerCD(String inOwnerCD) {
		return CodeUtil.checkAllOwnerCD(inOwnerCD) == CodeUtil.CheckResultCode.OK;
	}

	public static boolean isValidNodeCD(String inNodeCD) {
		return inNodeCD != null && inNodeCD.matches(c_Pattern_NodeCD);
	}

	/**
	 * 正規表現で検査するための文字列: 改行を LF にそろえ、末尾の改行を除く
	 */
	public static String getSlimText4RegularExpression(String inText) {
		// CRLF is replaced before a lone CR, so each CRLF becomes one LF. Example:
		// "a\r\nb\r\n\r\n" becomes "a\nb".
		String tmpText = inText.replace("\r\n", "\n").replace('\r', '\n');
		int tmpEnd = tmpText.length();
		while (tmpEnd > 0 && tmpText.charAt(tmpEnd - 1) == '\n') {
			tmpEnd--;
		}
		return tmpText.substring(0, tmpEnd);
	}
}
