/*
 * Stores a string message in S3 as numbered, encrypted pieces and reads it back. write splits the
 * message into chunks of m_PieceStringSize characters and sends each as UTF-16 bytes through
 * LB4S3Control_Write, under fresh GUIDs for the message and the key. It returns the two GUIDs
 * joined, as the value to keep in the database. read splits that value back into the same two
 * GUIDs and fetches pieces from number 0 upward through LB4S3Control_Read until one is missing.
 * Each call overwrites the owner, task, message and key fields, so the getters report the most
 * recent call.
 */
package com.sollerel.lb4.lb4datatransport;

import com.sollerel.bridge.common.GUID;
import com.sollerel.lb4.util.ConvertUtil;

import java.io.IOException;

public class MessageTransport {
	private String m_AccessKey;
	private String m_SecretAccessKey;
	private String m_SystemName;
	private String m_BucketName;
	private int m_DBMaximumLength;
	private int m_PieceStringSize;
	private String m_OwnerID;
	private String m_OwnerCD;
	private String m_TaskInstanceID;
	private String m_MessageID;
	private String m_BaseKey;
	private int m_PieceCount;
	
	public String getAccessKey(){ return m_AccessKey; }
	public String getSecretAccessKey(){ return m_SecretAccessKey; }
	public String getSystemName(){ return m_SystemName; }
	public String getBucketName(){ return m_BucketName; }
	public int getDBMaximumLength(){ return m_DBMaximumLength; }
	public int getPieceStringSize(){ return m_PieceStringSize; }
	public String getOwnerID(){ return m_OwnerID; }
	public String getOwnerCD(){ return m_OwnerCD; }
	public String getTaskInstanceID(){ return m_TaskInstanceID; }
	public String getMessageID(){ return m_MessageID; }
	public String getBaseKey(){ return m_BaseKey; }
	public int getPieceCount(){ return m_PieceCount; }

	/**
	 * inPieceSize is a byte count, so 1000 or 1001 gives 500 characters per piece. It must be at
	 * least 2, since a character size of zero makes write divide by zero.
	 */
	public MessageTransport(
			String inAccessKey,
			String inSecretAccessKey,
			String inSystemName,
			String inBucketName,
			int inDBMaximumLength,
			int inPieceSize	
			){
		m_AccessKey = inAccessKey;
		m_SecretAccessKey = inSecretAccessKey;
		m_SystemName = inSystemName;
		m_BucketName = inBucketName;
		m_DBMaximumLength = inDBMaximumLength;
		
		// UTF-16では1文字2byteのため、バイトサイズの半分を1Pieceの文字数とする
		m_PieceStringSize = inPieceSize / 2; 
	}
	public String write(String inOwnerID, String inOwnerCD, String inTaskInstanceID, String inMessage){

		m_OwnerID = inOwnerID;
		m_OwnerCD = inOwnerCD;
		// TaskInstanceID
		m_TaskInstanceID = inTaskInstanceID;

		// MessageIDを作成（32桁）
		m_MessageID = GUID.getGUID();
		// BaseKeyを作成（32桁）
		m_BaseKey = GUID.getGUID();
		// データベースに登録するBaseKeyの文字列（計64桁 MessageID + BaseKey）
		String tmpDatabaseMessage = m_MessageID + m_BaseKey;
		
		// PieceNumberの最大値を取得
		int tmpPieceCount = inMessage.length() / m_PieceStringSize;
		// Ceiling division: 1201 characters at 500 per piece gives 1201 / 500 = 2, and since 2 *
		// 500 != 1201 the count becomes 3, for pieces of 500, 500 and 201. An empty message gives
		// 0 pieces, so nothing is uploaded and a later read returns an empty string.
		if((tmpPieceCount * m_PieceStringSize) != inMessage.length()){
			tmpPieceCount += 1;
		}
		
		int tmpCurrentPoint = 0;	// 現在の検索位置
		LB4S3ControlBase tmpLB4S3Control = null;
		try {
			tmpLB4S3Control = new LB4S3Control_Write(m_AccessKey, m_SecretAccessKey, m_SystemName, m_BaseKey, m_BucketName);
			
			for(int i = 0; i < tmpPieceCount; i++){

				int tmpLength = inMessage.length() - tmpCurrentPoint;
				// Only the last piece can be shorter than m_PieceStringSize.
				if(tmpLength > m_PieceStringSize){
					tmpLength = m_PieceStringSize;
				}
				
				// 転送用バイナリ作成
				byte[] tmpBinary = ConvertUtil.string2UTF16Byte(inMessage.substring(tmpCurrentPoint, tmpCurrentPoint + tmpLength));

				// 転送（Encode含む）						
				tmpLB4S3Control.doCallAPI_RetryControl(
						m_OwnerID,
						m_OwnerCD,
						m_TaskInstanceID,
						m_MessageID,
						i,
						tmpBinary
						);
				
				tmpCurrentPoint += tmpLength;
			}
			return tmpDatabaseMessage;
		}
		finally{
			// The control is closed on success and on failure alike, and an IOException from close
			// is dropped so it cannot replace the result or the exception already in flight.
			if(tmpLB4S3Control != null){
				try {
					tmpLB4S3Control.close();
				} catch (IOException e) {
				}
			}
		}
	}
	/**
	 * inDBMessage must hold at least 64 characters, as returned by write; a shorter value makes
	 * substring throw StringIndexOutOfBoundsException.
	 */
	public String read(String inOwnerID, String inOwnerCD, String inTaskInstanceID, String inDBMessage){
		m_OwnerID = inOwnerID;
		m_OwnerCD = inOwnerCD;
		// TaskInstanceID
		m_TaskInstanceID = inTaskInstanceID;

		// MessageIDを取得（32桁）
		m_MessageID = inDBMessage.substring(0, 32);
		// BaseKeyを取得（32桁）
		m_BaseKey = inDBMessage.substring(32, 32 + 32);
		
		int tmpPieceNumber = 0;
		StringBuffer tmpStringBuffer = new StringBuffer();
		LB4S3ControlBase tmpLB4S3Control = null;
		try {
			tmpLB4S3Control = new LB4S3Control_Read(m_AccessKey, m_SecretAccessKey, m_SystemName, m_BaseKey, m_BucketName);
	
			for(;;){
				// 転送（Decode含む・リトライ処理も内含）						
				byte[] tmpBinary = tmpLB4S3Control.doCallAPI_RetryControl(
						m_OwnerID,
						m_OwnerCD,
						m_TaskInstanceID,
						m_MessageID,
						tmpPieceNumber,
						null
						);
				// A missing piece ends the message, so pieces must be numbered from 0 without
				// gaps; a gap ends the returned text at that point.
				if(tmpBinary == null){
					return tmpStringBuffer.toString();
				}
				// 読み込んだStringを連結
				tmpStringBuffer.append(ConvertUtil.utf16Byte2String(tmpBinary));
				++tmpPieceNumber;
			}
		}
		finally{
			if(tmpLB4S3Control != null){
				try {
					tmpLB4S3Control.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
