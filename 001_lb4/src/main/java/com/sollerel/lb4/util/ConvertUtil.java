/*
 * Static helpers that turn bytes into digests, HMACs, hex, Base64, UTF-8 or UTF-16 text,
 * percent-encoded URI text and big-endian integers. The text-based digest variants pass their
 * input through string2UTF8Byte first, so hashing a string means hashing its UTF-8 bytes. Checked
 * JDK exceptions are rethrown as RuntimeException, so callers never declare them.
 */
package com.sollerel.lb4.util;

import com.sollerel.bridge.common.ConvertMethod;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ConvertUtil {


	public static final String MESSAGE_DIGEST_MD5 = "MD5";

	public static final String MESSAGE_DIGEST_SHA256 = "SHA-256";

	public static final String MESSAGE_DIGEST_SHA512 = "SHA-512";


	/**
	 * Each call makes its own MessageDigest, so no state is shared between calls. An unknown
	 * algorithm name surfaces as a RuntimeException. The result is 16 bytes for MD5, 32 for
	 * SHA-256 and 64 for SHA-512.
	 */
	public static byte[] getDigest(byte[] inBytes, String inAlgorithm) {
		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance(inAlgorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}

		md.update(inBytes);

		return md.digest();
	}

	public static byte[] getMD5(byte[] inBytes) {
		return getDigest(inBytes, MESSAGE_DIGEST_MD5);
	}

	public static byte[] getMD5_UTF8(String inString) {
		return getDigest(string2UTF8Byte(inString), MESSAGE_DIGEST_MD5);
	}


	public static byte[] getSHA256(byte[] inBytes) {
		return getDigest(inBytes, MESSAGE_DIGEST_SHA256);
	}

	public static byte[] getSHA256_UTF8(String inString) {
		return getDigest(string2UTF8Byte(inString), MESSAGE_DIGEST_SHA256);
	}


	public static byte[] getSHA512(byte[] inBytes) {
		return getDigest(inBytes, MESSAGE_DIGEST_SHA512);
	}

	public static byte[] getSHA512_UTF8(String inString) {
		return getDigest(string2UTF8Byte(inString), MESSAGE_DIGEST_SHA512);
	}


	/**
	 * Any failure is rethrown as a RuntimeException, including an empty key, which SecretKeySpec
	 * rejects. The result is 32 bytes.
	 */
	public static byte[] getHMACSHA256(byte[] inKey, byte[] inValue) {
		String c_Algorithm = "HmacSHA256";
		SecretKeySpec tmpSecretKeySpec = null;
		Mac tmpMac = null;

		try {
			tmpSecretKeySpec = new SecretKeySpec(inKey, c_Algorithm);
			tmpMac = Mac.getInstance(c_Algorithm);
			tmpMac.init(tmpSecretKeySpec);
			return tmpMac.doFinal(inValue);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	public static String byte2HexString(byte[] inBytes) {
		return byte2HexString(inBytes, false);
	}

	public static String byte2HexString(byte[] inBytes, boolean inUpperCase) {
		StringBuffer tmpHexString = new StringBuffer();

		for (byte tmpByte : inBytes) {
			// Masking with 0xFF maps a signed byte to 0..255, so byte -1 becomes 255 and prints as
			// "ff" rather than a negative value.
			String tmpString = Integer.toHexString(0xFF & tmpByte);

			// Values below 16 print as a single digit, such as 10 giving "a", so a leading zero
			// keeps two digits per byte, giving "0a".
			if (tmpString.length() == 1) {
				tmpHexString.append("0");
			}

			tmpHexString.append(tmpString);
		}
		String tmpResult = tmpHexString.toString();

		if (inUpperCase) {
			return tmpResult.toUpperCase();
		} else {
			return tmpResult.toLowerCase();
		}
	}

	/**
	 * An odd length throws IllegalArgumentException, an empty string gives an empty array, and a
	 * non-hex pair makes parseInt throw NumberFormatException.
	 */
	public static byte[] hexString2Byte(String inHexString) {
		if (inHexString.length() % 2 == 1) {
			throw new IllegalArgumentException(
				new StringBuilder()
					.append("Invalid hex string.").append(inHexString).toString());
		}
		byte[] tmpResult = new byte[inHexString.length() / 2];

		for (int i = 0; i < tmpResult.length; i++) {
			// Each two-character pair is read as a value from 0 to 255 and then narrowed, so "ff"
			// gives 255 and then byte -1.
			tmpResult[i] =
				(byte) Integer.parseInt(
					inHexString.substring(i * 2, (i + 1) * 2), 16);
		}

		return tmpResult;
	}


	public static byte[] string2UTF8Byte(String inString) {
		try{
			return inString.getBytes("UTF-8");
		}catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String utf8Byte2String(byte[] inBytes) {
		try{
			return new String(inBytes, "UTF-8");
		}catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The UTF-16 charset writes a two-byte byte order mark first, so "A" becomes four bytes;
	 * utf16Byte2String reads that mark back.
	 */
	public static byte[] string2UTF16Byte(String inString) {
		try{
			return inString.getBytes("UTF-16");
		}catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String utf16Byte2String(byte[] inBytes) {
		try{
			return new String(inBytes, "UTF-16");
		}catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}


	public static String byte2Base64(byte[] inBytes) {
		return ConvertMethod.convertByte2Base64(inBytes);
	}

	public static byte[] base642Byte(String inBase64String) {
		return ConvertMethod.convertBase642Byte(inBase64String);
	}

	/**
	 * Letters, digits and "_-.~" pass through unchanged. Every other code point becomes its UTF-8
	 * bytes written as uppercase %XX, so a space gives "%20" and "é" gives "%C3%A9".
	 */
	public static String uriEncode(String inString) {
		StringBuffer tmpResult = new StringBuffer();

		// Stepping by code point keeps a surrogate pair together, so its four UTF-8 bytes come
		// from one substring rather than from two broken halves.
		for (int i = 0; i < inString.length(); i = inString.offsetByCodePoints(i, 1)) {
			char tmpChar = inString.charAt(i);
			if (doCheckUriEncodeEscape(tmpChar) == true) {
				for (byte tmpByte : string2UTF8Byte(inString.substring(i, inString.offsetByCodePoints(i, 1)))) {
					tmpResult.append("%");
					// Formatter prints a negative Byte as its unsigned value, so -61 becomes "C3"
					// with no sign.
					tmpResult.append(String.format("%02X", tmpByte));
				}
			} else {
				tmpResult.append(tmpChar);
			}
		}

		return tmpResult.toString();
	}

	/**
	 * Returns true when the character must be escaped. A high surrogate falls outside every
	 * allowed range, so supplementary characters are always escaped.
	 */
	private static boolean doCheckUriEncodeEscape(char inChar) {
		String c_RFC3986_Unreserved_Characters = "_-.~";

		if (('A' <= inChar && inChar <= 'Z')
			|| ('a' <= inChar && inChar <= 'z')
			|| ('0' <= inChar && inChar <= '9')
			|| (c_RFC3986_Unreserved_Characters.indexOf(inChar) > -1)) {

			return false;
		} else {
			return true;
		}
	}

	public static byte[] int2BigEndianBytes(int inInt){
		ByteBuffer tmpBuffer = ByteBuffer.allocate(4);

		return tmpBuffer
				.order(ByteOrder.BIG_ENDIAN)
				.putInt(inInt)
				.array();
	}

	public static int bigEndianBytes2Int(byte[] inBigEndianBytes){
		return bigEndianBytes2Int(inBigEndianBytes, 0);
	}

	/**
	 * Reads four bytes starting at inStartIndex. copyOfRange zero-fills past the end of the array,
	 * so {1, 2} read from index 0 gives 0x01020000, while a start beyond the length throws.
	 */
	public static int bigEndianBytes2Int(byte[] inBigEndianBytes, int inStartIndex){
		byte[] tmpBytes = Arrays.copyOfRange(inBigEndianBytes, inStartIndex, inStartIndex + 4);
		ByteBuffer tmpBuffer = ByteBuffer.allocate(4);

		tmpBuffer
				.order(ByteOrder.BIG_ENDIAN)
				.put(tmpBytes)
				.position(0);

		return tmpBuffer.getInt();
	}

}
