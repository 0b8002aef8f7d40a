package com.sollerel.lb4.agent;

import com.sollerel.bridge.common.ConvertMethod;
import com.sollerel.bridge.common.ListFilesNullResultException;
import com.sollerel.lb4.common.ServiceBase;
import com.sollerel.lb4.common.ServiceEventArgs;
import com.sollerel.lb4.common.ServiceQueueBase;
import com.sollerel.lb4.common.ServiceQueueWorker;
import com.sollerel.lb4.common.ServiceThreadCheckEventArgs;
import com.sollerel.lb4.enums.ShutdownRequestTypeCode;
import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.resource.INIResource;
import com.sollerel.lb4.resource.LogResource;
import com.sollerel.lb4.resource.LogWriter;
import com.sollerel.lb4.rest.lb4api.APICallResult;
import com.sollerel.lb4.rest.lb4api.LB4APICall_CheckQueue;
import com.sollerel.lb4.rest.lb4api.LB4APIControlException;
import com.sollerel.lb4.rest.lb4api.json.StepInstance;
import com.sollerel.lb4.rest.lb4api.json.StepInstances;
import com.sollerel.lb4.util.DateTimeUtil;
import com.sollerel.lb4.util.FileUtil;
import com.sollerel.lb4.util.ProcessUtil;
import com.sollerel.lb4.util.StringUtil;
import com.sollerel.ucs.common.INIAgentENV;

import java.io.File;

/**
 * Control performance of agent service
 */
public class LB4AgentStarter extends ServiceQueueBase {

	/** The service name. */
	private static final String SERVICE_NAME = "lb4agentd";
	
	// resource objects
	private INIAgentENV m_INIAgentENV;
	private INILB4AgentSRV m_INILB4AgentSRV;
	private INILB4AgentENV m_INILB4AgentENV;
	private INILB4InstanceID m_INILB4InstanceID;
	
	private String m_CallKillProcessModulePath;
	private String m_CallShutdownModulePath;
	private String m_CallRestartModulePath;
	
	private ShutdownRequestTypeCode m_ShutdownRequest;
	
	/** The mover started at monitor start. */
	private MoveInStartTime m_MoveInStartTime;
	
	// ********************************************************
	// Properties
	// ********************************************************
	/**
	 * Gets the ini agent env.
	 *
	 * @return the ini agent env
	 */
	public INIAgentENV getINIAgentENV() {
		return m_INIAgentENV;
	}
	
	/**
	 * Gets the INILB4AgentSRV
	 * 
	 * @return - INILB4AgentSRV
	 */
	public INILB4AgentSRV getINILB4AgentSRV() {
		return m_INILB4AgentSRV;
	}
	
	/**
	 * Gets the INILB4AgentENV
	 * 
	 * @return - INILB4AgentENV
	 */
	public INILB4AgentENV getINILB4AgentENV() {
		return m_INILB4AgentENV;
	}
	
	/**
	 * Gets the INILB4InstanceID
	 * 
	 * @return - INILB4InstanceID
	 */
	public INILB4InstanceID getINILB4InstanceID() {
		return m_INILB4InstanceID;
	}
	
	/**
	 * Gets the call kill process module path.
	 *
	 * @return the call kill process module path
	 */
	public String getCallKillProcessModulePath() {
		return m_CallKillProcessModulePath;
	}
	
	/**
	 * Gets the call shutdown module path.
	 *
	 * @return the call shutdown module path
	 */
	public String getCallShutdownModulePath() {
		return m_CallShutdownModulePath;
	}
	
	/**
	 * Gets the call restart module path.
	 *
	 * @return the call restart module path
	 */
	public String getCallRestartModulePath() {
		return m_CallRestartModulePath;
	}
	
	/**
	 * Gets type of shutdown request.
	 *
	 * @return type of shutdown request
	 */
	public ShutdownRequestTypeCode getShutdownRequest() {
		return m_ShutdownRequest;
	}
	
	/**
	 * Sets the shutdown request.
	 *
	 * @param value the new shutdown request
	 */
	public void setShutdownRequest(ShutdownRequestTypeCode value) {
		// saving the higher level code only
		if (value == m_ShutdownRequest) {
			// same
			return;
		}
		// None never replaces a pending request; the priority order kept here is None <
		// StopLB4Agent < Restart < any other code, and a lower code never overwrites a higher one.
		if (value == ShutdownRequestTypeCode.None) {
			// none
			return;
		}
		// A stop is only recorded when nothing is pending yet, so it cannot downgrade a Restart or
		// Shutdown.
		if (value == ShutdownRequestTypeCode.StopLB4Agent) {
			if (m_ShutdownRequest != ShutdownRequestTypeCode.None) {
				return;
			}
		} else if (value == ShutdownRequestTypeCode.Restart) {
			// Restart may replace only None or StopLB4Agent; any other pending code, such as
			// Shutdown, is kept.
			if (m_ShutdownRequest != ShutdownRequestTypeCode.None && m_ShutdownRequest != ShutdownRequestTypeCode.StopLB4Agent) {
				return;
			}
		}
		// save
		m_ShutdownRequest = value;
	}
	
	// ********************************************************
	// Constructor
	// ********************************************************
	/**
	 * Instantiates a new LB4 agent starter.
	 */
	public LB4AgentStarter() {
		// init resources
		m_INIAgentENV = INIAgentENV.getInstance();
		// Unlike the other resources, the instance ID is read with a refresh so a fresh start
		// picks up the current value.
		m_INILB4InstanceID = INILB4InstanceID.getInstanceWithRefresh();
		m_INILB4AgentSRV = INILB4AgentSRV.getInstance();
		m_INILB4AgentENV = INILB4AgentENV.getInstance();
		
		m_ShutdownRequest = ShutdownRequestTypeCode.None;
		
		long tmpNow = DateTimeUtil.getNow();
		// The LB4 file cleanup is due on the first monitor tick, while log cleanup waits 30
		// seconds, e.g. start at T gives T and T + 30000 ms.
		m_NextLB4FileRemoveTime = tmpNow;
		m_NextLogFileRemoveTime = tmpNow + 30 * 1000;
	}
	
	// ********************************************************
	// Overrides (base)
	// ********************************************************
	/* (非 Javadoc)
	 * @see com.sollerel.lb4.common.ServiceQueueBase#doInitializeEvent(com.sollerel.lb4.common.ServiceBase, com.sollerel.lb4.common.ServiceEventArgs)
	 */
	@Override
	public void doInitializeEvent(ServiceBase sender, ServiceEventArgs e) {
		try {
			// Any failure in the startup checks cancels the start, and the remaining parameters
			// are then never applied.
			if (!initialProcess()) {
				e.setCancel(true);
				return;
			}
			// set parameters
			// ServiceStartWaitSeconds
			if (FileUtil.checkQuickStart()) {
				setServiceStartWaitSeconds(m_INILB4AgentSRV.getServiceStartWaitSeconds_Quick());
			} else {
				setServiceStartWaitSeconds(m_INILB4AgentSRV.getServiceStartWaitSeconds_Boot());
			}
			// WorkerThreadCount
			setWorkerThreadCount(m_INILB4AgentENV.getWorkerThreadCount());
			// WorkerThread_IntervalMilliseconds
			setWorkerThreadIntervalMilliseconds(m_INILB4AgentSRV.getWorkerThreadIntervalMilliseconds());
			// CheckEnqueue_IntervalMilliseconds
			setCheckEnqueueIntervalMilliseconds(m_INILB4AgentSRV.getCheckEnqueueIntervalMilliseconds());
			
			// Both times start at service start, so the slowdown span in checkEnqueue counts from
			// startup until the first successful enqueue.
			m_LastCheckEnqueueTime = DateTimeUtil.getNow();
			m_LastEnqueueTime = m_LastCheckEnqueueTime;
			
		} catch (Exception e1) {
			writeExceptionMessage(e1);
			e.setCancel(true);
		}
	}
	
	// ********************************************************
	// INITIAL PROCESS
	// ********************************************************
	/**
	 * process at service startup
	 * 
	 * @return true, if successful
	 */
	protected boolean initialProcess() {
		// file check
		if (!m_INIAgentENV.isValid()) {
			// can't continue
			this.writeFatalMessage("LB4AgentStarter-900");
			return false;
		}
		// only agent node types 110 and 111 are accepted
		if (!(m_INIAgentENV.getAgentNodeType() == 110 || m_INIAgentENV.getAgentNodeType() == 111)) {
			this.writeFatalMessage("LB4AgentStarter-901");
			return false;
		}
		
		// get module full paths
		m_CallKillProcessModulePath = FileUtil.getModulePath(m_INILB4AgentSRV.getKillProcessModulePath());
		// Each module path must resolve; if one does not, startup stops before any later path is
		// read, and the node entry flag stays unset.
		if (getCallKillProcessModulePath() == null) {
			this.writeFatalMessage("LB4AgentStarter-920",
								"LB4AgentSRV.ini Error : KillProcessModulePath Not Found"
								+ Constants.LINE_SEPARATOR
								+ m_INILB4AgentSRV.getKillProcessModulePath());
			return false;
		}
		m_CallShutdownModulePath = FileUtil.getModulePath(m_INILB4AgentSRV.getShutdownModulePath());
		if (getCallShutdownModulePath() == null) {
			this.writeFatalMessage("LB4AgentStarter-920",
								"LB4AgentSRV.ini Error : ShutdownModulePath Not Found"
								+ Constants.LINE_SEPARATOR
								+ m_INILB4AgentSRV.getShutdownModulePath());
			return false;
		}
		m_CallRestartModulePath = FileUtil.getModulePath(m_INILB4AgentSRV.getRestartModulePath());
		if (getCallRestartModulePath() == null) {
			this.writeFatalMessage("LB4AgentStarter-920",
								"LB4AgentSRV.ini Error : RestartModulePath Not Found"
								+ Constants.LINE_SEPARATOR
								+ m_INILB4AgentSRV.getRestartModulePath());
			return false;
		}
		// set entry flag on
		m_NodeEntry = true;
		
		return true;
	}
	
	// ********************************************************
	// abstract Overrides (ServiceQueueBase)
	// ********************************************************
	/**
	 * Gets the queue worker.
	 *
	 * @return the queue worker
	 */
	@Override
	public ServiceQueueWorker getQueueWorker() {
		// A new worker is built on each call, and each one holds a reference back to this starter.
		return new QueueWorker(this);
	}
	
	// ********************************************************
	// abstract Overrides (ServiceBase)
	// ********************************************************
	/**
	 * call when monitor has started
	 */
	@Override
	public void doMonitorStartEvent(ServiceBase sender, ServiceEventArgs e) {
		try {
			// do move after starting service
			m_MoveInStartTime = new MoveInStartTime(this,
					FileUtil.getDirectoriesSortedByName(m_INILB4AgentENV.getPool_ResultFolderInfo()),
					FileUtil.getDirectoriesSortedByName(m_INILB4AgentENV.getPool_RunningFolderInfo()));
		} catch (Exception e1) {
			writeExceptionMessage(e1);
			e.setCancel(true);
		}
	}
	
	// other process
	/** The next LB4 file remove time. */
	private long m_NextLB4FileRemoveTime = 0;
	
	/** The issued thread */
	private Thread m_LB4FileThread = null;
	
	/** The next log file remove time. */
	private long m_NextLogFileRemoveTime = 0;
	
	/** The issued thread */
	private Thread m_LogFileThread = null;
	
	/** Whether the node entry flag is sent with the next queue check. */
	private boolean m_NodeEntry;
	
	/**
	 * call at monitoring the thread
	 */
	@Override
	public void doMonitorEvent(ServiceBase sender, ServiceEventArgs e) {
		try {
			long tmpNow = DateTimeUtil.getNow();
			// results
			if (m_NextLB4FileRemoveTime <= tmpNow && !doLB4FileThreadAlive()) {
				m_LB4FileThread = new Thread(new Runnable() {
					@Override
					public void run() {
						doRemoveLB4File();
					}
				});
				m_LB4FileThread.start();
				// For example, a 60-minute interval sets the next run to now + 3600000 ms.
				m_NextLB4FileRemoveTime = tmpNow + m_INILB4AgentSRV.getRemoveLB4FileIntervalMinutes() * 60 * 1000;
			}
			// logs
			if (m_NextLogFileRemoveTime <= tmpNow) {
				if (!doLogFileThreadAlive()) {
					m_LogFileThread = new Thread(new Runnable() {
						@Override
						public void run() {
							doRemoveLogFile();
						}
					});
					m_LogFileThread.start();
				}
				// For example, a 24-hour interval sets the next run to now + 86400000 ms.
				m_NextLogFileRemoveTime = tmpNow + m_INILB4AgentSRV.getRemoveLogFileIntervalHours() * 60 * 60 * 1000;
			}
		} catch (Exception e1) {
			writeExceptionMessage(e1);
		}
	}
	
	/**
	 * return thread running(after starting event)
	 *
	 * @return true, if successful
	 */
	private boolean doLB4FileThreadAlive() {
		if (m_LB4FileThread == null) {
			return false;
		}
		return m_LB4FileThread.isAlive();
	}
	
	/**
	 * return thread running(after starting event)
	 *
	 * @return true, if successful
	 */
	private boolean doLogFileThreadAlive() {
		if (m_LogFileThread == null) {
			return false;
		}
		return m_LogFileThread.isAlive();
	}
	
	/**
	 * Removes expired LB4 files from the trash folder.
	 */
	private void doRemoveLB4File() {
		try {
			writeInformationMessage("LB4AgentStarter-400");
			long tmpNow = DateTimeUtil.getNow();
			// Trash files that do not parse as steps are skipped and left in place.
			for (File eachFileInfo : FileUtil.getFilesSortedByName(m_INILB4AgentENV.getPool_TrashFolderInfo())) {
				INILB4Step tmpINILB4Step = INILB4Step.getINILB4Step(eachFileInfo);
				if (tmpINILB4Step == null) {
					continue;
				}
				long tmpTimeSpan = (tmpNow - tmpINILB4Step.getFileNameTime());
				// The age is measured from the time carried in the file name, not from the file's
				// own modified time; e.g. a 1440-minute limit removes steps older than 86400000
				// ms.
				if (tmpTimeSpan > m_INILB4AgentSRV.getRemoveLB4FileLimitMinutes() * 60 * 1000) {
					// delete
					new HistoryIDFolder(tmpINILB4Step.getStepHistoryID()).delete();
					tmpINILB4Step.delete();
				}
			}
			writeInformationMessage("LB4AgentStarter-490");
		} catch (Exception e1) {
			// A failure ends this cleanup pass with a warning only; the next scheduled pass starts
			// over from the first file.
			writeWarningMessage("LB4AgentStarter-499", e1.toString());
		}
	}
	
	/**
	 * Do remove log.
	 */
	private void doRemoveLogFile() {
		try {
			writeInformationMessage("LB4AgentStarter-500");
			Func_Common.removeLogFile(m_INILB4AgentSRV.getRemoveLogFileKeepLimitDays());
			writeInformationMessage("LB4AgentStarter-590");
		} catch (Exception e1) {
			writeWarningMessage("LB4AgentStarter-599", e1.toString());
		}
	}
	
	/** The last check time. */
	private long m_LastCheckEnqueueTime;
	
	/** The last enqueue time. */
	private long m_LastEnqueueTime;
	
	/**
	 * call at check queue
	 */
	@Override
	public void checkEnqueue() {
		try {
			// The stop flag is checked both before and after the folder scan, so a stop request is
			// honoured without waiting for the sleep and API call.
			if (getStopRequested()) {
				return;
			}
			long tmpNow = DateTimeUtil.getNow();
			
			// move due files in the queue folder to the result
			for (File eachFileInfo : FileUtil.getFilesSortedByName(m_INILB4AgentENV.getPool_QueueFolderInfo())) {
				INILB4Step tmpINILB4Step = INILB4Step.getINILB4Step(eachFileInfo);
				if (tmpINILB4Step != null
						&& tmpINILB4Step.getFileNameTime() <= tmpNow) {
					// add to Result
					tmpINILB4Step.move2Result(true);
					enqueue(QueueInstance.getResultInstance(this, tmpINILB4Step), EnqueueTypeCode.High);
					writeInformationMessage("LB4AgentStarter-110", tmpINILB4Step.getHistoryInfo());
				}
			}
			if (getStopRequested()) {
				return;
			}
			// This pause also runs when the queue folder is empty, which paces the check loop.
			Thread.sleep(m_INILB4AgentSRV.getWorkerThreadIntervalMilliseconds());
			// check whether to checkQueueAPI
			long tmpEnqueueTimeSpan = (tmpNow - m_LastEnqueueTime);
			// Slowdown: once nothing has been enqueued for the slowdown period, the API is called
			// at most once per long interval. For example, with a 300-second slowdown and a 60000
			// ms long interval, after 5 idle minutes calls drop to one per minute.
			if (tmpEnqueueTimeSpan >= m_INILB4AgentSRV.getCheckEnqueueSlowdownSeconds() * 1000) {
				long tmpCheckTimeSpan = (tmpNow - m_LastCheckEnqueueTime);
				if (tmpCheckTimeSpan < m_INILB4AgentSRV.getCheckEnqueueLongIntervalMilliseconds()) {
					return;
				}
			}
			// reset last check time
			m_LastCheckEnqueueTime = tmpNow;
			// check Queue with LaunchBridge4
			if (checkEnqueue(tmpNow)) {
				// reset last enqueue time
				m_LastEnqueueTime = tmpNow;
			}
		} catch (Exception e) {
			this.writeExceptionMessage(e);
		}
	}
	
	/**
	 * check Queue with LaunchBridge4
	 *
	 * @param inNow the in now
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	protected boolean checkEnqueue(long inNow) throws Exception {
		APICallResult tmpResult = null;
		try {
			LB4APICall_CheckQueue tmpAPIClient = new LB4APICall_CheckQueue(this);
			
			tmpAPIClient.setOwnerID(m_INIAgentENV.getOwnerID());
			tmpAPIClient.addQueryString("NodeID", m_INIAgentENV.getNodeID());
			// NodeEntry
			tmpAPIClient.addQueryString("NodeEntry", String.valueOf(m_NodeEntry));
			// Tags
			tmpAPIClient.addQueryString("Tags", m_INILB4AgentENV.getTags4Agent());
			// NextCount
			int tmpCount = getWorkerThreadCount() - getRunningWorkerThreadCount();
			if (tmpCount < 1) {
				return false;
			}
			tmpAPIClient.addQueryString("Count", String.valueOf(tmpCount));
			
			// call agent check queue
			tmpResult = tmpAPIClient.checkQueue(this);
			if (tmpResult == null) {
				return false;
			}
		} catch (LB4APIControlException e) {
			// An API control error is treated as "nothing enqueued". Any other exception is
			// rethrown to the caller.
			return false;
		}
		catch (Exception e) {
			throw e;
		}
		
		// reset the node entry
		m_NodeEntry = false;
		
		StepInstances tmpStepInstances = (StepInstances) ConvertMethod.convertFromJson(tmpResult.getContentString(),
				StepInstances.class);
		// enqueue after deserializing json
		if (tmpStepInstances.getStepInstances().length == 0) {
			// do simplify module folder if nothing to do
			if (isProcessWaiting()) {
				if (m_LastShrinkTime == 0) {
					doShrinkModuleFolder();
				} else {
					long tmpTimeSpan = DateTimeUtil.getNow() - m_LastShrinkTime;
					if (tmpTimeSpan > m_INILB4AgentSRV.getModuleFolderShrinkIntervalMinutes() * 60 * 1000) {
						doShrinkModuleFolder();
					}
				}
			}
			// ***** RETURN FALSE *****
			return false;
		}
		// Owner values are read again from the shared instance for each batch. Fetched steps go to
		// the low-priority queue, behind due queue files.
		INIAgentENV tmpINIUCSAgentENV = INIAgentENV.getInstance();
		for (StepInstance eachStepInstance : tmpStepInstances.getStepInstances()) {
			QueueInstance tmpNewQueueInstance = QueueInstance.getRunInstance(this,
					tmpINIUCSAgentENV.getOwnerID(),
					tmpINIUCSAgentENV.getOwnerCD(),
					eachStepInstance);
			// enqueue
			this.enqueue(tmpNewQueueInstance, EnqueueTypeCode.Low);
			this.writeDebugMessage(StringUtil.format(
					"Add instance to the Low Queue. StepInstanceID={0}, StepCD={1}, StepName={2}",
					eachStepInstance.getStepInstanceID(),
					eachStepInstance.getStepCD(),
					eachStepInstance.getStepName()));
		}
		this.writeInformationMessage("LB4AgentStarter-100", "Queueing Count : " + StringUtil.format(tmpStepInstances.getStepInstances().length));
		return true;
	}
	
	/** The last shrink. */
	private long m_LastShrinkTime = 0;
	
	/**
	 * simplify module folder
	 * 
	 * @throws ListFilesNullResultException 
	 */
	private void doShrinkModuleFolder() throws ListFilesNullResultException {
		// write message
		writeInformationMessage("LB4AgentStarter-120");
		// The last shrink time is set only after shrink returns, so a failed shrink is retried on
		// the next idle check.
		int tmpDeleteCount = ModuleFolder.shrink();
		writeInformationMessage("LB4AgentStarter-130",
								StringUtil.format(tmpDeleteCount));
		m_LastShrinkTime = DateTimeUtil.getNow();
	}
	
	/**
	 * call when all the threads have stopped
	 */
	@Override
	public void doThreadStopEvent(ServiceBase sender, ServiceEventArgs e) {
		try {
			// Only Shutdown and Restart run an external module. StopLB4Agent and None just let the
			// service end.
			if (getShutdownRequest() == ShutdownRequestTypeCode.Shutdown) {
				doShutdown(m_CallShutdownModulePath,
						m_INILB4AgentSRV.getShutdownArguments(),
						m_INILB4AgentSRV.getShutdownAcceptReturnCDs());
			} else if (getShutdownRequest() == ShutdownRequestTypeCode.Restart) {
				doShutdown(m_CallRestartModulePath,
						m_INILB4AgentSRV.getRestartArguments(),
						m_INILB4AgentSRV.getRestartAcceptReturnCDs());
			}
		} catch (Exception e1) {
			writeExceptionMessage(e1);
		}
	}
	
	/**
	 * Do shutdown process.
	 *
	 * @param inModulePath the module path
	 * @param inArguments the arguments
	 * @param inAcceptReturnCDs the accept return CDs
	 */
	private void doShutdown(String inModulePath, String inArguments, int[] inAcceptReturnCDs) {
		LB4CommandCall tmpLB4CommandCall = new LB4CommandCall(inModulePath, inArguments);
		if (tmpLB4CommandCall.moduleFound()) {
			// set service name to environment variable
			tmpLB4CommandCall.setEnvironments("_SERVICE_NAME", INIResource.getInstance().getServiceName());
			tmpLB4CommandCall.setEnvironments("_SERVICE_GROUP_NAME", INIResource.getInstance().getServiceGroupName());
			// do shutdown
			tmpLB4CommandCall.call();
			// check the return code
			if (LB4CommandCall.checkReturnCD(inAcceptReturnCDs, tmpLB4CommandCall.getExitCode())) {
				writeInformationMessage("LB4AgentStarter-810",
						m_ShutdownRequest.toString(),
						tmpLB4CommandCall.getResultMessage());
			} else {
				writeFatalMessage("LB4AgentStarter-820",
						m_ShutdownRequest.toString(),
						tmpLB4CommandCall.getResultMessage());
			}
		} else {
			writeFatalMessage("LB4AgentStarter-830",
					tmpLB4CommandCall.getModulePath(),
					m_ShutdownRequest.toString());
		}
	}
	
	/* (非 Javadoc)
	 * @see com.sollerel.lb4.common.ServiceBase#doStopRequestEvent(com.sollerel.lb4.common.ServiceBase, com.sollerel.lb4.common.ServiceEventArgs)
	 */
	@Override
	public void doStopRequestEvent(ServiceBase sender, ServiceEventArgs e) {
		try {
			// stop move
			if (m_MoveInStartTime != null) {
				m_MoveInStartTime.setStopRequest(true);
			}
		} catch (Exception e1) {
			writeExceptionMessage(e1);
		}
	}
	
	@Override
	public void doThreadCheckEvent(ServiceBase sender, ServiceThreadCheckEventArgs e) {
		// no thread check is done by this service
	}
	
	// ********************************************************
	// main
	// ********************************************************
	/**
	 * main
	 * 
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {
		try {
			// Prevent double start.
			if (ProcessUtil.existsOtherProcess("java.*-jar.*lb4agent.jar")) {
				System.out.println(LogResource.getMessage("LB4AgentStarter-9000"));
				System.exit(1);
			}
			// attempt to remove locked files
			FileUtil.removeLockFiles();
			// create instance
			final LB4AgentStarter tmpStarter = new LB4AgentStarter();
			// add shutdown event
			Runtime.getRuntime().addShutdownHook(new Thread() {				
				public void run() {
					tmpStarter.onStop();
					// remove PID file
					FileUtil.removePIDFile(SERVICE_NAME);
				}
			});
			// put PID file
			FileUtil.createPIDFile(SERVICE_NAME);
			// start !!!!!
			tmpStarter.onStart(args);
		} catch (Throwable e) {
			// trap all exceptions
			System.out.println(LogResource.getExceptionMessage(e));
			e.printStackTrace();
			LogWriter.writeFatalException(e);
		}
	}
	
}
