/*
 * Encrypts one piece with Piece.encode and PUTs it under the given name in the set bucket. It
 * returns null because there is nothing to read back. Encoding happens inside doCallS3, so each
 * retry from the base class encodes the same input again.
 */
package com.sollerel.lb4.lb4datatransport;

import com.sollerel.lb4.aws.common.AWSRestException;
import com.sollerel.lb4.aws.s3.S3Client;
import com.sollerel.lb4.aws.s3.S3ResultInfo;
import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.util.StringUtil;

import java.io.IOException;

// S3にデータを書き込む際に使用する Write用のオブジェクト
public class LB4S3Control_Write extends LB4S3ControlBase {
	private String m_BaseKey;
	private String m_BucketName;
	
	public LB4S3Control_Write(String inAccessKey, String inSecretAccessKey, String inSystemName, String inBaseKey, String inBucketName){
		super(inAccessKey, inSecretAccessKey, inSystemName);
		
		m_BaseKey = inBaseKey;
		m_BucketName = inBucketName;
	}

	@Override
	protected byte[] doCallS3(S3Client inS3Client, String inDataName, byte[] inPiece) {
		// 暗号化
		byte[] tmpPiece = Piece.encode(m_BaseKey, inPiece);
		
		S3ResultInfo tmpResult = null;
		try {
			tmpResult = inS3Client.doPut(m_BucketName, inDataName, tmpPiece);
		} catch (IOException e) {
			throw new TransportException(StringUtil.format(
					"Exception occurred at PUT request.{0}BucketName: {1}{0}DataName: {2}{0}",
					Constants.LINE_SEPARATOR, m_BucketName, inDataName), e);
		}
		
		// A non-OK status throws TransportException, which the retry loop counts as a failed
		// attempt. An IOException is wrapped the same way, with the bucket and name in the
		// message.
		if(!tmpResult.isHTTP_OK()){
			throw new TransportException(AWSRestException.getExceptionMessage(tmpResult));
		}
		return null;
	}
}
