/*
 * Fetches one piece from the bucket and decrypts it with the message's base key through
 * Piece.decode. A missing object yields null, which MessageTransport.read takes as the end of the
 * message. An IOException or any other non-OK status becomes TransportException, which the base
 * class's retry loop catches and retries.
 */
package com.sollerel.lb4.lb4datatransport;

import com.sollerel.lb4.aws.common.AWSRestException;
import com.sollerel.lb4.aws.s3.S3Client;
import com.sollerel.lb4.aws.s3.S3ResultInfo;
import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.util.StringUtil;

import java.io.IOException;

// S3からデータを読み出す際に使用する Read用のオブジェクト
public class LB4S3Control_Read extends LB4S3ControlBase {
	private String m_BaseKey;
	private String m_BucketName;
	
	public LB4S3Control_Read(String inAccessKey, String inSecretAccessKey, String inSystemName, String inBaseKey, String inBucketName){
		super(inAccessKey, inSecretAccessKey, inSystemName);
		
		m_BaseKey = inBaseKey;
		m_BucketName = inBucketName;
	}

	@Override
	protected byte[] doCallS3(S3Client inS3Client, String inDataName, byte[] inPiece) {
		S3ResultInfo tmpResult = null;
		try {
			tmpResult = inS3Client.doGet(m_BucketName, inDataName);
		} catch (IOException e) {
			throw new TransportException(StringUtil.format(
							"Exception occurred at GET request.{0}BucketName: {1}{0}DataName: {2}{0}",
							Constants.LINE_SEPARATOR, m_BucketName, inDataName), e);
		}
		// NotFoundの場合にはnullを返す
		if(!tmpResult.isHTTP_OK()){
			if(tmpResult.isHTTP_NOT_FOUND()){
				return null;
			}
			// Any status other than OK or not-found throws, so the attempt counts as failed and is
			// retried.
			throw new TransportException(AWSRestException.getExceptionMessage(tmpResult));
		}
		// 復号
		return Piece.decode(inDataName, m_BaseKey, tmpResult.getContentBytes());
	}
}
