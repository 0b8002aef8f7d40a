/*
 * Each WorkerThread starts its own thread at construction and drains the shared work queue of a
 * DataTransportBase. For each WorkerInstance it gets the bytes to send from doS3Before and runs
 * the S3 call with retries through an LB4S3Control_Worker. It then hands the result to doS3After
 * and adds the item's length to the transport's progress. An empty queue ends the loop, as does a
 * cancel or stop request, which is checked before each item and after every step.
 */
package com.sollerel.lb4.lb4datatransport;

import java.io.Closeable;
import java.io.IOException;
import java.util.Queue;

public class WorkerThread implements Closeable {
	public String getMethodName(){ return m_DataTransport.getThreadName(); }
	
	private DataTransportBase m_DataTransport;
	private WorkerInstance m_WorkerInstance;
	private LB4S3ControlBase m_LB4S3Control;
	private Exception m_Exception;
	private Thread m_Thread;
	
	public DataTransportBase getDataTransport(){ return m_DataTransport; }
	public WorkerInstance getWorkerInstance(){ return m_WorkerInstance; }
	public LB4S3ControlBase getLB4S3Control(){ return m_LB4S3Control; }
	public Exception getException(){ return m_Exception; }
	public Thread getThread(){ return m_Thread; }
	
	public WorkerThread(DataTransportBase inDataTransport){
		m_DataTransport = inDataTransport;
		m_WorkerInstance = null;
		m_LB4S3Control = new LB4S3Control_Worker(m_DataTransport);
		m_Exception = null;
		m_Thread = new Thread(new Runnable(){
			@Override
			public void run(){
				doTransport();
			}
		});
		m_Thread.start();
	}
	@Override
	public void close() throws IOException {
		// The reference is cleared in finally, so a second close does nothing even if the first
		// one threw.
		if(m_LB4S3Control != null){
			try {
				m_LB4S3Control.close();
			}
			finally{
				m_LB4S3Control = null;
			}
		}
	}
	private void doTransport(){

		try{
			while(!m_DataTransport.isCancelOrStopRequest()){
				Queue<WorkerInstance> tmpWorkerQueue = m_DataTransport.getWorkerQueue();
				// Checking the size and polling inside one synchronized block means poll cannot
				// return null here, provided every worker locks this same queue object.
				synchronized(tmpWorkerQueue){
					if(tmpWorkerQueue.size() == 0){
						break;
					}
					m_WorkerInstance = tmpWorkerQueue.poll();
				}
							
				byte[] tmpPiece = m_DataTransport.doS3Before(m_WorkerInstance);
				if(m_DataTransport.isCancelOrStopRequest()){
					break;
				}
			
				byte[] tmpBinary = m_LB4S3Control.doCallAPI_RetryControl(
						m_DataTransport.getOwnerID(),
						m_DataTransport.getOwnerCD(),
						m_DataTransport.getID1(),
						m_DataTransport.getID2(),
						m_WorkerInstance.getPieceNumber(), 
						tmpPiece
						);
				if(m_DataTransport.isCancelOrStopRequest()){
					break;
				}
				
				m_DataTransport.doS3After(m_WorkerInstance, tmpBinary);
				if(m_DataTransport.isCancelOrStopRequest()){
					break;
				}
				
				m_DataTransport.addCurrentTransportSize(m_WorkerInstance.getLength());
			}
		}
		catch(Exception e){
			// The first exception ends this worker; it is recorded on the transport and kept
			// here for getException.
			m_DataTransport.addException(e);
			m_Exception = e;
		}
	}
}
