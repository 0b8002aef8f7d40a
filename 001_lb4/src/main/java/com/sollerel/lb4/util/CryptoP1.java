/*
 * Encrypts and decrypts with AES in CBC mode, keyed by the 16-byte MD5 digest of the password's
 * UTF-8 bytes, which gives an AES-128 key. Every operation goes through doCipher, which
 * reinitializes the instance's single Cipher with the static IV. So the same input and password
 * always give the same output, and one call must finish before another starts on the same
 * instance. The string forms wrap this byte path with UTF-8 encoding plus Base64 or lowercase hex.
 */
package com.sollerel.lb4.util;

import java.security.InvalidKeyException;
import java.security.Key;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoP1 {
	private static final byte[] s_IV = new byte[]{
		0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 
	};
	private static IvParameterSpec s_IVSpec = new IvParameterSpec(s_IV);
	private Key m_SecretKey;
	private Cipher m_Cipher;
	private PaddingType m_Padding;
	private AlgorithmType m_Algorithm;
	private ModeType m_Mode;
	public enum AlgorithmType { AES }
	public enum ModeType { CBC }
	public enum PaddingType { NoPadding, PKCS5Padding }

	public AlgorithmType getAlgorithm() { return m_Algorithm; }
	public ModeType getMode() { return m_Mode; }
	public PaddingType getPadding() { return m_Padding; }
	/**
	 * Builds a string such as "AES/CBC/PKCS5Padding" for Cipher.getInstance.
	 */
	private String getCipherTransformation() {

		return new StringBuilder()
			.append(m_Algorithm.toString())
			.append("/")
			.append(m_Mode.toString())
			.append("/")
			.append(m_Padding).toString();
	}

	public CryptoP1(String inPassword) {
		this(inPassword, AlgorithmType.AES, ModeType.CBC, PaddingType.PKCS5Padding);
	}

	public CryptoP1(String inPassword, PaddingType inPadding) {
		this(inPassword, AlgorithmType.AES, ModeType.CBC, inPadding);
	}

	/**
	 * Any failure while building the key or the cipher is rethrown as a RuntimeException, so
	 * construction never throws a checked exception.
	 */
	private CryptoP1(String inPassword, AlgorithmType inAlgorithm, ModeType inMode, PaddingType inPadding) {

		try {
			this.m_Algorithm = inAlgorithm;
			this.m_Mode = inMode;
			this.m_Padding = inPadding;	

			this.m_SecretKey = new SecretKeySpec(ConvertUtil.getMD5_UTF8(inPassword), m_Algorithm.toString());

			this.m_Cipher = Cipher.getInstance(getCipherTransformation());

		} catch (Exception e) {

			throw new RuntimeException(e);
		}
	}

	/**
	 * An invalid key or bad padding on decrypt becomes a CryptoDecodeException; with PKCS5Padding,
	 * a wrong password usually shows up as bad padding. Other failures become a RuntimeException,
	 * such as NoPadding input or ciphertext whose length is not a multiple of 16.
	 */
	private byte[] doCipher(byte[] inBytes, int inCipherMode) throws CryptoDecodeException {


		try {
			m_Cipher.init(inCipherMode, m_SecretKey, s_IVSpec);

			return m_Cipher.doFinal(inBytes);

		} catch (InvalidKeyException | BadPaddingException e) {
			throw new CryptoDecodeException(e);


		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	public byte[] encode(byte[] inBytes) throws CryptoDecodeException {
		return doCipher(inBytes, Cipher.ENCRYPT_MODE);
	}

	/**
	 * With PKCS5Padding, a 5-byte UTF-8 text pads to one 16-byte block, which Base64 renders as 24
	 * characters.
	 */
	public String encode(String inPlainString) throws CryptoDecodeException {

		byte[] tmpInData = ConvertUtil.string2UTF8Byte(inPlainString);

		byte[] tmpOutData = encode(tmpInData);

		return ConvertUtil.byte2Base64(tmpOutData);
	}

	public String encodeHexString(String inPlainString) throws CryptoDecodeException {

		byte[] tmpInData = ConvertUtil.string2UTF8Byte(inPlainString);

		byte[] tmpOutData = encode(tmpInData);

		return ConvertUtil.byte2HexString(tmpOutData);
	}


	public byte[] decode(byte[] inBytes) throws CryptoDecodeException {
		return doCipher(inBytes, Cipher.DECRYPT_MODE);
	}

	public String decode(String inBase64String) throws CryptoDecodeException {

		byte[] tmpInData = ConvertUtil.base642Byte(inBase64String);

		byte[] tmpOutData = decode(tmpInData);

		return ConvertUtil.utf8Byte2String(tmpOutData);
	}

	/**
	 * Odd-length hex fails inside hexString2Byte before any decryption runs.
	 */
	public String decodeHexString(String inHexString) throws CryptoDecodeException {

		byte[] tmpInData = ConvertUtil.hexString2Byte(inHexString);

		byte[] tmpOutData = decode(tmpInData);

		return ConvertUtil.utf8Byte2String(tmpOutData);
	}

}
