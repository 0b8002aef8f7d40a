/*
 * Runs one S3 operation per piece with retries, and leaves the request itself to a subclass
 * through doCallS3. doCallAPI_RetryControl builds the object name from the caller's IDs and piece
 * number. It creates the S3Client on first use with the timeout from INILB4API, then calls
 * doCallS3 until that returns or the retry count from INILB4API is used up. The client is held in
 * a field, so one instance keeps it across calls. Subclasses differ only in what doCallS3 sends
 * and returns.
 */
package com.sollerel.lb4.lb4datatransport;

import com.sollerel.lb4.aws.s3.S3Client;
import com.sollerel.lb4.common.LB4UserException;
import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.resource.LogWriter;
import com.sollerel.lb4.rest.lb4api.INILB4API;
import com.sollerel.lb4.util.StringUtil;

import java.io.Closeable;
import java.io.IOException;

public abstract class LB4S3ControlBase implements Closeable {
	public String getMethodName(){ return "LB4S3Control"; }
	
	private INILB4API m_INILB4API = INILB4API.getInstance();
	
	private String m_AccessKey;
	private String m_SecretAccessKey;
	private String m_SystemName;
	private S3Client m_S3Client;
	
	public LB4S3ControlBase(String inAccessKey, String inSecretAccessKey, String inSystemName){
		m_AccessKey = inAccessKey;
		m_SecretAccessKey = inSecretAccessKey;
		m_SystemName = inSystemName;
	}
	private void doCreateS3Client(){
		m_S3Client = new S3Client(
				m_AccessKey,
				m_SecretAccessKey,
				m_SystemName,
				false,
				m_INILB4API.getS3TimeoutMilliseconds()	// INIから取得したタイムアウト値をセット
				);
	}
	private void doDisposeS3Client(){
	}
	@Override
	public void close() throws IOException {
		doDisposeS3Client();
	}
	// S3アクセス処理（SubClassで実装）
	protected abstract byte[] doCallS3(S3Client inS3Client, String inDataName, byte[] inPiece);
	
	public byte[] doCallAPI_RetryControl(
			String inOwnerID,
			String inOwnerCD,
			String inID1,
			String inID2,
			int inPieceNumber,
			byte[] inPiece
			){
		String tmpThreadName = "CallS3 [" + inOwnerCD + "]";
		
		// Read and write must build identical names, so MessageTransport passes MessageID as inID2
		// and TaskInstanceID as inID1 in both directions; only the suffix, the piece number
		// formatted with "000000", differs between pieces.
		String tmpDataName = "/"
				+ inID2
				+ "_"
				+ inID1
				+ "_"
				+ inOwnerID
				+ "_"
				+ StringUtil.format(inPieceNumber, "000000");
		
		// リトライ処理
		long tmpCount = 0;
		// Success returns from inside the try, so the sleep below runs only after a failed
		// attempt. With a retry count of 3, failures 1 to 3 are logged as retries and the fourth
		// throws LB4S3ControlException, giving at most four attempts. A null from doCallS3 is a
		// return, not a failure, and is passed straight back.
		for(;;){
			++tmpCount;			
			try{
				// 必要に応じてS3Clientを作成
				if(m_S3Client == null){
					doCreateS3Client();
				}
				// S3アクセス処理
				return doCallS3(m_S3Client, tmpDataName, inPiece);
			}
			catch(Exception e){
				doDisposeS3Client();
				
				if(tmpCount > m_INILB4API.getS3RetryCount()){
					String c_RetryOver = "S3 Occurred Exception (Retry Over)";
					LogWriter.writeWarnExceptionMessage(tmpThreadName, c_RetryOver, e);
					// The cause's message is appended after two line separators, while the
					// exception object itself goes only to the warning log.
					throw new LB4S3ControlException(c_RetryOver
							+ StringUtil.format("{0}{0}{1}", Constants.LINE_SEPARATOR, LB4UserException.getExceptionMessage(e)));
				}
				String c_Retry = "S3 Occurred Exception (Retry)";
				LogWriter.writeWarnExceptionMessage(tmpThreadName, c_Retry, e);
			}
			
			try {
				Thread.sleep(m_INILB4API.getS3RetryIntervalMilliseconds());
			} catch (InterruptedException e) {
			}
		}
	}
}
