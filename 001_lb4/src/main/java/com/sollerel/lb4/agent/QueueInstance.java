/*
 * Holds the identity of one queued step job in one of two modes and routes log messages through
 * the agent starter that created it. Run-mode instances are filled from a StepInstance, with no
 * history ID and download size caps at Long.MAX_VALUE. Result-mode instances copy every identifier
 * from an INILB4Step, passed in directly or read from a file, and also build a HistoryIDFolder
 * from its history ID. Each log write tags the message with the current thread's ID and the owner
 * CD.
 */
package com.sollerel.lb4.agent;

import com.sollerel.bridge.common.ListFilesNullResultException;
import com.sollerel.lb4.common.ServiceBase;
import com.sollerel.lb4.common.ServiceQueueInstance;
import com.sollerel.lb4.rest.lb4api.json.StepInstance;

import java.io.File;

public class QueueInstance extends ServiceQueueInstance {

	/**
	 * Records which factory filled the instance; each constant carries a fixed int that getValue
	 * returns.
	 */
	public enum InstanceModeCode {
		Run(100),
		Result(300)
		;
		
		private int m_Value;
		
		InstanceModeCode(int inValue) {
	        m_Value = inValue;
	    }
		
	    public int getValue() { 
	    	return m_Value; 
	    }
	}
	
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	/**
	 * Declared as the base type but only set, from an LB4AgentStarter, by the private constructor;
	 * all four message writers route through it.
	 */
	private ServiceBase m_LB4AgentStarter;
	
	private InstanceModeCode m_InstanceMode;
	private boolean m_CenterNodeRun;
	
	private String m_OwnerID;
	private String m_OwnerCD;
	private String m_TaskCD;
	private String m_TaskInstanceID;
	private String m_StepCD;
	private String m_StepInstanceID;
	private String m_StepHistoryID;
	
	private INILB4Step m_INILB4Step;
	
	/**
	 * Built only in setINILB4Step, so it stays null for Run-mode instances.
	 */
	private HistoryIDFolder m_HistoryIDFolder;
	
	/**
	 * Run mode sets both caps to Long.MAX_VALUE, which no real size reaches; Result mode never
	 * assigns them, so they keep the long default of zero.
	 */
	public long m_MaximumDataDownloadZIPFileSize;
	public long m_MaximumDataDownloadTotalSize;
	
	/**
	 * Copies the task and step identifiers from the StepInstance and the owner from the arguments.
	 * The history ID is left null, which makes getInstanceInfo omit that line.
	 */
	public static QueueInstance getRunInstance(LB4AgentStarter inLB4AgentStarter, String inOwnerID, String inOwnerCD, StepInstance inStepInstance) {
		QueueInstance tmpQueueInstance = new QueueInstance(inLB4AgentStarter);
		tmpQueueInstance.m_InstanceMode = InstanceModeCode.Run;
		tmpQueueInstance.m_OwnerID = inOwnerID;
		tmpQueueInstance.m_OwnerCD = inOwnerCD;
		tmpQueueInstance.m_TaskCD = inStepInstance.getTaskCD();
		tmpQueueInstance.m_TaskInstanceID = inStepInstance.getTaskInstanceID();
		tmpQueueInstance.m_StepCD = inStepInstance.getStepCD();
		tmpQueueInstance.m_StepInstanceID = inStepInstance.getStepInstanceID();
		tmpQueueInstance.m_StepHistoryID = null;
		tmpQueueInstance.m_CenterNodeRun = false;
		tmpQueueInstance.m_MaximumDataDownloadZIPFileSize = Long.MAX_VALUE;
		tmpQueueInstance.m_MaximumDataDownloadTotalSize = Long.MAX_VALUE;
		return tmpQueueInstance;
	}
	
	/**
	 * Fills every identifier through setINILB4Step, so a null step fails there with a
	 * NullPointerException.
	 */
	public static QueueInstance getResultInstance(LB4AgentStarter inLB4AgentStarter, INILB4Step inINILB4Step) throws ListFilesNullResultException {
		QueueInstance tmpQueueInstance = new QueueInstance(inLB4AgentStarter);
		tmpQueueInstance.m_InstanceMode = InstanceModeCode.Result;
		tmpQueueInstance.setINILB4Step(inINILB4Step);
		return tmpQueueInstance;
	}
	
	/**
	 * Reads the step from the file. When getINILB4Step yields null, the partly built instance is
	 * dropped and null is returned, so callers must check for null.
	 */
	public static QueueInstance getResultInstance(LB4AgentStarter inLB4AgentStarter, File inFile) throws ListFilesNullResultException {
		
		// Create QueueInstance  
		QueueInstance tmpQueueInstance = new QueueInstance(inLB4AgentStarter);
		tmpQueueInstance.m_InstanceMode = InstanceModeCode.Result;
		
		// Get INILB4Step instance
		INILB4Step tmpINILB4Step = INILB4Step.getINILB4Step(inFile);
		if (tmpINILB4Step == null) {
			return null;
		}
		
		// Set INILB4Step
		tmpQueueInstance.setINILB4Step(tmpINILB4Step);
		return tmpQueueInstance;
	}
	
	public ServiceBase getLB4AgentStarter() { return m_LB4AgentStarter; }
	
	public InstanceModeCode getInstanceMode() { return m_InstanceMode; }
	
	public boolean isCenterNodeRun() { return m_CenterNodeRun; }
	
	public String getOwnerID() { return m_OwnerID; }
	
	public String getOwnerCD() { return m_OwnerCD; }
	
	public String getTaskCD() { return m_TaskCD; }
	
	public String getTaskInstanceID() { return m_TaskInstanceID; }
	
	public String getStepCD() { return m_StepCD; }
	
	public String getStepInstanceID() { return m_StepInstanceID; }
	
	public String getStepHistoryID() { return m_StepHistoryID; }
	
	public INILB4Step getINILB4Step() { return m_INILB4Step; }
	
	/**
	 * The step must be non-null because its getters are called at once. Each call overwrites all
	 * seven identifiers and builds a new HistoryIDFolder from the new history ID.
	 */
	public void setINILB4Step(INILB4Step inValue) throws ListFilesNullResultException {
		
		// Set m_INILB4Step
		m_INILB4Step = inValue;
		
		// Set QueueInstance parameters
		m_OwnerID = m_INILB4Step.getOwnerID();
		m_OwnerCD = m_INILB4Step.getOwnerCD();
		m_TaskCD = m_INILB4Step.getTaskCD();
		m_TaskInstanceID = m_INILB4Step.getTaskInstanceID();
		m_StepCD = m_INILB4Step.getStepCD();
		m_StepInstanceID = m_INILB4Step.getStepInstanceID();
		m_StepHistoryID = m_INILB4Step.getStepHistoryID();
		m_HistoryIDFolder = new HistoryIDFolder(getStepHistoryID());
	}
	
	public HistoryIDFolder getHistoryIDFolder() { return m_HistoryIDFolder; }
	
	public long getMaximumDataDownloadZIPFileSize() { return m_MaximumDataDownloadZIPFileSize; }
	
	public long getMaximumDataDownloadTotalSize()	{ return m_MaximumDataDownloadTotalSize; }
	
	/**
	 * Private, so instances come only from the factories, which set the mode right after.
	 */
	private QueueInstance(LB4AgentStarter inLB4AgentStarter) {
		m_LB4AgentStarter = inLB4AgentStarter;
	}
	
	/**
	 * All four writers share this shape and differ only in which starter method receives the
	 * thread tag, owner CD, message code and values.
	 */
	public void writeInformationMessage(String inMessageCD, String ... inMessageValues) {
		getLB4AgentStarter().writeInformationMessage2(doGetThreadID(), m_OwnerCD, inMessageCD, inMessageValues);
	}
	
	public void writeWarningMessage(String inMessageCD, String ... inMessageValues) {
		getLB4AgentStarter().writeWarningMessage2(doGetThreadID(), m_OwnerCD, inMessageCD, inMessageValues);
	}
	
	public void writeErrorMessage(String inMessageCD, String ... inMessageValues) {
		getLB4AgentStarter().writeErrorMessage2(doGetThreadID(), m_OwnerCD, inMessageCD, inMessageValues);
	}
	
	public void writeFatalMessage(String inMessageCD, String ... inMessageValues) {
		getLB4AgentStarter().writeFatalMessage2(doGetThreadID(), m_OwnerCD, inMessageCD, inMessageValues);
	}
	
	/**
	 * Built from Thread.getId; for example, a thread with ID 17 yields "ThreadID:17".
	 */
	private String doGetThreadID() {
		return "ThreadID:" + Thread.currentThread().getId();
	}
	
	/**
	 * Writes one "Name : value" line per field, each ending in the platform line separator. A
	 * Run-mode instance gives six lines, and a Result-mode one gives seven when its step has a
	 * history ID; OwnerID is never printed.
	 */
	public String getInstanceInfo() {
		StringBuffer tmpStringBuffer = new StringBuffer();
		tmpStringBuffer.append("InstanceMode : " + getInstanceMode().toString() + LINE_SEPARATOR);
		tmpStringBuffer.append("OwnerCD : " + getOwnerCD() + LINE_SEPARATOR);
		tmpStringBuffer.append("TaskCD : " + getTaskCD() + LINE_SEPARATOR);
		tmpStringBuffer.append("TaskInstanceID : " + getTaskInstanceID() + LINE_SEPARATOR);
		tmpStringBuffer.append("StepCD : " + getStepCD() + LINE_SEPARATOR);
		tmpStringBuffer.append("StepInstanceID : " + getStepInstanceID() + LINE_SEPARATOR);
		if (getStepHistoryID() != null) {
			tmpStringBuffer.append("StepHistoryID : " + getStepHistoryID() + LINE_SEPARATOR);
		}
		return tmpStringBuffer.toString();
	}
}
