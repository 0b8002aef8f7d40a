/*
 * Watches for a cancel request on one queued step, using a background thread that the constructor
 * starts. The constructor copies the owner, task instance, step instance and step history IDs from
 * the QueueWorker's queue instance. The thread wakes every 500 ms, and each time the configured
 * polling interval has passed it calls doCall to query the check-cancel API. A true answer sets
 * the inherited cancel flag, records an accept-cancel history log and ends the thread. stopCallAPI
 * and close set a volatile stop flag and join the thread.
 */
package com.sollerel.lb4.agent;

import com.sollerel.bridge.common.ConvertMethod;
import com.sollerel.lb4.common.LB4UserException;
import com.sollerel.lb4.lb4datatransport.CancelControllerSimple;
import com.sollerel.lb4.rest.lb4api.APICallResult;
import com.sollerel.lb4.rest.lb4api.LB4APICall_CheckCancel;
import com.sollerel.lb4.rest.lb4api.LB4APIControlException;
import com.sollerel.lb4.rest.lb4api.json.CancelRequest;
import com.sollerel.lb4.util.DateTimeUtil;

import java.io.Closeable;
import java.io.IOException;

/**
 * <p>タイトル: CancelController</p>
 * <p>説明: 取消＆終了要求監視クラス</p>
 */
public class CancelController extends CancelControllerSimple implements Closeable{
	/* === 内部変数 === */
	/** Queue実行クラスオブジェクト*/
	private QueueWorker m_QueueWorker;
	public QueueWorker getQueueWorker(){return m_QueueWorker;}
	
	/** オーナーID*/
	private String m_OwnerID;
	public String getOwnerID(){return m_OwnerID;}
	
	/** タスクインスタンスID*/
	private String m_TaskInstanceID;
	public String getTaskInstanceID(){return m_TaskInstanceID;}
	
	/** ステップインスタンスID*/
	private String m_StepInstanceID;
	public String getStepInstanceID(){return m_StepInstanceID;}
	
	/** ステップ履歴ID*/
	private String m_StepHistoryID;
	public String getStepHistoryID(){return m_StepHistoryID;}
	
	/** 停止リクエスト */
	private volatile boolean m_StopRequest;
	public boolean stopRequested(){return m_StopRequest;}
	/**
	 * The thread sees the volatile flag within one 500 ms sleep, and the join makes the caller
	 * return only after the thread has ended. An interrupt during the join is swallowed, and the
	 * reference is cleared anyway.
	 */
	public void stopCallAPI(){
		m_StopRequest = true;
		if(m_Thread != null){
			try{
				m_Thread.join();
			}catch(InterruptedException e){
			}
			m_Thread = null;
		}
	}
	
	/** スレッド */
	private Thread m_Thread;
	
	
	/* ==============================
	 * コンストラクタ
	 * ============================== */
	public CancelController(QueueWorker inQueueWorker){
		m_QueueWorker = inQueueWorker;
		m_OwnerID = m_QueueWorker.getQueueInstance().getOwnerID();
		m_TaskInstanceID = m_QueueWorker.getQueueInstance().getTaskInstanceID();
		m_StepInstanceID = m_QueueWorker.getQueueInstance().getStepInstanceID();
		m_StepHistoryID = m_QueueWorker.getQueueInstance().getStepHistoryID();
		m_StopRequest = false;
		
		//  取消要求有無チェック待機間隔(ミリ秒)をセット。
		m_CancelRequestCheckWaitMilliseconds = INILB4AgentSRV.getInstance().getCancelRequestCheckWaitMilliseconds();
		
		//  取消監視スレッド開始
		m_Thread = new Thread(new Runnable() {
			@Override
			public void run() {
				doThread();
			}
		});
		m_Thread.start();
	}
	@Override
	public void close() throws IOException{
		// stopCallAPI already joins the thread and nulls m_Thread, so the check below normally
		// finds null.
		stopCallAPI();
		if(m_Thread != null){
			try{
				m_Thread.join();
			}catch(InterruptedException e){
			}
			m_Thread = null;
		}
	}
	
	/* ==============================
	 * スレッド実行処理
	 * ============================== */
	private void doThread(){
		try{
			// The first API call is due one polling interval after start. For example, with 30
			// seconds the first call comes about 30 s in, and the 500 ms ticks can delay it by up
			// to half a second.
			long tmpNextPollingTime = DateTimeUtil.getNow() + (INILB4AgentSRV.getInstance().getWorkerCancelPollingSeconds() * 1000);
			while(true){
				Thread.sleep(500);
				if(m_StopRequest){
					break;
				}
				//> 指定した取消要求有無ポーリング間隔になるまで待機させる。
				if(tmpNextPollingTime > DateTimeUtil.getNow()){
					continue;
				}
				// doCall catches its own exceptions, so a failed poll only moves the loop on to
				// the next interval.
				doCall();
				//  取消要求フラグがtrueならスレッド抜ける。
				if(getCancelRequest()){
					break;
				}
				// The next deadline counts from the end of the call, so a slow API response
				// stretches the gap between polls.
				tmpNextPollingTime = DateTimeUtil.getNow() + (INILB4AgentSRV.getInstance().getWorkerCancelPollingSeconds() * 1000);
			}
		}catch(InterruptedException e){
		}catch(Exception e){
			//   致命的エラー
			m_QueueWorker.writeFatalMessage("CancelController-996", LB4UserException.getExceptionMessage(e));
		}
	}
	
	
	/* ==============================
	 * 取消＆終了要求監視処理
	 * ============================== */
	private void doCall(){
		try{
			// A new API client is built for each poll from the worker's starter object.
			LB4APICall_CheckCancel tmpAPIClient = new LB4APICall_CheckCancel(m_QueueWorker.getLB4AgentStarter());
			//  APIコール用のインスタンスに必要情報をセット。
			tmpAPIClient.setOwnerID(m_OwnerID);
			tmpAPIClient.setTaskInstanceID(m_TaskInstanceID);
			tmpAPIClient.setStepInstanceID(m_StepInstanceID);
			tmpAPIClient.setStepHistoryID(m_StepHistoryID);
			//> API実行＆結果取得
			APICallResult tmpResult = tmpAPIClient.checkCancel();
			// A response body that fails JSON conversion ends up in the generic catch and is
			// logged as warning CancelController-995.
			CancelRequest tmpCancelRequest = (CancelRequest)ConvertMethod.convertFromJson(tmpResult.getContentString(), CancelRequest.class);
			// Only a true answer changes state; false leaves the flag as it was, and nothing in
			// this class resets it.
			if(tmpCancelRequest.getCancelRequest()){
				//  取消要求フラグがtrue時
				//  取消要求フラグをセット。
				setCancelRequest(true);
				//  取消確認完了履歴ログ登録
				HistoryLog.setAcceptCancel(m_QueueWorker, "");
				new HistoryLog(m_QueueWorker, m_QueueWorker.getHistoryIDFolder().getAcceptCancel()).insert();
			}
		}catch(LB4APIControlException ex){
		}catch(Exception e){
			// An LB4APIControlException is dropped silently, while other exceptions are logged. In
			// both cases the thread keeps polling.
			m_QueueWorker.writeWarningMessage("CancelController-995", LB4UserException.getExceptionMessage(e));
		}
	}
}
