/*
 * Packs a byte block for storage and unpacks it again. encode writes a 20-byte header, the
 * plaintext length as 4 big-endian bytes followed by its 16-byte MD5, and then the ciphertext.
 * decode splits the same layout, decrypts and checks the MD5. The cipher key is the base key
 * joined with the hex form of that MD5, so each distinct plaintext gets its own key and decode can
 * rebuild it only from the stored hash.
 */
package com.sollerel.lb4.lb4datatransport;

import com.sollerel.lb4.util.ConvertUtil;
import com.sollerel.lb4.util.CryptoDecodeException;
import com.sollerel.lb4.util.CryptoP1_PaddingControl;

public class Piece {
	// S3へ書き込む際の暗号化処理
	public static byte[] encode(String inBaseKey, byte[] inBinary){
		// BigEndianでByteLengthを取得
		byte[] tmpBigEndian = ConvertUtil.int2BigEndianBytes(inBinary.length);
		
		// MD5を取得
		byte[] tmpHash = ConvertUtil.getMD5(inBinary);
		
		// 暗号化
		byte[] tmpEncryptData;
		try {
			tmpEncryptData = new CryptoP1_PaddingControl(inBaseKey + ConvertUtil.byte2HexString(tmpHash, true)).encode(inBinary);
		} catch (CryptoDecodeException e) {
			throw new TransportException("Piece Encode Error.", e);
		}
		
		byte[] tmpPiece = new byte[20 + tmpEncryptData.length];
		System.arraycopy(tmpBigEndian, 0, tmpPiece, 0, 4);
		System.arraycopy(tmpHash, 0, tmpPiece, 4, 16);
		System.arraycopy(tmpEncryptData, 0, tmpPiece, 20, tmpEncryptData.length);
		
		return tmpPiece;
	}
	
	// S3から読み込んだデータの復号処理
	public static byte[] decode(String inDataName, String inBaseKey, byte[] inBinary){
		// At least one ciphertext byte must follow the 20-byte header, so an input of 20 bytes or
		// fewer is rejected before any copy.
		if(inBinary.length < 21){
			throw new TransportException("Piece Format Error : " + inDataName);
		}
		
		// 各データごとにバイナリデータを分割
		byte[] tmpBigEndian = new byte[4];
		byte[] tmpHash = new byte[16];
		byte[] tmpEncryptData = new byte[inBinary.length - 20];
		System.arraycopy(inBinary, 0, tmpBigEndian, 0, 4);
		System.arraycopy(inBinary, 4, tmpHash, 0, 16);
		System.arraycopy(inBinary, 20, tmpEncryptData, 0, tmpEncryptData.length);
		int tmpLength = ConvertUtil.bigEndianBytes2Int(tmpBigEndian);
	
		byte[] tmpBinary;
		try {
			// The stored plaintext length goes to the decoder with the ciphertext. A result whose
			// MD5 differs from the header then throws Hash Unmatch below.
			tmpBinary = new CryptoP1_PaddingControl(inBaseKey + ConvertUtil.byte2HexString(tmpHash, true)).decode(tmpEncryptData, tmpLength);
		} catch (CryptoDecodeException e) {
			throw new TransportException("Piece Decode Error.", e);
		}
		if(!compareBytes(tmpHash, ConvertUtil.getMD5(tmpBinary))){
			throw new TransportException("Hash Unmatch : " + inDataName);
		}
		
		return tmpBinary;
	}
	// Byteの比較処理
	private static boolean compareBytes(byte[] inHash1, byte[] inHash2){
		if(inHash1.length != inHash2.length){
			return false;
		}
		for(int i = 0; i < inHash1.length; i++){
			if(inHash1[i] != inHash2[i]){
				return false;
			}
		}
		return true;
	}
}
