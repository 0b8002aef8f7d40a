/*
 * Thin conversions used across the code. They cover literal string replacement, Base64 and hex
 * encoding, UTF-8 bytes and digests through ConvertUtil, and JSON mapping through one shared Gson
 * instance.
 */
package com.sollerel.bridge.common;

import com.google.gson.Gson;
import com.sollerel.lb4.util.ConvertUtil;

import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字列・バイト列・JSONの変換
 */
public class ConvertMethod {

	/**
	 * A single Gson is reused for every call; Gson instances are thread-safe.
	 */
	private static final Gson s_Gson = new Gson();

	/**
	 * 文字列をそのまま置き換える（正規表現ではない）。置換文字列の null は空文字列とする。
	 */
	public static String replaceAll(String inSource, String inTarget, String inReplacement) {
		return replaceAll(inSource, inTarget, inReplacement, false);
	}

	public static String replaceAll(String inSource, String inTarget, String inReplacement, boolean inIgnoreCase) {
		String tmpReplacement = (inReplacement == null) ? "" : inReplacement;
		if (!inIgnoreCase) {
			// String.replace replaces every literal occurrence, with no regex meaning.
			return inSource.replace(inTarget, tmpReplacement);
		}
		// Pattern.quote and quoteReplacement keep the target and the replacement literal, so "$1"
		// or a backslash in either is copied as is.
		Pattern tmpPattern = Pattern.compile(Pattern.quote(inTarget), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		return tmpPattern.matcher(inSource).replaceAll(Matcher.quoteReplacement(tmpReplacement));
	}

	public static String convertByte2Base64(byte[] inBytes) {
		return Base64.getEncoder().encodeToString(inBytes);
	}

	public static byte[] convertBase642Byte(String inBase64String) {
		// Malformed Base64 throws IllegalArgumentException.
		return Base64.getDecoder().decode(inBase64String);
	}

	public static String convertByte2HexString(byte[] inBytes) {
		return ConvertUtil.byte2HexString(inBytes, true);
	}

	public static byte[] convertString2UTF8Byte(String inString) {
		return ConvertUtil.string2UTF8Byte(inString);
	}

	public static byte[] getMD5_UTF8(String inString) {
		return ConvertUtil.getMD5_UTF8(inString);
	}

	public static byte[] getSHA512(byte[] inBytes) {
		return ConvertUtil.getSHA512(inBytes);
	}

	/**
	 * JSON文字列をオブジェクトにする。空文字列と null は null を返す。
	 */
	public static Object convertFromJson(String inJson, Class<?> inClass) {
		if (inJson == null || inJson.isEmpty()) {
			return null;
		}
		// JSON that does not fit inClass throws JsonSyntaxException.
		return s_Gson.fromJson(inJson, inClass);
	}

	public static String convertToJson(Object inObject) {
		return s_Gson.toJson(inObject);
	}
}
