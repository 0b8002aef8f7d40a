/*
 * Runs one queued step on this agent node in one of two modes, chosen by the queue instance. In
 * run mode it registers the start with the service API. It then prepares the module, which is a
 * downloaded and unzipped library, a written script or a local file, and downloads input data. It
 * launches the module through a process-caller command and polls until that command exits or a
 * cancel request arrives, killing the process when needed, and records an end-step entry. It then
 * moves the step to result and enqueues a high-priority result-mode instance. In result mode it
 * confirms this node still owns the step, replays the log records left in the history folder, zips
 * and uploads output when the step completed, and may act on a shutdown request. The per-item
 * fields are set at the start of execQueue and cleared in its finally, so one worker handles one
 * item at a time.
 */
package com.sollerel.lb4.agent;

import com.sollerel.bridge.common.CheckMethod;
import com.sollerel.bridge.common.ConvertMethod;
import com.sollerel.bridge.common.FileUtility;
import com.sollerel.bridge.common.GUID;
import com.sollerel.bridge.common.ListFilesNullResultException;
import com.sollerel.lb4.common.LB4LockFile;
import com.sollerel.lb4.common.LB4UserException;
import com.sollerel.lb4.common.ServiceQueueBase;
import com.sollerel.lb4.common.ServiceQueueInstance;
import com.sollerel.lb4.common.ServiceQueueWorker;
import com.sollerel.lb4.enums.LB4MessageCD;
import com.sollerel.lb4.enums.LB4MessageTypeCode;
import com.sollerel.lb4.enums.ModuleTypeCode;
import com.sollerel.lb4.enums.ShutdownRequestTypeCode;
import com.sollerel.lb4.http.RequestContent;
import com.sollerel.lb4.lb4datatransport.DataDownload;
import com.sollerel.lb4.lb4datatransport.DataUpload;
import com.sollerel.lb4.lb4datatransport.ZIPDecodeControl;
import com.sollerel.lb4.lb4datatransport.ZIPEncodeControl;
import com.sollerel.lb4.lb4module.ModuleEnvironments;
import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.lb4.rest.lb4api.APICallResult;
import com.sollerel.lb4.rest.lb4api.INILB4API;
import com.sollerel.lb4.rest.lb4api.LB4APICall_GetDataAccessInfo;
import com.sollerel.lb4.rest.lb4api.LB4APICall_GetDataUploadSteps;
import com.sollerel.lb4.rest.lb4api.LB4APICall_GetModuleAccessInfo;
import com.sollerel.lb4.rest.lb4api.LB4APICall_GetStepHistory;
import com.sollerel.lb4.rest.lb4api.LB4APICall_Start;
import com.sollerel.lb4.rest.lb4api.json.AccessInfo;
import com.sollerel.lb4.rest.lb4api.json.DataTransport;
import com.sollerel.lb4.rest.lb4api.json.DataTransports;
import com.sollerel.lb4.rest.lb4api.json.EnvironmentVariable;
import com.sollerel.lb4.rest.lb4api.json.StepError;
import com.sollerel.lb4.rest.lb4api.json.StepHistory;
import com.sollerel.lb4.rest.lb4api.json.StepHistoryLog;
import com.sollerel.lb4.rest.lb4api.json.StepInstance;
import com.sollerel.lb4.rest.lb4api.json.StepInstanceStartInfo;
import com.sollerel.lb4.rest.lb4api.json.StepInstanceStartParam;
import com.sollerel.lb4.util.CodeUtil;
import com.sollerel.lb4.util.DateTimeUtil;
import com.sollerel.lb4.util.FileUtil;
import com.sollerel.lb4.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Worker for the agent's step queue; the starter is passed to the base class and also kept here
 * for its agent-specific settings, API client construction, logging and enqueueing.
 */
public class QueueWorker extends ServiceQueueWorker {

    // *************************************************************************
    // * Variable
    // *************************************************************************
    private LB4AgentStarter m_LB4AgentStarter = null;
    /**
     * Item currently being processed; it is non-null only while execQueue runs, and the
     * write*Message helpers, getWorkerInfo, getINILB4Step and getHistoryIDFolder all dereference
     * it.
     */
    private QueueInstance m_QueueInstance = null;
    /**
     * Filled from the start response in doRun only; the result-mode path does not set it and reads
     * step identifiers through getINILB4Step instead.
     */
    private StepInstance m_StepInstance = null;
    /**
     * Filled from the start response in doRun; most run-mode decisions read it: module type,
     * arguments, data download and upload flags, accepted return codes and output expressions.
     */
    private StepHistory m_StepHistory = null;

    /**
     * The module fields are copied from the start info only when the step history reports a
     * library module; doModuleDownload uses them to locate the module inside its version folder
     * and to size the download.
     */
    private String m_ModuleRelativePath = null;
    private long m_ModuleLength = 0;
    private int m_ModulePieceSizeMB = 0;
    private String m_ModuleBaseKey = null;
    private String m_ModuleAPICredential = null;
    private boolean m_ModuleSkipDataDecode = false;
    private boolean m_ModuleSkipDataEncode = false;

    /**
     * Running total of extracted sizes across every transport downloaded by one doDataDownload
     * call; it is reset at the start of that method and compared against the queue instance's
     * maximum after each ZIP is opened.
     */
    private long m_TotalExtractedFileSize = 0;

    // *************************************************************************
    // * Property
    // *************************************************************************
    public LB4AgentStarter getLB4AgentStarter() {

        // Returns the starter given to the constructor; it is never reassigned.
        return m_LB4AgentStarter;

    }

    // *************************************************************************
    // * Method
    // *************************************************************************
    public QueueWorker(LB4AgentStarter inLB4AgentStarter) {

        super(inLB4AgentStarter);

        // Kept separately from the base class so that this class's code can reach the starter's
        // agent-specific accessors.
        m_LB4AgentStarter = inLB4AgentStarter;

    }

    /**
     * Prefixes the message with the current thread ID and the item's owner code; it needs
     * m_QueueInstance, so it is only usable inside execQueue.
     */
    public void writeInformationMessage(String inMessageCD,
            String... inMessageValues) {

        // Owner code comes from the current queue instance, so calling this outside execQueue
        // dereferences null.
        m_LB4AgentStarter.writeInformationMessage2(this.doGetThreadID(),
                this.m_QueueInstance.getOwnerCD(), inMessageCD, inMessageValues);

    }

    /**
     * Same routing as writeInformationMessage, at warning level, with the thread ID and owner code
     * of the current item.
     */
    public void writeWarningMessage(String inMessageCD,
            String... inMessageValues) {

        m_LB4AgentStarter.writeWarningMessage2(this.doGetThreadID(),
                this.m_QueueInstance.getOwnerCD(), inMessageCD, inMessageValues);

    }

    /**
     * Same routing as writeInformationMessage, at fatal level.
     */
    public void writeFatalMessage(String inMessageCD,
            String... inMessageValues) {

        m_LB4AgentStarter.writeFatalMessage2(this.doGetThreadID(),
                this.m_QueueInstance.getOwnerCD(), inMessageCD, inMessageValues);

    }

    /**
     * Chooses where to report an exception: with no current item it goes to the starter's own
     * exception log; otherwise it is written as fatal QueueWorker-999 with the worker info and the
     * exception text.
     */
    public void writeExceptionMessage_QueueInstance(Exception inException) {

        // Null when execQueue's cast failed or when called outside execQueue, which is why a
        // fallback is needed.
        if (this.getQueueInstance() == null) {
            m_LB4AgentStarter.writeExceptionMessage(inException);
        } else {
            this.m_QueueInstance.writeFatalMessage("QueueWorker-999",
                    this.getWorkerInfo(),
                    LB4UserException.getExceptionMessage(inException));
        }

    }

    /**
     * Builds the thread label used in log prefixes, for example "ThreadID:42" for a thread whose
     * ID is 42.
     */
    private String doGetThreadID() {

        StringBuilder tmpResult = new StringBuilder();
        tmpResult.append("ThreadID:");
        Thread tmpThread = Thread.currentThread();
        tmpResult.append(tmpThread.getId());

        return tmpResult.toString();

    }

    public QueueInstance getQueueInstance() {

        return m_QueueInstance;

    }

    /**
     * Delegates to the queue instance; in run mode the value exists only after doRun has created
     * it from the start response.
     */
    public INILB4Step getINILB4Step() {

        return this.getQueueInstance().getINILB4Step();

    }

    /**
     * Folder holding the step's history-ID files: user data, agent temp areas and the stored log
     * records that doResult replays.
     */
    public HistoryIDFolder getHistoryIDFolder() {

        return this.getQueueInstance().getHistoryIDFolder();

    }

    public StepInstance getStepInstance() {

        return m_StepInstance;

    }

    public StepHistory getStepHistory() {

        return m_StepHistory;

    }

    public String getModuleRelativePath() {

        return m_ModuleRelativePath;

    }

    public long getModuleLength() {

        return m_ModuleLength;

    }

    public int getModulePieceSizeMB() {

        return m_ModulePieceSizeMB;

    }

    public String getModuleBaseKey() {

        return m_ModuleBaseKey;

    }

    public String getModuleAPICredential() {

        return m_ModuleAPICredential;

    }

    public boolean getModuleSkipDataDecode() {

        return m_ModuleSkipDataDecode;

    }

    public boolean getModuleSkipDataEncode() {

        return m_ModuleSkipDataEncode;

    }

    /**
     * Identifies the current item in warning and fatal messages; it requires m_QueueInstance to be
     * set.
     */
    public String getWorkerInfo() {

        String tmpResult = m_QueueInstance.getInstanceInfo();

        return tmpResult;

    }

    /**
     * Entry point for each dequeued item: Run mode goes to doRun, any other mode to doResult, and
     * every exception is logged instead of propagated.
     */
    @Override
    public void execQueue(ServiceQueueInstance inServiceQueueInstance) {

        try {

            // The cast sits inside the try, so a wrong instance type throws ClassCastException, is
            // caught below and, with m_QueueInstance still null, is reported through the starter's
            // exception log.
            m_QueueInstance = (QueueInstance) inServiceQueueInstance;

            if (m_QueueInstance
                    .getInstanceMode() == QueueInstance.InstanceModeCode.Run) {
                this.doRun();
            } else {
                this.doResult();
            }

        } catch (Exception e1) {
            // The catch runs before the finally, so m_QueueInstance is still set here and the
            // message can name the item.
            this.writeExceptionMessage_QueueInstance(e1);
            return;
        } finally {

            // Clearing per-item state lets the same worker take the next item without carrying
            // over the instance, step instance or history.
            m_QueueInstance = null;
            m_StepInstance = null;
            m_StepHistory = null;

        }

    }

    /**
     * NormalEnd means the process caller exited by itself; Killed means the kill command returned
     * an accepted code; KillError covers every other kill outcome, including an unknown PID or a
     * missing kill module.
     */
    private enum EndProcessReasonTypeCode {

        NormalEnd, Killed, KillError,

    }

    /**
     * Run-mode pipeline: start API call, step checks, module preparation, data download, process
     * launch and wait, then the result decision. Once the step file exists, every path ends by
     * moving it to result and enqueuing a result-mode item.
     */
    private void doRun() throws IOException, ListFilesNullResultException {

        // ******************************************
        // * Start
        // ******************************************
        LB4APICall_Start tmpAPIClient = new LB4APICall_Start(m_LB4AgentStarter);

        // The start call identifies the step by owner, task instance and step instance IDs, and
        // adds this node's ID and the agent's tags as query parameters.
        tmpAPIClient.setOwnerID(m_QueueInstance.getOwnerID());
        tmpAPIClient.setTaskInstanceID(m_QueueInstance.getTaskInstanceID());
        tmpAPIClient.setStepInstanceID(m_QueueInstance.getStepInstanceID());
        tmpAPIClient.addQueryString("NodeID",
                m_LB4AgentStarter.getINIAgentENV().getNodeID());

        tmpAPIClient.addQueryString("Tags",
                m_LB4AgentStarter.getINILB4AgentENV().getTags4Agent());

        // The request body carries this agent's node instance ID and host name;
        // doCheckNodeInstanceID later compares the stored node instance ID with this agent's own.
        StepInstanceStartParam tmpStartParam = new StepInstanceStartParam(
                m_LB4AgentStarter.getINILB4InstanceID().getNodeInstanceID(),
                LB4Environments.getHostName());

        tmpAPIClient.setRequestContent(RequestContent.getJsonRequestContent(
                ConvertMethod.convertToJson(tmpStartParam)));

        // Failures other than an HTTP bad request, such as an I/O error or an unreadable body,
        // throw out of doRun and are logged by execQueue.
        APICallResult tmpResult = tmpAPIClient.start();

        // A bad request only logs QueueWorker-600 with the server's error code and description,
        // then returns. No step file exists yet, so nothing is moved to result or enqueued.
        if (tmpResult.isHTTP_BAD_REQUEST()) {
            m_QueueInstance.writeWarningMessage("QueueWorker-600",
                    tmpResult.getErrorInfo().getErrorCD() + "/"
                            + tmpResult.getErrorInfo().getErrorDescription(),
                    this.getWorkerInfo());
            return;
        }

        // The start response supplies the step instance, the history, any step errors and, for
        // library modules, the module location and transfer settings.
        StepInstanceStartInfo tmpStepInstanceStartInfo = (StepInstanceStartInfo) ConvertMethod
                .convertFromJson(tmpResult.getContentString(),
                        StepInstanceStartInfo.class);

        m_StepInstance = tmpStepInstanceStartInfo.getStepInstance();

        m_StepHistory = tmpStepInstanceStartInfo.getStepHistory();

        // From here the outer finally always moves this step to result and enqueues a result-mode
        // instance at high priority, whichever way the try ends.
        this.m_QueueInstance.setINILB4Step(new INILB4Step(
                m_QueueInstance.getOwnerID(), m_QueueInstance.getOwnerCD(),
                m_StepInstance, m_StepHistory));

        try {

            // ******************************************
            // * Start Environment
            // ******************************************
            new HistoryLog(this, LB4MessageCD.StepStart,
                    LB4MessageTypeCode.Information,
                    m_LB4AgentStarter.getEnvironmentsString()).insert();

            // ******************************************
            // * Check Step
            // ******************************************
            this.doCheckStep(tmpStepInstanceStartInfo);

            // Module transfer details are only meaningful for library modules; for other types the
            // fields keep their current values and doModuleDownload is not called.
            if (m_StepHistory.isLibraryModule()) {

                m_ModuleRelativePath = tmpStepInstanceStartInfo
                        .getModuleRelativePath();

                m_ModuleLength = tmpStepInstanceStartInfo.getModuleLength();

                m_ModulePieceSizeMB = tmpStepInstanceStartInfo
                        .getModulePieceSizeMB();

                m_ModuleBaseKey = tmpStepInstanceStartInfo.getModuleBaseKey();

                m_ModuleAPICredential = tmpStepInstanceStartInfo
                        .getModuleAPICredential();

                m_ModuleSkipDataDecode = tmpStepInstanceStartInfo
                        .getModuleSkipDataDecode();

                m_ModuleSkipDataEncode = tmpStepInstanceStartInfo
                        .getModuleSkipDataEncode();

            }

            // These start as null so the inner finally can tell which resources were actually
            // created before a failure.
            CancelController tmpCancelController = null;
            LB4ProcessCallBase tmpLB4ProcessCallBase = null;
            EndProcessReasonTypeCode tmpEndProcessReason = EndProcessReasonTypeCode.NormalEnd;

            try {

                // Created before the module check so that module download, unzip and data download
                // can all observe a cancel request.
                tmpCancelController = new CancelController(this);

                // ******************************************
                // * Check Module
                // ******************************************
                ModuleCheckResult tmpModuleCheckResult = this
                        .doCheckModule(tmpCancelController);

                // A false result only arises when a cancel request stopped the module download or
                // unzip, so the step ends as canceled.
                if (!tmpModuleCheckResult.result) {
                    HistoryLog.setEndStep(this, LB4MessageCD.StepCanceled,
                            LB4MessageTypeCode.Error, "");
                    return;
                }

                // ******************************************
                // * Download Data
                // ******************************************
                if (!this.doDataDownload(tmpCancelController)) {
                    // doDataDownload returns false only on a cancel request; size-limit breaches
                    // throw StepErrorException instead.
                    HistoryLog.setEndStep(this, LB4MessageCD.StepCanceled,
                            LB4MessageTypeCode.Error, "");
                    return;
                }

                // ******************************************
                // * Save ProcessCall Information
                // ******************************************
                LB4ProcessInfo tmpLB4ProcessInfo = this.doGetLB4ProcessInfo(
                        tmpModuleCheckResult.modulePath,
                        tmpModuleCheckResult.arguments);

                // Null means no configured account matched this task, so the module runs as the
                // agent's own user through bash.
                AccountInfo tmpProcessAccountInfo = doGetProcessAccountInfo();

                // The process-start record names the account used and carries the module path.
                StepHistoryLog tmpStepHistoryLog_ProcessStart = HistoryLog
                        .getNewLogMessage(LB4MessageCD.ProcessStart,
                                LB4MessageTypeCode.Information,
                                doGetAccountInfo(tmpProcessAccountInfo));

                tmpStepHistoryLog_ProcessStart
                        .setModulePath(tmpModuleCheckResult.modulePath);

                new HistoryLog(this, tmpStepHistoryLog_ProcessStart).insert();

                // The process info is saved before the caller starts; getLB4ProcessStart later
                // builds its LB4ProcessStart from the same info object.
                tmpLB4ProcessInfo.save();

                // ******************************************
                // * Call ProcessCaller
                // ******************************************

                if (tmpProcessAccountInfo == null) {
                    // With no matching account the caller is run directly; both variants take the
                    // configured process-caller module path and the step history ID.
                    tmpLB4ProcessCallBase = new LB4ProcessCallBash(
                            m_LB4AgentStarter.getINILB4AgentSRV()
                                    .getProcessCallerModulePath(),
                            this.getHistoryIDFolder().getStepHistoryID());
                } else {
                    // A matching account selects the sudo variant, which also receives that
                    // account's details.
                    tmpLB4ProcessCallBase = new LB4ProcessCallSudo(
                            m_LB4AgentStarter.getINILB4AgentSRV()
                                    .getProcessCallerModulePath(),
                            this.getHistoryIDFolder().getStepHistoryID(),
                            tmpProcessAccountInfo);
                }

                // Only starts the caller; completion is detected by polling in doWaitProcess.
                tmpLB4ProcessCallBase.start();

                // ******************************************
                // * Wait ProcessCaller
                // ******************************************
                tmpEndProcessReason = this.doWaitProcess(tmpCancelController,
                        tmpLB4ProcessCallBase, tmpLB4ProcessInfo);

                // The wait is over at this point; the controller's cancel flag is still read by
                // doSetResult afterwards.
                tmpCancelController.stopCallAPI();

                // ******************************************
                // * Set Result
                // ******************************************
                this.doSetResult(tmpCancelController, tmpEndProcessReason,
                        tmpLB4ProcessInfo);

            } finally {

                // Both closes ignore IOException, so a close failure never hides the step's
                // outcome or an exception already in flight.
                if (tmpLB4ProcessCallBase != null) {

                    try {
                        tmpLB4ProcessCallBase.close();
                    } catch (IOException e1) {
                        // ignore
                    }

                }

                if (tmpCancelController != null) {

                    try {
                        tmpCancelController.close();
                    } catch (IOException e1) {
                        // ignore
                    }

                }

            }

        } catch (StepErrorException e1) {

            // StepErrorException marks failures the code raises itself, such as step errors, a
            // missing module, size limits, a caller error or a missing start file; their message
            // becomes the end-step text under StepError_Environment.
            m_QueueInstance.writeWarningMessage("QueueWorker-998",
                    this.getWorkerInfo(), e1.getMessage());

            HistoryLog.setEndStep(this, LB4MessageCD.StepError_Environment,
                    LB4MessageTypeCode.Error, e1.getMessage());

        } catch (Exception e1) {

            // Any other exception is recorded as StepError_Exception with its extracted message;
            // this path still reaches the move to result below.
            String tmpExceptionMessage = LB4UserException
                    .getExceptionMessage(e1);

            m_QueueInstance.writeWarningMessage("QueueWorker-998",
                    this.getWorkerInfo(), tmpExceptionMessage);

            HistoryLog.setEndStep(this, LB4MessageCD.StepError_Exception,
                    LB4MessageTypeCode.Error, tmpExceptionMessage);

        } finally {

            // ******************************************
            // * Move to Result
            // ******************************************
            this.getINILB4Step().move2Result(true);

            // ******************************************
            // * Enqueue Result
            // ******************************************
            m_LB4AgentStarter.enqueue(
                    QueueInstance.getResultInstance(m_LB4AgentStarter,
                            this.getINILB4Step()),
                    ServiceQueueBase.EnqueueTypeCode.High);

        }

    }

    /**
     * Builds the description that the process caller reads: module path, merged arguments, working
     * directory, stdout and stderr encodings and environment variables.
     */
    private LB4ProcessInfo doGetLB4ProcessInfo(String inModuleFilePath,
            String inArguments) {

        File tmpModuleFileInfo = new File(inModuleFilePath);

        LB4ProcessInfo tmpLB4ProcessInfo = new LB4ProcessInfo(
                this.getHistoryIDFolder());

        tmpLB4ProcessInfo.setModuleFilePath(inModuleFilePath);

        // Argument merge: module arguments come first, then step arguments, joined by one space.
        // For example, "-v" and "in.txt" give "-v in.txt"; if either is null or empty, the other
        // is used alone.
        if (StringUtil.isNullOrEmpty(inArguments)) {
            tmpLB4ProcessInfo.setArguments(m_StepHistory.getArguments());
        } else {
            if (StringUtil.isNullOrEmpty(m_StepHistory.getArguments())) {
                tmpLB4ProcessInfo.setArguments(inArguments);
            } else {
                tmpLB4ProcessInfo.setArguments(inArguments + " "
                        + m_StepHistory.getArguments());
            }
        }

        // Scripts run in the user-data temp folder because the script file itself sits in the
        // agent temp folder; every other module runs in the folder that contains its module file.
        if (this.m_StepHistory
                .getModuleTypeCode() == ModuleTypeCode.Script) {

            tmpLB4ProcessInfo.setWorkingDirectory(
                    this.getHistoryIDFolder().getUserData_TempFolderInfo().getPath());

        } else {

            tmpLB4ProcessInfo
                    .setWorkingDirectory(tmpModuleFileInfo.getParentFile().getPath());

        }

        tmpLB4ProcessInfo.setStandardOutputEncoding(
                m_StepHistory.getStandardOutputEncodingTypeCode());

        tmpLB4ProcessInfo.setStandardErrorOutputEncoding(
                m_StepHistory.getStandardErrorOutputEncodingTypeCode());

        // ******************************************
        // * Add Environment Variables
        // ******************************************
        this.doSetEnvironmentVariables(tmpModuleFileInfo, tmpLB4ProcessInfo);

        return tmpLB4ProcessInfo;

    }

    /**
     * Returns the first configured account whose task-code pattern matches this task's code, so
     * the order of the configured list decides ties; null if none matches.
     */
    private AccountInfo doGetProcessAccountInfo() {

        for (AccountInfo eachProcessAccountInfo : this.getLB4AgentStarter()
                .getINILB4AgentENV().getProcessAccountInfos()) {

            if (CheckMethod.checkRegularExpression(this.getStepHistory().getTaskCD(),
                    eachProcessAccountInfo.getTaskCDPattern(), true)) {

                return eachProcessAccountInfo;

            }

        }

        return null;

    }

    /**
     * Produces the text for the process-start record, for example "Process Account : " followed by
     * the sudo account or the agent's executing user name.
     */
    private String doGetAccountInfo(AccountInfo inProcessAccountInfo) {

        StringBuffer tmpResult = new StringBuffer();

        tmpResult.append("Process Account : ");
        if (inProcessAccountInfo == null) {
            tmpResult.append(LB4Environments.getExecutingUserName());
        } else {
            tmpResult.append(inProcessAccountInfo.getAccount());
        }

        return tmpResult.toString();

    }

    /**
     * Sets the process environment in three layers: step identity, data folder locations, then
     * library-module details, followed by the step's own variables, which may not replace a key
     * already set.
     */
    private void doSetEnvironmentVariables(File inModuleFileInfo,
            LB4ProcessInfo inLB4ProcessInfo) {

        // ******************************************
        // * System
        // ******************************************
        inLB4ProcessInfo.addEnvironmentVariable(
                ModuleEnvironments.getEVC_LB4_OwnerCD(),
                this.getINILB4Step().getOwnerCD());

        inLB4ProcessInfo.addEnvironmentVariable(
                ModuleEnvironments.getEVC_LB4_TaskID(),
                this.getINILB4Step().getTaskID());

        inLB4ProcessInfo.addEnvironmentVariable(
                ModuleEnvironments.getEVC_LB4_TaskCD(),
                this.getINILB4Step().getTaskCD());

        inLB4ProcessInfo.addEnvironmentVariable(
                ModuleEnvironments.getEVC_LB4_TaskInstanceID(),
                this.getINILB4Step().getTaskInstanceID());

        inLB4ProcessInfo.addEnvironmentVariable(
                ModuleEnvironments.getEVC_LB4_StepID(),
                this.getINILB4Step().getStepID());

        inLB4ProcessInfo.addEnvironmentVariable(
                ModuleEnvironments.getEVC_LB4_StepCD(),
                this.getINILB4Step().getStepCD());

        inLB4ProcessInfo.addEnvironmentVariable(
                ModuleEnvironments.getEVC_LB4_StepInstanceID(),
                this.getINILB4Step().getStepInstanceID());

        inLB4ProcessInfo.addEnvironmentVariable(
                ModuleEnvironments.getEVC_LB4_StepHistoryID(),
                this.getINILB4Step().getStepHistoryID());

        // ******************************************
        // * Data Access
        // ******************************************

        inLB4ProcessInfo.addEnvironmentVariable(
                ModuleEnvironments.getEVC_LB4_DataDownload(),
                m_StepHistory.getDataDownload());

        // Folder paths are exported without a trailing separator, so a module joins names by
        // adding its own separator.
        inLB4ProcessInfo.addEnvironmentVariable(
                ModuleEnvironments.getEVC_LB4_DataDownloadFolderPath(),
                FileUtil.formatFolderPath_NoSeparator(
                        this.getHistoryIDFolder().getUserData_DownloadFolderInfo().getPath()));

        inLB4ProcessInfo.addEnvironmentVariable(
                ModuleEnvironments.getEVC_LB4_DataUpload(),
                m_StepHistory.getDataUpload());

        inLB4ProcessInfo.addEnvironmentVariable(
                ModuleEnvironments.getEVC_LB4_DataUploadFolderPath(),
                FileUtil.formatFolderPath_NoSeparator(
                        this.getHistoryIDFolder().getUserData_UploadFolderInfo().getPath()));

        inLB4ProcessInfo.addEnvironmentVariable(
                ModuleEnvironments.getEVC_LB4_TempFolderPath(),
                FileUtil.formatFolderPath_NoSeparator(
                        this.getHistoryIDFolder().getUserData_TempFolderInfo().getPath()));

        // ******************************************
        // * Module
        // ******************************************
        if (m_StepHistory.getModuleTypeCode() == ModuleTypeCode.LocalFile ||
                m_StepHistory.getModuleTypeCode() == ModuleTypeCode.Script) {

            // None

        } else {

            // Reached for every module type other than LocalFile and Script; the folder is the
            // parent of the module file resolved under the downloaded version folder.
            inLB4ProcessInfo.addEnvironmentVariable(
                    ModuleEnvironments.getEVC_LB4_ModuleFolderPath(),
                    FileUtil.formatFolderPath_NoSeparator(
                            inModuleFileInfo.getParentFile().getPath()));

            inLB4ProcessInfo.addEnvironmentVariable(
                    ModuleEnvironments.getEVC_LB4_ModuleID(),
                    m_StepHistory.getModuleID());

            inLB4ProcessInfo.addEnvironmentVariable(
                    ModuleEnvironments.getEVC_LB4_ModuleCD(),
                    m_StepHistory.getModuleCD());

            inLB4ProcessInfo.addEnvironmentVariable(
                    ModuleEnvironments.getEVC_LB4_ModuleVersionID(),
                    m_StepHistory.getModuleVersionID());

            inLB4ProcessInfo.addEnvironmentVariable(
                    ModuleEnvironments.getEVC_LB4_ModuleVersionNumber(),
                    m_StepHistory.getModuleVersionString());

            // Public modules also receive a secret key, run and access settings, the API
            // credential and the skip flags.
            if (m_StepHistory.getModuleTypeCode() == ModuleTypeCode.Public) {

                // The time is read once so that the secret key is derived from the same value that
                // is exported beside it.
                long tmpSecretTime = DateTimeUtil.getNow();

                inLB4ProcessInfo.addEnvironmentVariable(
                        ModuleEnvironments.getEVC_LB4_SecretKey(),
                        ModuleEnvironments.getSecretKey(m_StepHistory.getStepHistoryID(),
                                tmpSecretTime));

                inLB4ProcessInfo.addEnvironmentVariable(
                        ModuleEnvironments.getEVC_LB4_SecretTime(),
                        tmpSecretTime);

                inLB4ProcessInfo.addEnvironmentVariable(
                        ModuleEnvironments.getEVC_LB4_RunNodeType(),
                        m_StepHistory.getRunNodeType());

                inLB4ProcessInfo.addEnvironmentVariable(
                        ModuleEnvironments.getEVC_LB4_AccessKeyType(),
                        m_StepHistory.getAccessKeyType());

                // An access key type of 100 is the only value for which the API credential is not
                // exported.
                if (m_StepHistory.getAccessKeyType() != 100) {
                    inLB4ProcessInfo.addEnvironmentVariable(
                            ModuleEnvironments.getEVC_LB4_APICredential(),
                            this.getModuleAPICredential());
                }

                inLB4ProcessInfo.addEnvironmentVariable(
                        ModuleEnvironments.getEVC_LB4_ModuleSkipDecode(),
                        this.getModuleSkipDataDecode());

                inLB4ProcessInfo.addEnvironmentVariable(
                        ModuleEnvironments.getEVC_LB4_ModuleSkipEncode(),
                        this.getModuleSkipDataEncode());

            }

        }

        // ******************************************
        // * Step Environment Variable
        // ******************************************
        for (EnvironmentVariable eachEnvironmentVariable : this.m_StepHistory
                .getEnvironmentVariables()) {

            // To Prevent Declaration of Environment Variables with the Same
            // Name and their Subsequent Overwrite
            if (inLB4ProcessInfo.getEnvironmentVariables()
                    .containsKey(eachEnvironmentVariable.getKey())) {
                // Within the step's own list the first occurrence of a key also wins, because
                // later duplicates find it already present.
                continue;
            }

            inLB4ProcessInfo.addEnvironmentVariable(
                    eachEnvironmentVariable.getKey(),
                    eachEnvironmentVariable.getValue());

        }

    }

    /**
     * Waits for the process caller to finish. If a cancel request arrives first, it kills the
     * process named in the start file and reports how the kill went.
     */
    private EndProcessReasonTypeCode doWaitProcess(
            CancelController inCancelController,
            LB4ProcessCallBase inLB4ProcessCallBase,
            LB4ProcessInfo inLB4ProcessInfo) throws Exception {

        // *********************************************
        // * Wait for Start
        // *********************************************
        LB4ProcessStart tmpLB4ProcessStart = this.getLB4ProcessStart(
                inLB4ProcessInfo, inLB4ProcessCallBase);

        // *********************************************
        // * Wait for End
        // *********************************************
        long tmpProcessCheckTime = 0;

        // Polls every 500 ms. The exit check comes before the cancel check, so a caller that has
        // exited by the time both are checked counts as a normal end even if a cancel was
        // requested.
        while (true) {

            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                // ignore
            }

            // The time of the last poll is kept for the %PCT% placeholder in the kill arguments.
            tmpProcessCheckTime = DateTimeUtil.getNow();

            // Normal (Call Process Exit)
            if (inLB4ProcessCallBase.hasExited()) {

                // The caller's own exit code is checked against the agent's accepted list; any
                // other code fails the step with the caller's stdout and stderr in the message.
                if (!LB4CommandCall.checkReturnCD(
                        m_LB4AgentStarter.getINILB4AgentSRV()
                                .getProcessCallerAcceptReturnCDs(),
                        inLB4ProcessCallBase.getExitCode())) {

                    // {0} is the line separator and {1} to {3} are the exit code, stdout and
                    // stderr, so each section starts on its own line.
                    final String c_ExceptionMessageBase = "LB4ProcessCaller Error [ExitCode:{1}]"
                            + "{0}" + "StandardOutput:"
                            + "{0}{2}{0}StandardError:" + "{0}{3}{0}";

                    throw new StepErrorException(StringUtil.format(
                            c_ExceptionMessageBase, Constants.LINE_SEPARATOR,
                            inLB4ProcessCallBase.getExitCode(),
                            inLB4ProcessCallBase.getStandardOutput(),
                            inLB4ProcessCallBase.getStandardError()));

                }

                return EndProcessReasonTypeCode.NormalEnd;

            }

            // Cancel Request (Kill Process and Call Process)
            if (inCancelController.getCancelRequest()) {

                break;

            }

        }

        // *********************************************
        // * Check Process ID
        // *********************************************
        int tmpProcessId = tmpLB4ProcessStart.getProcessID();
        // A PID of zero or less means the start file gave no usable process ID, so no kill is
        // attempted and the end reason is KillError.
        if (tmpProcessId <= 0) {

            // *********************************************
            // * Kill Process
            // *********************************************
            HistoryLog.setKillStart(this, "PID=Unknown");
            // The kill-start record stored in the history folder is also inserted immediately, so
            // it appears during the run as well as being replayed by doResult.
            new HistoryLog(this, this.getHistoryIDFolder().getKillProcessStart())
                    .insert();

            HistoryLog.setKillError(this, "Could not get process Id to kill :"
                    + inLB4ProcessCallBase.getCommandWithArguments());

            return EndProcessReasonTypeCode.KillError;

        }

        // *********************************************
        // * Kill Process
        // *********************************************
        HistoryLog.setKillStart(this,
                "PID=" + String.valueOf(tmpProcessId));
        new HistoryLog(this, this.getHistoryIDFolder().getKillProcessStart())
                .insert();

        // Placeholders in the configured kill arguments are replaced literally. For example,
        // "%PID% %PCT%" with PID 4321 becomes "4321 " followed by the last poll time in
        // milliseconds.
        String tmpArguments = m_LB4AgentStarter.getINILB4AgentSRV()
                .getKillProcessArguments();

        tmpArguments = tmpArguments.replace("%PID%",
                String.valueOf(tmpProcessId));

        tmpArguments = tmpArguments.replace("%PCT%",
                String.valueOf(tmpProcessCheckTime));

        LB4CommandCall tmpKillCommandCall = new LB4CommandCall(
                m_LB4AgentStarter.getCallKillProcessModulePath(), tmpArguments);

        // If the kill module cannot be found, the configured kill module path is logged and the
        // process is left running.
        if (!tmpKillCommandCall.moduleFound()) {

            HistoryLog.setKillError(this,
                    "Kill Command Not Found :"
                            + m_LB4AgentStarter.getINILB4AgentSRV()
                                    .getKillProcessModulePath());

            return EndProcessReasonTypeCode.KillError;

        }

        tmpKillCommandCall.call();

        EndProcessReasonTypeCode tmpEndProcessReason;

        // Exit codes are classified in order: the accepted list gives Killed, the warning list
        // gives a warning record but still KillError, and anything else gives an error record and
        // KillError.
        if (LB4CommandCall.checkReturnCD(
                m_LB4AgentStarter.getINILB4AgentSRV()
                        .getKillProcessAcceptReturnCDs(),
                tmpKillCommandCall.getExitCode())) {

            HistoryLog.setKillComplete(this,
                    tmpKillCommandCall.getResultMessage());
            tmpEndProcessReason = EndProcessReasonTypeCode.Killed;

        } else if (LB4CommandCall.checkReturnCD(
                m_LB4AgentStarter.getINILB4AgentSRV()
                        .getKillProcessWarningReturnCDs(),
                tmpKillCommandCall.getExitCode())) {

            HistoryLog.setKillWarning(this,
                    tmpKillCommandCall.getResultMessage());
            tmpEndProcessReason = EndProcessReasonTypeCode.KillError;

        } else {

            HistoryLog.setKillError(this,
                    tmpKillCommandCall.getResultMessage());
            tmpEndProcessReason = EndProcessReasonTypeCode.KillError;

        }

        return tmpEndProcessReason;

    }

    /**
     * Polls for the start file. It sleeps before each read, the first one included, and gives up
     * after the configured number of retries.
     */
    private LB4ProcessStart getLB4ProcessStart(LB4ProcessInfo inLB4ProcessInfo,
            LB4ProcessCallBase inLB4ProcessCallBase) {

        // Trace with limit 3 and interval 1000 ms: reads 1 to 3 fail and raise the count to 1, 2
        // and 3 with three QueueWorker-710 warnings; read 4 fails with count 3, so an exception is
        // thrown after about 4 seconds.
        int tmpRetryCount = 0;
        int tmpRetryLimitCount = m_LB4AgentStarter.getINILB4AgentSRV()
                .getLB4ProcessStartReadRetryCount();

        int tmpRetryInterval = m_LB4AgentStarter.getINILB4AgentSRV()
                .getLB4ProcessStartReadRetryIntervalMilliseconds();

        LB4ProcessStart tmpLB4ProcessStart = null;

        while (true) {

            try {
                Thread.sleep(tmpRetryInterval);
            } catch (InterruptedException e) {
                // ignore
            }

            // The object is built once and refreshed afterwards, so every read checks the same
            // path.
            if (tmpLB4ProcessStart == null) {
                tmpLB4ProcessStart = new LB4ProcessStart(inLB4ProcessInfo);
            } else {
                tmpLB4ProcessStart.refresh();
            }

            if (tmpLB4ProcessStart.exists()) {
                return tmpLB4ProcessStart;
            }

            // If the caller exits without writing the file there is nothing to wait for, and null
            // is returned instead of retrying.
            if (inLB4ProcessCallBase.hasExited()) {
                return null;
            }

            if (tmpRetryCount >= tmpRetryLimitCount) {

                // QueueWorker-700 names the expected path before the step is failed with the same
                // path in its message.
                m_QueueInstance.writeErrorMessage("QueueWorker-700",
                        tmpLB4ProcessStart.getPath());

                final String c_ExceptionMessageBase = "LB4ProcessCaller Error"
                        + "{0}" + "LB4ProcessStart.ini Not Found : {1}"
                        + "{0}Check process status.";

                throw new StepErrorException(StringUtil.format(
                        c_ExceptionMessageBase, Constants.LINE_SEPARATOR,
                        tmpLB4ProcessStart.getPath()));

            } else {

                tmpRetryCount++;

                m_QueueInstance.writeWarningMessage("QueueWorker-710",
                        String.valueOf(tmpRetryInterval),
                        String.valueOf(tmpRetryCount),
                        tmpLB4ProcessStart.getPath());

            }

        }

    }

    /**
     * Fails the step when the start response lists step errors; a null or empty array means none.
     */
    private void doCheckStep(StepInstanceStartInfo inStepInstanceStartInfo) {

        if (inStepInstanceStartInfo.getStepErrors() == null) {
            return;
        }

        if (inStepInstanceStartInfo.getStepErrors().length == 0) {
            return;
        }

        StringBuffer tmpStringBuffer = new StringBuffer();

        // The message is "Step Error Found" followed by one line per error in the form
        // "code/description".
        tmpStringBuffer.append("Step Error Found");
        for (StepError eachError : inStepInstanceStartInfo.getStepErrors()) {

            tmpStringBuffer.append(Constants.LINE_SEPARATOR);

            tmpStringBuffer.append(eachError.getErrorCD());
            tmpStringBuffer.append("/");
            tmpStringBuffer.append(eachError.getErrorDescription());

        }

        String tmpEditedErrorMessage = tmpStringBuffer.toString();

        m_QueueInstance.writeWarningMessage("QueueWorker-610",
                tmpEditedErrorMessage, this.getWorkerInfo());

        // Thrown inside doRun's try, so the step ends as StepError_Environment with this text and
        // still moves to result.
        throw new StepErrorException(tmpEditedErrorMessage);

    }

    /**
     * Outcome of module preparation: result false means a cancel request interrupted it, and then
     * path and arguments stay null.
     */
    private class ModuleCheckResult {

        private boolean result = false;
        private String modulePath = null;
        private String arguments = null;

        private ModuleCheckResult(boolean inResult) {
            this(inResult, null, null);
        }

        private ModuleCheckResult(boolean inResult, String inModulePath,
                String inArguments) {
            result = inResult;
            modulePath = inModulePath;
            arguments = inArguments;
        }

    }

    /**
     * Resolves the module file and its built-in arguments by module type: Public and Private are
     * downloaded, Script is written to disk, and any other type is treated as a local file path.
     */
    private ModuleCheckResult doCheckModule(CancelController inCancelController)
            throws Exception {

        // *********************************************
        // * Module Download
        // *********************************************
        String tmpModulePath = null;
        String tmpArguments = null;

        // Public modules are fetched under the public owner, Private modules under the step's own
        // owner; both use the same download routine with their own log codes.
        if (m_StepHistory
                .getModuleTypeCode() == ModuleTypeCode.Public) {

            ModuleDownloadResult tmpModuleDownloadResult = this
                    .doModuleDownload(inCancelController,
                            LB4Environments.getPublicOwnerID(),
                            LB4Environments.getPublicOwnerCD(),
                            LB4MessageCD.PublicModuleDownloadStart,
                            LB4MessageCD.PublicModuleDownloadEnd,
                            LB4MessageCD.PublicModuleUnZIPStart,
                            LB4MessageCD.PublicModuleUnZIPEnd);

            if (!tmpModuleDownloadResult.result) {
                return new ModuleCheckResult(false);
            }

            tmpModulePath = tmpModuleDownloadResult.modulePath;
            tmpArguments = tmpModuleDownloadResult.argument;

        } else if (m_StepHistory.getModuleTypeCode() == ModuleTypeCode.Private) {

            ModuleDownloadResult tmpModuleDownloadResult = this
                    .doModuleDownload(inCancelController,
                            this.getINILB4Step().getOwnerID(),
                            this.getINILB4Step().getOwnerCD(),
                            LB4MessageCD.PrivateModuleDownloadStart,
                            LB4MessageCD.PrivateModuleDownloadEnd,
                            LB4MessageCD.PrivateModuleUnZIPStart,
                            LB4MessageCD.PrivateModuleUnZIPEnd);

            if (!tmpModuleDownloadResult.result) {
                return new ModuleCheckResult(false);
            }

            tmpModulePath = tmpModuleDownloadResult.modulePath;
            tmpArguments = tmpModuleDownloadResult.argument;

        } else if (m_StepHistory
                .getModuleTypeCode() == ModuleTypeCode.Script) {

            // The step's script lines are written as an .sh file, and the script's path becomes
            // the module path with empty arguments.
            File tmpScriptFile = this.doWriteScript("sh",
                    m_StepHistory.getScriptText());

            tmpModulePath = tmpScriptFile.getPath();

            tmpArguments = "";

        } else {

            // The local path must pass the Linux module-path check and is then resolved against
            // the agent's bin folder. Either failure throws StepErrorException, ending the step as
            // StepError_Environment.
            String tmpLocalFilePath = m_StepHistory.getModulePath();

            // Check Local File Path
            if (CodeUtil.checkLB4ModulePath_Linux(tmpLocalFilePath) != CodeUtil.CheckResultCode.OK) {

                throw new StepErrorException(
                        "Invalid Module Path : " + tmpLocalFilePath);

            }

            tmpModulePath = FileUtil.getModulePath(tmpLocalFilePath,
                    new String[] { LB4Environments.getBinFolderPath() });

            if (tmpModulePath == null) {

                throw new StepErrorException(
                        "Module Not Found : " + m_StepHistory.getModulePath());

            }

            tmpArguments = "";

        }

        return new ModuleCheckResult(true, tmpModulePath, tmpArguments);

    }

    /**
     * Download outcome for a library module; modulePath is set before any check, so it is filled
     * in even for cached or canceled downloads.
     */
    private class ModuleDownloadResult {
        private boolean result = false;
        private String modulePath = null;
        private String argument = null;
    }

    /**
     * Ensures the module version folder exists under the LIB folder, downloading and unzipping it
     * only when absent. It returns true on success or when the folder is cached, and false on
     * cancel.
     */
    private ModuleDownloadResult doModuleDownload(
            CancelController inCancelController, String inOwnerID,
            String inOwnerCD, LB4MessageCD inDownloadStart,
            LB4MessageCD inDownloadEnd, LB4MessageCD inUnZIPStart,
            LB4MessageCD inUnZIPEnd) throws Exception {

        // ******************************************
        // * Make Module VersionFolder Path
        // ******************************************
        String tmpModuleFolderPath = FileUtil.combinePath(
                m_LB4AgentStarter.getINILB4AgentENV().getLIBFolderInfo().getPath(),
                m_StepHistory.getModuleCD() + "_"
                        + m_StepHistory.getModuleID());

        // Folder layout is LIB/<ModuleCD>_<ModuleID>/<VersionString>_<VersionID>. For example,
        // module "calc" with ID "7", version "1.2" and version ID "9" gives ".../calc_7/1.2_9".
        String tmpModuleVersionFolderName = m_StepHistory
                .getModuleVersionString() + "_"
                + m_StepHistory.getModuleVersionID();

        String tmpModuleVersionFolderPath = FileUtil.combinePath(
                tmpModuleFolderPath, tmpModuleVersionFolderName);

        // ******************************************
        // * Result
        // ******************************************
        ModuleDownloadResult tmpResult = new ModuleDownloadResult();

        // The returned path is the version folder joined with the module-relative path from the
        // start info.
        tmpResult.modulePath = FileUtil.combinePath(tmpModuleVersionFolderPath,
                this.getModuleRelativePath());

        tmpResult.argument = "";

        // ******************************************
        // * Check Skip Decode
        // ******************************************
        if (this.getModuleSkipDataDecode()) {
            // The skip flags are copied into the step file before the cache check, so they apply
            // whether or not the module is downloaded now.
            this.getINILB4Step().setSkipDataDecode();
        }

        // ******************************************
        // * Check Skip Encode
        // ******************************************
        if (this.getModuleSkipDataEncode()) {
            this.getINILB4Step().setSkipDataEncode();
        }

        // ******************************************
        // * Check Module Exist
        // ******************************************
        LB4LockFile tmpLB4LockFile = new LB4LockFile(tmpModuleVersionFolderName,
                LB4LockFile.LockTargetTypeCode.Module);

        try {

            // The existence check, download, unzip and rename all run while this lock file is
            // held; the outermost finally releases it on every path.
            tmpLB4LockFile.createLockFile(true);

            File tmpDirectory = new File(tmpModuleVersionFolderPath);
            // An existing version folder is reused as-is; nothing is downloaded and no download
            // records are written.
            if (tmpDirectory.isDirectory()) {

                tmpResult.result = true;
                return tmpResult;

            }

            // Stays null until the ZIP path is built, so the finally below only deletes a file
            // this call named.
            File tmpZIPFileInfo = null;

            try {

                final String c_AdditionalStart = "Module:{1}" + "{0}"
                        + "Version:{2}";

                String tmpAdditionalStart = StringUtil.format(c_AdditionalStart,
                        Constants.LINE_SEPARATOR, m_StepHistory.getModuleCD(),
                        m_StepHistory.getModuleVersionString());

                // ******************************************
                // * Start Module Download
                // ******************************************
                HistoryLog tmpHistoryLog_Start = new HistoryLog(this,
                        inDownloadStart, LB4MessageTypeCode.Information,
                        tmpAdditionalStart);

                tmpHistoryLog_Start.insert();

                // ******************************************
                // * Get Data Access Information
                // ******************************************
                LB4APICall_GetModuleAccessInfo tmpAPIClient = new LB4APICall_GetModuleAccessInfo(
                        m_LB4AgentStarter);

                // Access credentials for storage are requested from the API for the step's owner;
                // the same call shape is used for data transfers.
                tmpAPIClient.setOwnerID(this.getINILB4Step().getOwnerID());

                APICallResult tmpAPICallResult = tmpAPIClient
                        .getModuleAccessInfo();

                AccessInfo tmpAccessInfo = (AccessInfo) ConvertMethod
                        .convertFromJson(tmpAPICallResult.getContentString(),
                                AccessInfo.class);

                // ******************************************
                // * Download Data
                // ******************************************
                String tmpZIPFileName = StringUtil.format(
                        HistoryIDFolder.getAgentTemp_ModuleDownloadFileName(),
                        m_StepHistory.getModuleID(),
                        m_StepHistory.getModuleVersionID());

                // The ZIP goes to this history's agent-temp module-download folder, named from the
                // module ID and version ID.
                String tmpZIPFilePath = FileUtil.combinePath(
                        this.getHistoryIDFolder()
                                .getAgentTemp_ModuleDownloadFolderInfo()
                                .getPath(),
                        tmpZIPFileName);

                tmpZIPFileInfo = new File(tmpZIPFilePath);

                DataDownload tmpDataDownload = null;

                tmpDataDownload = new DataDownload(inCancelController,
                        tmpAccessInfo.getAccessKey(),
                        tmpAccessInfo.getSecretAccessKey(),
                        tmpAccessInfo.getSystemName(),
                        tmpAccessInfo.getBucketName());

                // Transfer size, piece size and base key come from the start info; the bandwidth
                // cap comes from the API settings.
                tmpDataDownload.ready(inOwnerID, inOwnerCD,
                        m_StepHistory.getModuleID(),
                        m_StepHistory.getModuleVersionID(),
                        INILB4API.getInstance()
                                .getS3DownloadMaximumBandwidthMbps(),
                        m_ModulePieceSizeMB, m_ModuleBaseKey,
                        m_ModuleLength, tmpZIPFileInfo);

                tmpDataDownload.transport();

                // Cancel Request
                if (inCancelController.getCancelRequest()) {

                    tmpResult.result = false;
                    return tmpResult;

                }

                // ******************************************
                // * End Module Download
                // ******************************************
                String tmpAdditionalEnd = Func_Common.getMbpsString(
                        this.getModuleLength(),
                        tmpHistoryLog_Start.getStepHistoryLog().getMessageTime());

                HistoryLog tmpHistoryLog_End = new HistoryLog(this, inDownloadEnd,
                        LB4MessageTypeCode.Information, tmpAdditionalEnd);

                tmpHistoryLog_End.getStepHistoryLog()
                        .setModuleID(m_StepHistory.getModuleID());

                tmpHistoryLog_End.getStepHistoryLog()
                        .setModuleVersionID(m_StepHistory.getModuleVersionID());

                tmpHistoryLog_End.getStepHistoryLog().setModuleVersionString(
                        m_StepHistory.getModuleVersionString());

                tmpHistoryLog_End.getStepHistoryLog()
                        .setModuleCD(m_StepHistory.getModuleCD());

                tmpHistoryLog_End.getStepHistoryLog()
                        .setModuleName(m_StepHistory.getModuleName());

                tmpHistoryLog_End.getStepHistoryLog().setTransportStartTime(
                        tmpHistoryLog_Start.getStepHistoryLog().getMessageTime());

                tmpHistoryLog_End.getStepHistoryLog()
                        .setTransportLength(this.getModuleLength());

                tmpHistoryLog_End.insert();

                // ******************************************
                // * Check and Make Module Folder
                // ******************************************
                File tmpModuleFolder = new File(tmpModuleFolderPath);
                // Only the parent module folder is created here; the version folder appears solely
                // through the rename below.
                if (!tmpModuleFolder.isDirectory()) {
                    tmpModuleFolder.mkdirs();
                }

                // ******************************************
                // * UnZIP
                // ******************************************
                String tmpModuleVersionFolderPath_Temp = FileUtil.combinePath(
                        tmpModuleFolderPath,
                        "Temp_" + tmpModuleVersionFolderName);

                new HistoryLog(this, inUnZIPStart, LB4MessageTypeCode.Information,
                        tmpAdditionalStart).insert();

                try {

                    ZIPDecodeControl tmpZIPDecodeControl = null;
                    // Extracting into a Temp_ sibling and renaming afterwards means the version
                    // folder path never holds a partial extraction, so the cache check at the top
                    // only ever sees a complete folder.
                    tmpZIPDecodeControl = new ZIPDecodeControl(inCancelController,
                            tmpZIPFilePath);
                    tmpZIPDecodeControl
                            .unArchive(tmpModuleVersionFolderPath_Temp);

                    // Cancel Request
                    if (inCancelController.getCancelRequest()) {

                        tmpResult.result = false;
                        return tmpResult;

                    }

                    File tmpModuleVersionFolder = new File(
                            tmpModuleVersionFolderPath);

                    // A failed rename fails the step. The temp folder is then removed by the
                    // finally, and no version folder is left behind.
                    if (!new File(tmpModuleVersionFolderPath_Temp)
                            .renameTo(tmpModuleVersionFolder)) {

                        throw new StepErrorException(
                                "Module Not Found : " + tmpModuleVersionFolderPath);

                    }

                    // Permissions are applied to the whole new version folder; the second argument
                    // differs from the false used for single script files.
                    Func_Common.authorize(tmpModuleVersionFolder, true);

                } finally {

                    // Removes leftovers from a canceled, failed or interrupted extraction; after a
                    // successful rename the temp path no longer exists.
                    File tmpTempFolder = new File(tmpModuleVersionFolderPath_Temp);
                    if (tmpTempFolder.isDirectory()) {
                        FileUtil.deleteFolder(tmpTempFolder);
                    }

                }

                new HistoryLog(this, inUnZIPEnd, LB4MessageTypeCode.Information,
                        tmpAdditionalStart).insert();

                tmpResult.result = true;
                return tmpResult;

            } finally {

                // The downloaded ZIP is deleted on every exit from the download block, whether it
                // succeeded, was canceled or threw.
                if (tmpZIPFileInfo != null) {

                    if (tmpZIPFileInfo.isFile()) {

                        tmpZIPFileInfo.delete();

                    }

                }

            }

        } finally {

            tmpLB4LockFile.release();

        }

    }

    /**
     * Writes the lines to a fixed file, LB4Script.<extension>, in the agent temp folder using the
     * platform default charset, applies permissions and returns it. A second call would overwrite
     * the same file.
     */
    private File doWriteScript(String inFileExtension, String[] inStrings)
            throws ListFilesNullResultException {

        String tmpFileName = "LB4Script." + inFileExtension;

        String tmpScriptPath = FileUtil.combinePath(
                this.getHistoryIDFolder().getAgentTempFolderInfo().getPath(),
                tmpFileName);

        FileUtil.writeAllText(tmpScriptPath, Charset.defaultCharset(), inStrings);

        Func_Common.authorize(tmpScriptPath, false);

        return new File(tmpScriptPath);

    }

    /**
     * Downloads every upload produced by earlier steps when the step requests data download. It
     * returns true when done or not needed, and false on cancel; size limits throw.
     */
    private boolean doDataDownload(CancelController inCancelController)
            throws Exception {

        // ******************************************
        // * Check Data Download
        // ******************************************
        if (!m_StepHistory.getDataDownload()) {

            return true;

        }

        // ******************************************
        // * Call API
        // ******************************************
        LB4APICall_GetDataUploadSteps tmpAPIClient = new LB4APICall_GetDataUploadSteps(
                m_LB4AgentStarter);

        tmpAPIClient.setOwnerID(m_QueueInstance.getOwnerID());

        tmpAPIClient
                .setTaskInstanceID(m_QueueInstance.getTaskInstanceID());

        tmpAPIClient
                .setStepInstanceID(m_QueueInstance.getStepInstanceID());

        // The API returns the data transports of upload steps for this task instance.
        APICallResult tmpAPICallResult = tmpAPIClient.getDataUploadSteps();

        DataTransports tmpDataTransports = (DataTransports) ConvertMethod
                .convertFromJson(tmpAPICallResult.getContentString(),
                        DataTransports.class);

        // Sorted newest first by transport start time, then by step code, so files extracted later
        // into the shared download folder come from older transports.
        DataTransport[] tmpMembers = tmpDataTransports.getMembers();
        Arrays.sort(tmpMembers, new Comparator<DataTransport>() {
            @Override
            public int compare(DataTransport inX, DataTransport inY) {

                return QueueWorker.doCompareUploadDataTransport(inX, inY);

            }
        });

        // ******************************************
        // * Download Data
        // ******************************************
        m_TotalExtractedFileSize = 0;

        // Each transport's ZIP size is checked against the queue instance's maximum before it is
        // downloaded; the first one too large fails the whole step.
        for (DataTransport eachDataTransport : tmpMembers) {

            // Max ZIP File Size Check
            if (eachDataTransport
                    .getDataLength() > m_QueueInstance
                            .getMaximumDataDownloadZIPFileSize()) {

                throw new StepErrorException(
                        "Data Download ZIP File Maximum Error : "
                                + eachDataTransport.getStepCD());

            }

            // Stops at the first canceled transport; earlier ones stay in the download folder.
            if (!doDownload_One(inCancelController, eachDataTransport)) {
                return false;
            }

        }

        return true;

    }

    /**
     * Downloads one transport's ZIP, logs the start and end, and unless decoding is skipped
     * extracts it into the user-data download folder under the running size limit.
     */
    private boolean doDownload_One(CancelController inCancelController,
            DataTransport inDataTransport) throws Exception {

        // ******************************************
        // * Start LOG
        // ******************************************
        final String c_AdditionalStart = "Step:{0}/{1}";

        // Start text example: "Step:S01/" followed by the formatted size of the transport's data
        // length.
        String tmpAdditionalStart = StringUtil.format(c_AdditionalStart,
                inDataTransport.getStepCD(),
                Func_Common.getFileSizeString(inDataTransport.getDataLength()));

        HistoryLog tmpHistoryLog_Start = new HistoryLog(this,
                LB4MessageCD.DataDownloadStart, LB4MessageTypeCode.Information,
                tmpAdditionalStart);

        tmpHistoryLog_Start.insert();

        // ******************************************
        // * Get Data Access Information
        // ******************************************
        LB4APICall_GetDataAccessInfo tmpAPIClient = new LB4APICall_GetDataAccessInfo(
                m_LB4AgentStarter);

        tmpAPIClient.setOwnerID(this.getINILB4Step().getOwnerID());

        APICallResult tmpAPICallResult = tmpAPIClient.getDataAccessInfo();

        AccessInfo tmpAccessInfo = (AccessInfo) ConvertMethod
                .convertFromJson(tmpAPICallResult.getContentString(),
                        AccessInfo.class);

        // ******************************************
        // * Make ZIP File Path
        // ******************************************
        String tmpZIPFileName = StringUtil.format(
                HistoryIDFolder.getAgentTemp_DataDownloadFileName(),
                DateTimeUtil
                        .toUTCSaveDateTimeString(inDataTransport
                                .getTransportEndTime()),
                inDataTransport.getStepCD());

        // The temp ZIP name combines the transport's end time, formatted as a UTC string, with the
        // step code, so transports from different steps get distinct names.
        String tmpZIPFilePath = FileUtil.combinePath(this
                .getHistoryIDFolder().getAgentTemp_DataDownloadFolderInfo()
                .getPath(), tmpZIPFileName);

        File tmpZIPFileInfo = new File(tmpZIPFilePath);

        // ******************************************
        // * Download ZIP File
        // ******************************************
        DataDownload tmpDataDownload = null;

        tmpDataDownload = new DataDownload(inCancelController,
                tmpAccessInfo.getAccessKey(),
                tmpAccessInfo.getSecretAccessKey(),
                tmpAccessInfo.getSystemName(), tmpAccessInfo.getBucketName());

        // The object key is derived from owner, task instance and transport ID, and the piece size
        // and base key are taken from the transport record.
        tmpDataDownload.ready(this.getINILB4Step().getOwnerID(),
                this.getINILB4Step().getOwnerCD(),
                this.getINILB4Step().getTaskInstanceID(),
                inDataTransport.getDataTransportID(),
                INILB4API.getInstance().getS3DownloadMaximumBandwidthMbps(),
                inDataTransport.getPieceSizeMB(), inDataTransport.getBaseKey(),
                inDataTransport.getDataLength(), tmpZIPFileInfo);

        tmpDataDownload.transport();

        // ******************************************
        // * Cancel Request
        // ******************************************
        if (inCancelController.getCancelRequest()) {

            // On cancel no end record is written, and the partly or fully downloaded ZIP is left
            // in the temp folder.
            return false;

        }

        String tmpAdditionalEnd = Func_Common.getMbpsString(
                inDataTransport.getDataLength(),
                tmpHistoryLog_Start.getStepHistoryLog().getMessageTime());

        HistoryLog tmpHistoryLog_End = new HistoryLog(this,
                LB4MessageCD.DataDownloadEnd, LB4MessageTypeCode.Information,
                tmpAdditionalEnd);

        // The end record links the download to the uploading step instance, code, name and
        // transport ID.
        tmpHistoryLog_End.getStepHistoryLog()
                .setDataUploadStepInstanceID(inDataTransport.getStepInstanceID());

        tmpHistoryLog_End.getStepHistoryLog()
                .setDataUploadStepCD(inDataTransport.getStepCD());

        tmpHistoryLog_End.getStepHistoryLog()
                .setDataUploadStepName(inDataTransport.getStepName());

        tmpHistoryLog_End.getStepHistoryLog().setDataUploadDataTransportID(
                inDataTransport.getDataTransportID());

        tmpHistoryLog_End.getStepHistoryLog().setTransportStartTime(
                tmpHistoryLog_Start.getStepHistoryLog().getMessageTime());

        tmpHistoryLog_End.getStepHistoryLog()
                .setTransportLength(inDataTransport.getDataLength());

        tmpHistoryLog_End.insert();

        // ******************************************
        // * Skip
        // ******************************************
        if (this.getINILB4Step().getSkipDataDecode()) {
            // With decoding skipped, the ZIP stays in the agent-temp download folder unextracted,
            // and no size-limit check is made.
            return true;
        }

        // ******************************************
        // * UnZIP File
        // ******************************************

        new HistoryLog(this, LB4MessageCD.DataUnZIPStart,
                LB4MessageTypeCode.Information).insert();

        // UnZIP
        ZIPDecodeControl tmpZIPDecodeControl = null;
        // The extracted size is added before unarchiving, so the limit is enforced without writing
        // any files. For example, with a 100 MB maximum, transports of 60 MB and 50 MB fail on the
        // second.
        tmpZIPDecodeControl = new ZIPDecodeControl(inCancelController,
                tmpZIPFilePath);

        // Max Data Extracted Size
        m_TotalExtractedFileSize += tmpZIPDecodeControl.getExtractedFileSize();

        if (m_TotalExtractedFileSize > m_QueueInstance
                .getMaximumDataDownloadTotalSize()) {

            throw new StepErrorException("Data Download Extracted File Maximum Error");

        }

        // All transports extract into the same download folder, so with the sort above, older data
        // is written after newer data.
        tmpZIPDecodeControl.unArchive(this.getHistoryIDFolder()
                .getUserData_DownloadFolderInfo().getPath());

        // Delete ZIP File
        tmpZIPFileInfo.delete();

        // Cancel Request
        if (inCancelController.getCancelRequest()) {

            return false;

        }

        new HistoryLog(this, LB4MessageCD.DataUnZIPEnd,
                LB4MessageTypeCode.Information).insert();

        return true;

    }

    /**
     * Orders by transport start time descending, then by step code ascending. For example, times
     * 200 and 100 put the 200 transport first; equal times compare "A01" before "B01".
     */
    private static int doCompareUploadDataTransport(DataTransport inX,
            DataTransport inY) {

        if (inX.getTransportStartTime() < inY.getTransportStartTime()) {
            return 1;
        }
        if (inX.getTransportStartTime() > inY.getTransportStartTime()) {
            return -1;
        }

        return inX.getStepCD().compareTo(inY.getStepCD());

    }

    /**
     * Decides and records the step's end. The caller's process result is read only for a normal
     * end; the Killed and KillError cases map straight to canceled or cancel-failed.
     */
    private void doSetResult(CancelController inCancelController,
            EndProcessReasonTypeCode inEndProcessReason,
            LB4ProcessInfo inLB4ProcessInfo) {

        if (inEndProcessReason == EndProcessReasonTypeCode.NormalEnd) {

            // Reads the caller's result file and captured output through the process info that was
            // saved before the launch.
            LB4ProcessMessage tmpLB4RedirectMessage = new LB4ProcessMessage(
                    inLB4ProcessInfo);

            // An exception inside the caller is raised as StepErrorException, which doRun records
            // as StepError_Environment.
            if (tmpLB4RedirectMessage.getLB4ProcessResult()
                    .getExceptionOccurred()) {

                throw new StepErrorException("LB4ProcessCaller Exception"
                        + Constants.LINE_SEPARATOR
                        + tmpLB4RedirectMessage.getLB4ProcessResult()
                                .getExceptionMessage());

            }

            // The process-end record includes the exit code and both output streams, together with
            // their overflow parts.
            HistoryLog.setEndProcess(this, "",
                    tmpLB4RedirectMessage.getLB4ProcessResult().getExitCode(),
                    tmpLB4RedirectMessage.getStandardOutputMessage(),
                    tmpLB4RedirectMessage.getStandardOutputMessage_overflow(),
                    tmpLB4RedirectMessage.getStandardErrorOutputMessage(),
                    tmpLB4RedirectMessage
                            .getStandardErrorOutputMessage_overflow());

            // Checks run in a fixed order: return code, stderr, stdout expressions, cancel, then
            // complete. The first failing check decides the error code, so a bad return code hides
            // an output problem.
            if (doCheckBadReturnCD(tmpLB4RedirectMessage.getLB4ProcessResult()
                    .getExitCode())) {

                HistoryLog.setEndStep(this, LB4MessageCD.StepError_ReturnCD,
                        LB4MessageTypeCode.Error,
                        "ReturnCD:"
                                + tmpLB4RedirectMessage.getLB4ProcessResult()
                                        .getExitCode());

            } else if (doCheckBadStandardErrorOutputMessage(
                    tmpLB4RedirectMessage.getStandardErrorOutputMessage())) {

                HistoryLog
                        .setEndStep(
                                this,
                                LB4MessageCD.StepError_StandardErrorOutputMessage,
                                LB4MessageTypeCode.Error, "");

            } else if (doCheckBadStandardOutputMessage(
                    tmpLB4RedirectMessage.getStandardOutputMessage())) {

                HistoryLog.setEndStep(this,
                        LB4MessageCD.StepError_StandardOutputMessage,
                        LB4MessageTypeCode.Error, "");

            } else if (inCancelController.getCancelRequest()) {

                HistoryLog.setEndStep(this, LB4MessageCD.StepCanceled,
                        LB4MessageTypeCode.Error, "");

            } else {

                HistoryLog.setEndStep(this, LB4MessageCD.StepComplete,
                        LB4MessageTypeCode.Information, "");

                // A shutdown request is only recorded for a completed step, as a plain request or
                // as a rejection when the agent is set to reject shutdowns; doResult acts on this
                // record later.
                if (this.getINILB4Step()
                        .getShutdownRequest() != ShutdownRequestTypeCode.None) {

                    if (m_LB4AgentStarter.getINILB4AgentENV()
                            .getRejectShutdownByAgent()) {

                        HistoryLog.setShutdownRequest(this,
                                LB4MessageCD.RejectShutdownRequest,
                                LB4MessageTypeCode.Warning, "");

                    } else {

                        HistoryLog.setShutdownRequest(this,
                                LB4MessageCD.ShutdownRequest,
                                LB4MessageTypeCode.Warning,
                                "ShutdownRequest:"+this.getINILB4Step()
                                .getShutdownRequest().toString());

                    }

                }

            }

        } else {

            // A Killed outcome counts as a normal cancel, and every KillError outcome is reported
            // as a failed cancel.
            if (inEndProcessReason == EndProcessReasonTypeCode.Killed) {

                HistoryLog.setEndStep(this, LB4MessageCD.StepCanceled,
                        LB4MessageTypeCode.Error, "");

            } else {

                HistoryLog.setEndStep(this, LB4MessageCD.StepCancelFailed,
                        LB4MessageTypeCode.Error, "");

            }

        }

    }

    /**
     * An empty accepted list means any return code is fine. Otherwise a code is bad unless it is
     * listed; for example, with accepted {0, 1}, exit code 2 is bad.
     */
    private boolean doCheckBadReturnCD(int inReturnCD) {

        if (m_StepHistory.getAcceptReturnCDs().length == 0) {
            return false;
        }

        for (int eachAcceptReturnCD : m_StepHistory.getAcceptReturnCDs()) {

            if (inReturnCD == eachAcceptReturnCD) {

                return false;

            }

        }

        return true;

    }

    /**
     * Any non-empty stderr fails the step, but only when the step enables the stderr check.
     */
    private boolean doCheckBadStandardErrorOutputMessage(
            String inStandardErrorOutputMessage) {

        if (!m_StepHistory.getCheckStandardErrorOutput()) {
            return false;
        }

        if (StringUtil.isNullOrEmpty(inStandardErrorOutputMessage)) {
            return false;
        }

        return true;

    }

    /**
     * A non-empty complete expression must match the trimmed stdout, and a non-empty abort
     * expression must not match it. When both are set, the trimmed text is built once and shared.
     */
    private boolean doCheckBadStandardOutputMessage(String inStandardOutput) {

        // *********************************************************
        // * Variable
        // *********************************************************
        String tmpStandardOutput = null;

        // *********************************************************
        // * Check Complete
        // *********************************************************
        if (!StringUtil.isNullOrEmpty(m_StepHistory.getCompleteExpression())) {

            // The complete check runs first, so output that lacks the complete pattern fails even
            // if it would also match the abort pattern.
            tmpStandardOutput = this.doGetStandardOutput(inStandardOutput);

            if (!CheckMethod.checkRegularExpression(tmpStandardOutput,
                    m_StepHistory.getCompleteExpression(), true, true)) {

                return true;

            }

        }

        // *********************************************************
        // * Check Abort
        // *********************************************************
        if (!StringUtil.isNullOrEmpty(m_StepHistory.getAbortExpression())) {

            // Reuses the trimmed text if the complete check already built it; otherwise it is
            // built here for the abort check alone.
            if (tmpStandardOutput == null) {
                tmpStandardOutput = this.doGetStandardOutput(inStandardOutput);
            }

            if (CheckMethod.checkRegularExpression(tmpStandardOutput,
                    m_StepHistory.getAbortExpression(), true, true)) {

                return true;

            }

        }

        // *********************************************************
        // * Return Result
        // *********************************************************
        return false;

    }

    /**
     * Prepares stdout for matching. It first applies the regex slimming, then, if the text exceeds
     * the configured length in code points, keeps a head part and a tail part and drops the
     * middle.
     */
    private String doGetStandardOutput(String inStandardOutput) {

        String tmpStandardOutputSlimText = CheckMethod
                .getSlimText4RegularExpression(inStandardOutput);

        // Code points are counted rather than chars, so a surrogate pair counts once against the
        // length limit.
        int tmpCodePointCount = tmpStandardOutputSlimText.codePointCount(0,
                tmpStandardOutputSlimText.length());

        if (tmpCodePointCount <= m_LB4AgentStarter.getINILB4AgentSRV()
                .getStandardOutputExpressionLength()) {

            return tmpStandardOutputSlimText;

        }

        StringBuffer tmpResult = new StringBuffer();

        tmpResult.append(StringUtil.shrinkTextUseStringLength(
                tmpStandardOutputSlimText,
                m_LB4AgentStarter.getINILB4AgentSRV()
                        .getStandardOutputExpressionLength_Half()));

        // The tail begins where the text shrunk to (count minus half) ends. For example, 10,000
        // code points with a half of 2,000 start the tail after the first 8,000.
        int tmpOmitCodePointCount = tmpCodePointCount
                - m_LB4AgentStarter.getINILB4AgentSRV()
                        .getStandardOutputExpressionLength_Half();

        int tmpBackPosition = StringUtil.shrinkTextUseStringLength(
                tmpStandardOutputSlimText, tmpOmitCodePointCount).length();

        tmpResult.append(tmpStandardOutputSlimText.substring(tmpBackPosition));

        return tmpResult.toString();

    }

    /**
     * Result-mode handling. It checks that this node still owns the step, replays the stored log
     * records, uploads output for a completed step, decides on shutdown and moves the step file to
     * trash. Any exception returns the step to the queue.
     */
    private void doResult() {

        try {

            // *********************************************************
            // * Check Node Instance ID
            // *********************************************************
            if (!this.doCheckNodeInstanceID()) {

                // The server now names a different node instance for this history, so nothing is
                // replayed or uploaded and the step file goes straight to trash.
                this.writeWarningMessage("QueueWorker-320", this.getWorkerInfo());

                m_QueueInstance.getINILB4Step().move2Trash(true);

                return;

            }

            // *********************************************************
            // * Accept Cancel Log
            // *********************************************************
            if (this.getHistoryIDFolder().getAcceptCancelExists()) {

                // Records written to the history folder during the run are inserted now, in a
                // fixed order: accept-cancel, kill start, kill end, then process end.
                new HistoryLog(this, this.getHistoryIDFolder().getAcceptCancel())
                        .insert();

            }

            // *********************************************************
            // * Kill Process Start, End Log
            // *********************************************************
            if (this.getHistoryIDFolder().getKillProcessStartExists()) {

                new HistoryLog(this, this.getHistoryIDFolder().getKillProcessStart())
                        .insert();

            }

            if (this.getHistoryIDFolder().getKillProcessEndExists()) {

                new HistoryLog(this, this.getHistoryIDFolder().getKillProcessEnd())
                        .insert();

            }

            // *********************************************************
            // * Process Log
            // *********************************************************
            if (this.getHistoryIDFolder().getEndProcessExists()) {

                new HistoryLog(this, this.getHistoryIDFolder().getEndProcess())
                        .insert();

            }

            // *********************************************************
            // * Data Upload.
            // *********************************************************
            boolean tmpShutdownCheck = false;

            // Without an end-step record nothing is uploaded and no shutdown happens; the step is
            // still moved to trash.
            if (this.getHistoryIDFolder().getEndStepExists()) {

                // Only a StepComplete end allows upload and shutdown. A failed upload rewrites the
                // end step as canceled or data-overflow and cancels the shutdown check.
                if (this.getHistoryIDFolder().getEndStep()
                        .getMessageCD() == LB4MessageCD.StepComplete.getValue()) {

                    tmpShutdownCheck = true;

                    // *********************************************************
                    // * Result Complete. (Data Upload)
                    // *********************************************************
                    if (this.getINILB4Step().getDataUpload()) {

                        // The upload runs before the end-step record is inserted, so the inserted
                        // record reflects any change the upload caused.
                        DataUploadResult tmpUploadResult = this.doDataUpload();

                        if (tmpUploadResult != DataUploadResult.Complete) {

                            if (tmpUploadResult == DataUploadResult.Cancel) {

                                HistoryLog.setEndStep(this,
                                        LB4MessageCD.StepCanceled,
                                        LB4MessageTypeCode.Error, "");
                                tmpShutdownCheck = false;

                            } else {

                                HistoryLog.setEndStep(this,
                                        LB4MessageCD.StepError_DataOverflow,
                                        LB4MessageTypeCode.Error, "");
                                tmpShutdownCheck = false;

                            }

                        }

                    }

                }

                // *********************************************************
                // * Step Complete Log
                // *********************************************************
                HistoryLog tmpStepCompleteHistory = new HistoryLog(this,
                        this.getHistoryIDFolder().getEndStep());

                // The end-step record is stamped with the current time, so its time reflects the
                // end of result handling, including any upload.
                tmpStepCompleteHistory.getStepHistoryLog()
                        .setMessageTime(DateTimeUtil.getNow());

                tmpStepCompleteHistory.insert();

            }

            // *********************************************************
            // * Shutdown Request
            // *********************************************************
            if (tmpShutdownCheck) {

                // Shutdown needs both a complete step and a stored shutdown-request record; a
                // stored rejection is inserted and logged as QueueWorker-840, but stops the
                // shutdown.
                if (this.getHistoryIDFolder().getShutdownRequestExists()) {

                    HistoryLog tmpShutdownHistory = new HistoryLog(this,
                            this.getHistoryIDFolder().getShutdownRequest());

                    tmpShutdownHistory.getStepHistoryLog()
                            .setMessageTime(DateTimeUtil.getNow());

                    tmpShutdownHistory.insert();

                    // Reject Shutdown Request
                    if (this.getHistoryIDFolder()
                            .getShutdownRequest()
                            .getMessageCD() == LB4MessageCD.RejectShutdownRequest
                                    .getValue()) {

                        m_QueueInstance.writeWarningMessage("QueueWorker-840",
                                this.getINILB4Step().getShutdownRequest().toString());

                        tmpShutdownCheck = false;

                    }

                } else {

                    tmpShutdownCheck = false;

                }

            }

            // ******************************************
            // * Move to Trash
            // ******************************************
            this.getINILB4Step().move2Trash(true);

            // ******************************************
            // *  Shutdown Request
            // ******************************************
            if (tmpShutdownCheck) {

                // This runs only after the step file has been moved to trash, so the service is
                // stopped with the step already filed.
                m_LB4AgentStarter.setShutdownRequest(
                        this.getINILB4Step().getShutdownRequest());

                m_LB4AgentStarter.stopMyService();

            }

        } catch (Exception e1) {

            String tmpExceptionMessage = LB4UserException
                    .getExceptionMessage(e1);

            // On any failure the step file goes back to the queue folder instead of trash, and the
            // fatal message keeps the exception text.
            m_QueueInstance.writeFatalMessage("QueueWorker-997", this.getWorkerInfo(),
                    tmpExceptionMessage);

            // ******************************************
            // * Move to Queue
            // ******************************************
            this.getINILB4Step().move2Queue(false);

            return;

        }

    }

    /**
     * Asks the API for this step history and compares its node instance ID with this agent's own,
     * as sent in the start request.
     */
    private boolean doCheckNodeInstanceID() throws IOException {

        // ******************************************
        // * Call API Get_StepHistory
        // ******************************************
        LB4APICall_GetStepHistory tmpAPIClient = new LB4APICall_GetStepHistory(
                m_LB4AgentStarter);

        tmpAPIClient.setOwnerID(this.getINILB4Step().getOwnerID());

        tmpAPIClient.setTaskInstanceID(this.getINILB4Step().getTaskInstanceID());

        tmpAPIClient.setStepInstanceID(this.getINILB4Step().getStepInstanceID());

        tmpAPIClient.setStepHistoryID(this.getINILB4Step().getStepHistoryID());

        // ******************************************
        // * Call API
        // ******************************************
        APICallResult tmpAPICallResult = tmpAPIClient.getStepHistory();

        // ******************************************
        // * Check NodeInstanceID
        // ******************************************
        StepHistory tmpStepHistory = (StepHistory) ConvertMethod
                .convertFromJson(tmpAPICallResult.getContentString(),
                        StepHistory.class);

        // A node instance ID returned as null would throw NullPointerException here; that is
        // caught in doResult and sends the step back to the queue.
        if (!tmpStepHistory.getNodeInstanceID()
                .equals(m_LB4AgentStarter.getINILB4InstanceID().getNodeInstanceID())) {
            return false;
        }

        return true;

    }

    /**
     * Complete also covers the case of nothing to upload; Cancel and DataOverflow each cause
     * doResult to rewrite the end step.
     */
    private enum DataUploadResult {
        Complete, Cancel, DataOverflow,
    }

    /**
     * Zips the upload folder, or uses a prepared ZIP when encoding is skipped, checks its size and
     * uploads it under a new transport ID.
     */
    private DataUploadResult doDataUpload() throws Exception {

        // ******************************************
        // * ZIP
        // ******************************************
        File tmpZIPFileInfo = null;
        CancelController tmpCancelController = null;

        try {

            // A dedicated cancel controller is used here, because the run-mode controller was
            // closed when doRun finished.
            tmpCancelController = new CancelController(this);

            // Make DataTransportID
            String tmpDataTransportID = GUID.getGUID();

            // ZIP Archive
            ZIPArchiveResult tmpZIPArchiveResult = this.doZIPArchive(
                    tmpCancelController, tmpDataTransportID);

            // The file is captured before the result checks, so the finally can delete a ZIP left
            // by a canceled archive.
            tmpZIPFileInfo = tmpZIPArchiveResult.archiveFile;

            // Cancel Request
            if (!tmpZIPArchiveResult.result) {
                return DataUploadResult.Cancel;
            }

            // Empty (No Upload Data)
            if (tmpZIPFileInfo == null) {
                // A null archive with a success result means the upload folder was empty, or no
                // prepared ZIP existed.
                return DataUploadResult.Complete;
            }

            // Check Max Upload File Size
            if (tmpZIPFileInfo.length() > m_LB4AgentStarter.getINILB4AgentSRV()
                    .getMaximumUploadFileSize()) {

                // A ZIP larger than the agent's maximum upload size is not sent; the finally still
                // deletes it unless encoding was skipped.
                return DataUploadResult.DataOverflow;

            }

            // ******************************************
            // * Upload ZIP File
            // ******************************************
            boolean tmpResult = this.doUpload(tmpCancelController,
                    tmpDataTransportID, tmpZIPFileInfo);

            if (!tmpResult) {
                return DataUploadResult.Cancel;
            }

            return DataUploadResult.Complete;

        } finally {

            // Delete ZIP File
            if (!this.getINILB4Step().getSkipDataEncode()) {

                // When encoding is skipped the ZIP was not made here, so it is kept; otherwise it
                // is deleted on every exit.
                if (tmpZIPFileInfo != null) {

                    if (tmpZIPFileInfo.isFile()) {

                        tmpZIPFileInfo.delete();

                    }

                }

            }

            if (tmpCancelController != null) {

                try {
                    tmpCancelController.close();
                } catch (IOException e1) {
                    // ignore
                }

            }

        }

    }

    /**
     * Result of the archive step: result false means a cancel request came during zipping;
     * archiveFile null with result true means there is nothing to upload.
     */
    private class ZIPArchiveResult {

        private boolean result = false;
        private File archiveFile = null;

        private ZIPArchiveResult(boolean inResult, File inArchiveFile) {
            result = inResult;
            archiveFile = inArchiveFile;
        }

    }

    /**
     * Produces the ZIP to upload at the fixed name in the agent-temp upload folder. With encoding
     * skipped it only checks for a file there; otherwise it zips the upload folder and logs the
     * compression.
     */
    private ZIPArchiveResult doZIPArchive(CancelController inCancelController,
            String inDataTransportID) throws Exception {

        // ******************************************
        // * Result
        // ******************************************
        File tmpZIPFileInfo = null;

        // ******************************************
        // * ZIP File Path
        // ******************************************
        String tmpZIPFilePath = FileUtil.combinePath(this.getHistoryIDFolder()
                .getAgentTemp_DataUploadFolderInfo().getPath(),
                HistoryIDFolder.getAgentTemp_DataUploadFileName());

        // ******************************************
        // * Check Empty
        // ******************************************
        if (this.getINILB4Step().getSkipDataEncode()) {

            // With encoding skipped, a ZIP is expected at this path already; if there is none,
            // nothing is uploaded.
            tmpZIPFileInfo = new File(tmpZIPFilePath);
            if (!tmpZIPFileInfo.isFile()) {
                tmpZIPFileInfo = null;
            }

            return new ZIPArchiveResult(true, tmpZIPFileInfo);

        }

        // An upload folder with no entries returns success with a null archive, which doDataUpload
        // treats as Complete with nothing to upload.
        if (!this.doCheckUploadData()) {

            // The warning goes through the starter and gives the empty upload folder's path.
            m_LB4AgentStarter.writeWarningMessage("QueueWorker-300",
                    this.getHistoryIDFolder().getUserData_UploadFolderInfo().getPath());

            return new ZIPArchiveResult(true, tmpZIPFileInfo);

        }

        // ******************************************
        // * ZIP Data Folder
        // ******************************************
        new HistoryLog(this, LB4MessageCD.DataZIPStart,
                LB4MessageTypeCode.Information).insert();

        // The encoder is closed in a finally, so the ZIP file is released before its length is
        // read or it is deleted.
        ZIPEncodeControl tmpZIPEncodeControl = new ZIPEncodeControl(
                inCancelController, tmpZIPFilePath);

        try {

            tmpZIPEncodeControl
                    .archive(this.getHistoryIDFolder().getUserData_UploadFolderInfo());

        } finally {

            tmpZIPEncodeControl.close();

        }

        tmpZIPFileInfo = new File(tmpZIPFilePath);

        // Cancel Request
        if (inCancelController.getCancelRequest()) {
            // On cancel the file is still returned, so that doDataUpload's finally removes it.
            return new ZIPArchiveResult(false, tmpZIPFileInfo);
        }

        // Check ZIP File Size
        long tmpBeforeSize = doGetBeforeSize(
                this.getHistoryIDFolder().getUserData_UploadFolderInfo());

        // The rate is the ZIP size as a percentage of the uncompressed bytes. For example, a
        // 250-byte ZIP from 1,000 bytes gives 25.00 %. Because the division is done in double, an
        // uncompressed total of zero gives a non-finite value instead of an exception.
        double tmpRate = tmpZIPFileInfo.length();
        tmpRate *= 100;
        tmpRate /= tmpBeforeSize;

        // Result Message
        StringBuffer tmpStringBuffer = new StringBuffer();

        tmpStringBuffer.append("Before Compression : ");
        tmpStringBuffer.append(FileUtil.editFileSizeExtension(tmpBeforeSize));
        tmpStringBuffer.append(Constants.LINE_SEPARATOR);

        tmpStringBuffer.append("After Compression  : ");
        tmpStringBuffer
                .append(FileUtil.editFileSizeExtension(tmpZIPFileInfo.length()));
        tmpStringBuffer.append(Constants.LINE_SEPARATOR);

        tmpStringBuffer.append("Compression Rate   : ");
        tmpStringBuffer.append(StringUtil.format(tmpRate, "#,##0.00"));
        tmpStringBuffer.append(" %");

        // Insert Log
        new HistoryLog(this, LB4MessageCD.DataZIPEnd,
                LB4MessageTypeCode.Information, tmpStringBuffer.toString())
                        .insert();

        return new ZIPArchiveResult(true, tmpZIPFileInfo);

    }

    /**
     * Sums file lengths by recursing into subfolders first and then adding the files at this
     * level.
     */
    private long doGetBeforeSize(File inFolderInfo)
            throws ListFilesNullResultException {

        long tmpFileSize = 0;

        for (File eachFolderInfo : FileUtil.getDirectories(inFolderInfo)) {

            tmpFileSize += doGetBeforeSize(eachFolderInfo);

        }

        for (File eachFileInfo : FileUtil.getFiles(inFolderInfo)) {

            tmpFileSize += eachFileInfo.length();

        }

        return tmpFileSize;

    }

    /**
     * Uploads the ZIP under a fresh base key with configured bandwidth and piece size, and records
     * the transport details in the end record. It returns false on cancel.
     */
    private boolean doUpload(CancelController inCancelController,
            String inDataTransportID, File inZIPFileInfo) throws Exception {

        // ******************************************
        // * Start Log
        // ******************************************
        String tmpUploadStartAdditionalText = Func_Common
                .getFileSizeString(inZIPFileInfo.length());

        // The start record carries the transport ID and the ZIP's formatted size.
        HistoryLog tmpHistoryLog_Start = new HistoryLog(this,
                LB4MessageCD.DataUploadStart, LB4MessageTypeCode.Information,
                tmpUploadStartAdditionalText);

        tmpHistoryLog_Start.getStepHistoryLog().setDataTransportID(
                inDataTransportID);

        tmpHistoryLog_Start.insert();

        // ******************************************
        // * Get Data Access Information
        // ******************************************
        LB4APICall_GetDataAccessInfo tmpAPIClient = new LB4APICall_GetDataAccessInfo(
                m_LB4AgentStarter);

        tmpAPIClient.setOwnerID(this.getINILB4Step().getOwnerID());

        APICallResult tmpAPICallResult = tmpAPIClient.getDataAccessInfo();

        AccessInfo tmpAccessInfo = (AccessInfo) ConvertMethod
                .convertFromJson(tmpAPICallResult.getContentString(),
                        AccessInfo.class);

        // ******************************************
        // * Upload ZIP File
        // ******************************************
        String tmpBaseKey = GUID.getGUID();

        DataUpload tmpDataUpload = null;

        // The base key is a new GUID on each upload, separate from the transport ID, and it is
        // stored in the end record below.
        tmpDataUpload = new DataUpload(inCancelController,
                tmpAccessInfo.getAccessKey(),
                tmpAccessInfo.getSecretAccessKey(),
                tmpAccessInfo.getSystemName(), tmpAccessInfo.getBucketName());

        // The piece size for data comes from the API settings, not from the step; the upload
        // object reports the piece size and count it actually used.
        tmpDataUpload.ready(this.getINILB4Step().getOwnerID(),
                this.getINILB4Step().getOwnerCD(),
                this.getINILB4Step().getTaskInstanceID(), inDataTransportID,
                INILB4API.getInstance().getS3UploadMaximumBandwidthMbps(),
                INILB4API.getInstance().getS3UploadPieceSizeMB_Data(),
                tmpBaseKey, inZIPFileInfo.length(), inZIPFileInfo);

        tmpDataUpload.transport();

        // Cancel Request
        if (inCancelController.getCancelRequest()) {
            // On cancel the end record is not written.
            return false;
        }

        // ******************************************
        // * End Log
        // ******************************************
        String tmpUploadEndAdditionalText = Func_Common.getMbpsString(
                inZIPFileInfo.length(),
                tmpHistoryLog_Start.getStepHistoryLog().getMessageTime());

        HistoryLog tmpHistoryLog_End = new HistoryLog(this,
                LB4MessageCD.DataUploadEnd, LB4MessageTypeCode.Information,
                tmpUploadEndAdditionalText);

        StepHistoryLog tmpNewStepHistoryLog = tmpHistoryLog_End
                .getStepHistoryLog();

        // The end record stores the transport ID, base key, piece count and piece size;
        // doDownload_One reads a transport's base key and piece size when fetching data.
        tmpNewStepHistoryLog.setDataTransportID(inDataTransportID);

        tmpNewStepHistoryLog.setDataUploadBaseKey(tmpBaseKey);
        tmpNewStepHistoryLog.setDataUploadPieceCount(tmpDataUpload.getPieceCount());
        tmpNewStepHistoryLog.setDataUploadPieceSizeMB(tmpDataUpload.getPieceSizeMB());

        tmpNewStepHistoryLog.setTransportStartTime(
                tmpHistoryLog_Start.getStepHistoryLog().getMessageTime());
        tmpNewStepHistoryLog.setTransportLength(inZIPFileInfo.length());

        tmpHistoryLog_End.insert();

        return true;

    }

    /**
     * Returns true as soon as the upload folder has any file or subfolder, so a folder holding
     * only empty subfolders still counts as having data.
     */
    private boolean doCheckUploadData() throws ListFilesNullResultException {

        for (File eachFileInfo : FileUtility
                .listFilesAndDirectories(this.getHistoryIDFolder().getUserData_UploadFolderInfo())) {

            if (eachFileInfo.isFile()) {
                return true;
            }

            if (eachFileInfo.isDirectory()) {
                return true;
            }

        }

        return false;

    }

}
