/*
 * Adapts the retry loop to a DataTransportBase by passing each attempt to its doS3Transport, and
 * throttles so that each attempt that returns takes at least one second. A pending cancel or stop
 * makes the attempt return null, which the retry loop hands back unchanged instead of retrying.
 */
package com.sollerel.lb4.lb4datatransport;

import com.sollerel.lb4.aws.s3.S3Client;
import com.sollerel.lb4.util.DateTimeUtil;

// WorkerThreadがS3へデータをPUT・GETする際に使用する Get・Put用の（S3へのアクセス以外の機能を持った）オブジェクト
public class LB4S3Control_Worker extends LB4S3ControlBase {
	private DataTransportBase m_DataTransport;
	
	public LB4S3Control_Worker(DataTransportBase inDataTransport){
		super(
				inDataTransport.getAccessKey(), 
				inDataTransport.getSecretAccessKey(),
				inDataTransport.getSystemName()
				);
		
		m_DataTransport = inDataTransport;
	}

	@Override
	protected byte[] doCallS3(S3Client inS3Client, String inDataName, byte[] inPiece) {
		if(m_DataTransport.isCancelOrStopRequest()){
			return null;
		}
		long tmpStartTime = DateTimeUtil.getNow();
		
		byte[] tmpResult = m_DataTransport.doS3Transport(inS3Client, inDataName, inPiece);
		
		long tmpEndTime = DateTimeUtil.getNow();
		
		if(m_DataTransport.isCancelOrStopRequest()){
			return null;
		}
		
		// 1回のアクセスが1秒未満で終わった場合は残り時間だけ待機
		long tmpWaitTime = 1000 - (tmpEndTime - tmpStartTime);
		// A 300 ms call waits 700 ms more; a call of 1000 ms or longer skips the wait entirely.
		if(tmpWaitTime > 0){
			try {
				Thread.sleep(tmpWaitTime);
			} catch (InterruptedException e) {
			}
		}
		if(m_DataTransport.isCancelOrStopRequest()){
			return null;
		}
		return tmpResult;
	}
}
