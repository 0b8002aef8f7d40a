package com.sollerel.lb4.util;

import java.util.Arrays;

public class CryptoP1_PaddingControl {

	private static final byte[] c_PaddingData = new byte[]{
		0,'\u0001','\u0002','\u0003','\u0004','\u0005','\u0006','\u0007','\u0008','\u0009',
		'\u0010','\u0011','\u0012','\u0013','\u0014','\u0015',
	};

	private CryptoP1 m_CryptoP1;


	public CryptoP1_PaddingControl(String inPassword) {
		m_CryptoP1 = new CryptoP1(inPassword, CryptoP1.PaddingType.NoPadding);
	}

	public byte[] encode(byte[] inBytes) throws CryptoDecodeException {

		// Fill up to the next 16-byte block boundary with c_PaddingData
		byte[] tmpEncodeData = null;
		int tmpModulus = inBytes.length / 16;

		if((tmpModulus * 16) == inBytes.length) {
			tmpEncodeData = inBytes;
		} else {
			int tmpTotalPartNum = (tmpModulus * 16) + 16;
			tmpEncodeData = Arrays.copyOf(inBytes, tmpTotalPartNum);

			System.arraycopy(
				CryptoP1_PaddingControl.c_PaddingData, 0,
				tmpEncodeData, inBytes.length,
				tmpTotalPartNum - inBytes.length);
		}

		return m_CryptoP1.encode(tmpEncodeData);
	}


	public byte[] decode(byte[] inBytes, int inOriginalLength) throws CryptoDecodeException {

		byte[] tmpDecodeDataSource = m_CryptoP1.decode(inBytes);

		if(tmpDecodeDataSource.length == inOriginalLength) {
			return tmpDecodeDataSource;
		} else {
			return Arrays.copyOf(tmpDecodeDataSource, inOriginalLength);
		}
	}

}
