/*
 * Uploads one byte range of a local file to S3. doS3Before reads the range that a WorkerInstance
 * names from the file and encodes it with Piece.encode under the base key. doS3Transport sends the
 * encoded bytes to the bucket with a PUT under the given data name, and doS3After has nothing to
 * do.
 */
package com.sollerel.lb4.lb4datatransport;

import com.sollerel.lb4.aws.common.AWSRestException;
import com.sollerel.lb4.aws.s3.S3Client;
import com.sollerel.lb4.aws.s3.S3ResultInfo;
import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.util.BinaryReader;
import com.sollerel.lb4.util.StringUtil;

import java.io.IOException;

/**
 * Upload情報を保持します。
 */
public class DataUpload extends DataTransportBase {

	/**
	 * 指定されたS3の接続情報で初期化します。
	 * @param inCancelController キャンセル処理
	 * @param inAccessKey ユーザAccessKey
	 * @param inSecretAccessKey ユーザSecretAccessKey
	 * @param inSystemName ユーザS3システム名
	 * @param inBucketName S3のBucketName
	 */
	public DataUpload(CancelControllerSimple inCancelController, String inAccessKey, String inSecretAccessKey, String inSystemName,
			String inBucketName){
		super(inCancelController, inAccessKey, inSecretAccessKey, inSystemName, inBucketName);
	}

	@Override
	String getThreadName(){ return "DataUpload"; }

	@Override
	byte[] doS3Before(WorkerInstance inWorkerInstance) {
		BinaryReader tmpBinaryReader = null;
		byte[] tmpBinary;
		try{
			tmpBinaryReader = new BinaryReader(getFileInfo().getPath(), inWorkerInstance.getPosition());
			// A false result from read is reported as an EOF read error that includes the file
			// path, so a short read is never uploaded.
			if(!tmpBinaryReader.read(inWorkerInstance.getLength())){
				throw new TransportException("Read Error(EOF)" + getFileInfo().getPath());
			}
			tmpBinary = tmpBinaryReader.getBinary();
		}catch(IOException e){
			throw new RuntimeException(e);
		}finally {
			// The reader is closed in finally even when read fails or throws; the null check
			// covers a constructor that threw before assignment.
			if(tmpBinaryReader != null){
				tmpBinaryReader.close();
			}
		}
		// Encoding runs after the reader is closed, and its output is the piece that gets
		// uploaded.
		return Piece.encode(getBaseKey(), tmpBinary);
	}

	@Override
	byte[] doS3Transport(S3Client inS3Client, String inDataName, byte[] inPiece){
		S3ResultInfo tmpResult;
		try {
			tmpResult = inS3Client.doPut(getBucketName(), inDataName, inPiece);
		} catch (IOException e) {
			throw new TransportException(StringUtil.format(
					"Exception occurred at PUT request.{0}BucketName: {1}{0}DataName: {2}{0}",
					Constants.LINE_SEPARATOR, getBucketName(), inDataName), e);
		}
		// A response that is not HTTP OK becomes a TransportException whose message
		// AWSRestException builds from the result.
		if(!tmpResult.isHTTP_OK()){
			throw new TransportException(AWSRestException.getExceptionMessage(tmpResult));
		}
		// A PUT yields no data to hand back, so null is returned.
		return null;
	}

	/**
	 * Nothing follows an upload, so this hook is empty.
	 */
	@Override
	void doS3After(WorkerInstance inWorkerInstance, byte[] inBinary){
	}

}
