/*
 * Holds the agent service settings from the INI file named by c_FileName, with one typed field per
 * key, all behind a single lazily created instance. On creation and on reload, a new INIFile is
 * opened in the folder that LB4Environments gives. doLoad then reads every key into its field,
 * passing each read a default value, and clears the change flags. Setters change only the
 * in-memory value and raise a per-key flag. save later writes just the flagged keys into the
 * INIFile, persists it and clears the flags. refresh reloads the fields only when the INIFile
 * reports that it refreshed, and any reload replaces unsaved edits.
 */
package com.sollerel.lb4.agent;

import com.sollerel.bridge.common.CSV;
import com.sollerel.bridge.common.INIFile;
import com.sollerel.lb4.resource.INIResource;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.lb4.util.FileUtil;

public class INILB4AgentSRV {
    /**
     * The instance is published through a volatile field so the double-checked locking in
     * getInstance works: without volatile, another thread could see a non-null reference to an
     * object whose fields doLoad has not finished filling.
     */
    private static volatile INILB4AgentSRV s_INIInstance;

    /**
     * The first call builds the instance, which reads the INI file in the constructor. Every later
     * call returns that same object without locking, so all callers share one set of fields and
     * change flags.
     */
    public static INILB4AgentSRV getInstance(){
        // This unlocked check is the fast path once the instance exists. It costs only a volatile
        // read, so later calls never wait on the class lock.
        if(s_INIInstance==null){
            synchronized(INILB4AgentSRV.class){
                // The check is repeated under the lock because two threads can both pass the outer
                // check. Without it, the second thread would build a second instance and read the
                // file again, replacing the first instance.
                if(s_INIInstance==null){
                    s_INIInstance=new INILB4AgentSRV();
                }
            }
        }
        return s_INIInstance;
    }

    /**
     * The file name is combined with LB4Environments.getINIFileFolderPath() in reload, and each
     * reload opens it again.
     */
    public static final String c_FileName="LB4AgentSRV.ini";

    /**
     * This is replaced by every reload. refresh and save act on whichever INIFile the last reload
     * created, so edits recorded in its records are lost if reload runs before save.
     */
    private INIFile m_INIFile;

    private static final String c_ServiceStartWaitSeconds_Boot="ServiceStartWaitSeconds_Boot";
    /**
     * Every setting follows this pattern: a key constant, a value field filled by doLoad, a
     * getter, a setter and an updated flag that save reads to decide whether to write the key
     * back.
     */
    private int m_ServiceStartWaitSeconds_Boot;
    public int getServiceStartWaitSeconds_Boot(){return m_ServiceStartWaitSeconds_Boot;}
    /**
     * The flag is raised only when the value actually changes, so setting the current value leaves
     * save with nothing to write. The flag is not lowered when a value is set back, though. Loaded
     * 60, set to 90 and then back to 60, the flag stays true and save writes 60.
     */
    public void setServiceStartWaitSeconds_Boot(int value){if(m_ServiceStartWaitSeconds_Boot!=value){m_ServiceStartWaitSeconds_Boot=value;m_UpdatedServiceStartWaitSeconds_Boot=true;}}
    private boolean m_UpdatedServiceStartWaitSeconds_Boot=false;

    private static final String c_ServiceStartWaitSeconds_Quick="ServiceStartWaitSeconds_Quick";
    private int m_ServiceStartWaitSeconds_Quick;
    public int getServiceStartWaitSeconds_Quick(){return m_ServiceStartWaitSeconds_Quick;}
    public void setServiceStartWaitSeconds_Quick(int value){if(m_ServiceStartWaitSeconds_Quick!=value){m_ServiceStartWaitSeconds_Quick=value;m_UpdatedServiceStartWaitSeconds_Quick=true;}}
    private boolean m_UpdatedServiceStartWaitSeconds_Quick=false;

    private static final String c_TagMaximumCount="TagMaximumCount";
    private int m_TagMaximumCount;
    public int getTagMaximumCount(){return m_TagMaximumCount;}
    public void setTagMaximumCount(int value){if(m_TagMaximumCount!=value){m_TagMaximumCount=value;m_UpdatedTagMaximumCount=true;}}
    private boolean m_UpdatedTagMaximumCount=false;

    private static final String c_StandardOutputMaximumLength="StandardOutputMaximumLength";
    private int m_StandardOutputMaximumLength;
    public int getStandardOutputMaximumLength(){return m_StandardOutputMaximumLength;}
    public void setStandardOutputMaximumLength(int value){if(m_StandardOutputMaximumLength!=value){m_StandardOutputMaximumLength=value;m_UpdatedStandardOutputMaximumLength=true;}}
    private boolean m_UpdatedStandardOutputMaximumLength=false;

    private static final String c_StandardErrorOutputMaximumLength="StandardErrorOutputMaximumLength";
    private int m_StandardErrorOutputMaximumLength;
    public int getStandardErrorOutputMaximumLength(){return m_StandardErrorOutputMaximumLength;}
    public void setStandardErrorOutputMaximumLength(int value){if(m_StandardErrorOutputMaximumLength!=value){m_StandardErrorOutputMaximumLength=value;m_UpdatedStandardErrorOutputMaximumLength=true;}}
    private boolean m_UpdatedStandardErrorOutputMaximumLength=false;

    private static final String c_LogMessageMaximumLength="LogMessageMaximumLength";
    private int m_LogMessageMaximumLength;
    public int getLogMessageMaximumLength(){return m_LogMessageMaximumLength;}
    public void setLogMessageMaximumLength(int value){if(m_LogMessageMaximumLength!=value){m_LogMessageMaximumLength=value;m_UpdatedLogMessageMaximumLength=true;}}
    private boolean m_UpdatedLogMessageMaximumLength=false;

    private static final String c_ThreadMaximumCount="ThreadMaximumCount";
    private int m_ThreadMaximumCount;
    public int getThreadMaximumCount(){return m_ThreadMaximumCount;}
    public void setThreadMaximumCount(int value){if(m_ThreadMaximumCount!=value){m_ThreadMaximumCount=value;m_UpdatedThreadMaximumCount=true;}}
    private boolean m_UpdatedThreadMaximumCount=false;

    private static final String c_WorkerThreadIntervalMilliseconds="WorkerThreadIntervalMilliseconds";
    private int m_WorkerThreadIntervalMilliseconds;
    public int getWorkerThreadIntervalMilliseconds(){return m_WorkerThreadIntervalMilliseconds;}
    public void setWorkerThreadIntervalMilliseconds(int value){if(m_WorkerThreadIntervalMilliseconds!=value){m_WorkerThreadIntervalMilliseconds=value;m_UpdatedWorkerThreadIntervalMilliseconds=true;}}
    private boolean m_UpdatedWorkerThreadIntervalMilliseconds=false;

    private static final String c_CheckEnqueueIntervalMilliseconds="CheckEnqueueIntervalMilliseconds";
    private int m_CheckEnqueueIntervalMilliseconds;
    public int getCheckEnqueueIntervalMilliseconds(){return m_CheckEnqueueIntervalMilliseconds;}
    public void setCheckEnqueueIntervalMilliseconds(int value){if(m_CheckEnqueueIntervalMilliseconds!=value){m_CheckEnqueueIntervalMilliseconds=value;m_UpdatedCheckEnqueueIntervalMilliseconds=true;}}
    private boolean m_UpdatedCheckEnqueueIntervalMilliseconds=false;

    private static final String c_CheckEnqueueSlowdownSeconds="CheckEnqueueSlowdownSeconds";
    private int m_CheckEnqueueSlowdownSeconds;
    public int getCheckEnqueueSlowdownSeconds(){return m_CheckEnqueueSlowdownSeconds;}
    public void setCheckEnqueueSlowdownSeconds(int value){if(m_CheckEnqueueSlowdownSeconds!=value){m_CheckEnqueueSlowdownSeconds=value;m_UpdatedCheckEnqueueSlowdownSeconds=true;}}
    private boolean m_UpdatedCheckEnqueueSlowdownSeconds=false;

    private static final String c_CheckEnqueueLongIntervalMilliseconds="CheckEnqueueLongIntervalMilliseconds";
    private int m_CheckEnqueueLongIntervalMilliseconds;
    public int getCheckEnqueueLongIntervalMilliseconds(){return m_CheckEnqueueLongIntervalMilliseconds;}
    public void setCheckEnqueueLongIntervalMilliseconds(int value){if(m_CheckEnqueueLongIntervalMilliseconds!=value){m_CheckEnqueueLongIntervalMilliseconds=value;m_UpdatedCheckEnqueueLongIntervalMilliseconds=true;}}
    private boolean m_UpdatedCheckEnqueueLongIntervalMilliseconds=false;

    private static final String c_CheckOwnerIntervalSeconds="CheckOwnerIntervalSeconds";
    private int m_CheckOwnerIntervalSeconds;
    public int getCheckOwnerIntervalSeconds(){return m_CheckOwnerIntervalSeconds;}
    public void setCheckOwnerIntervalSeconds(int value){if(m_CheckOwnerIntervalSeconds!=value){m_CheckOwnerIntervalSeconds=value;m_UpdatedCheckOwnerIntervalSeconds=true;}}
    private boolean m_UpdatedCheckOwnerIntervalSeconds=false;

    private static final String c_ResultRetryIntervalSeconds="ResultRetryIntervalSeconds";
    private int m_ResultRetryIntervalSeconds;
    public int getResultRetryIntervalSeconds(){return m_ResultRetryIntervalSeconds;}
    public void setResultRetryIntervalSeconds(int value){if(m_ResultRetryIntervalSeconds!=value){m_ResultRetryIntervalSeconds=value;m_UpdatedResultRetryIntervalSeconds=true;}}
    private boolean m_UpdatedResultRetryIntervalSeconds=false;

    private static final String c_WorkerCancelPollingSeconds="WorkerCancelPollingSeconds";
    private int m_WorkerCancelPollingSeconds;
    public int getWorkerCancelPollingSeconds(){return m_WorkerCancelPollingSeconds;}
    public void setWorkerCancelPollingSeconds(int value){if(m_WorkerCancelPollingSeconds!=value){m_WorkerCancelPollingSeconds=value;m_UpdatedWorkerCancelPollingSeconds=true;}}
    private boolean m_UpdatedWorkerCancelPollingSeconds=false;

    private static final String c_MoveFileRetryCount="MoveFileRetryCount";
    private int m_MoveFileRetryCount;
    public int getMoveFileRetryCount(){return m_MoveFileRetryCount;}
    public void setMoveFileRetryCount(int value){if(m_MoveFileRetryCount!=value){m_MoveFileRetryCount=value;m_UpdatedMoveFileRetryCount=true;}}
    private boolean m_UpdatedMoveFileRetryCount=false;

    private static final String c_MoveFileRetryIntervalMilliSeconds="MoveFileRetryIntervalMilliSeconds";
    private int m_MoveFileRetryIntervalMilliSeconds;
    public int getMoveFileRetryIntervalMilliSeconds(){return m_MoveFileRetryIntervalMilliSeconds;}
    public void setMoveFileRetryIntervalMilliSeconds(int value){if(m_MoveFileRetryIntervalMilliSeconds!=value){m_MoveFileRetryIntervalMilliSeconds=value;m_UpdatedMoveFileRetryIntervalMilliSeconds=true;}}
    private boolean m_UpdatedMoveFileRetryIntervalMilliSeconds=false;

    private static final String c_Remove_LogFileIntervalHours="Remove_LogFileIntervalHours";
    private int m_Remove_LogFileIntervalHours;
    public int getRemoveLogFileIntervalHours(){return m_Remove_LogFileIntervalHours;}
    public void setRemoveLogFileIntervalHours(int value){if(m_Remove_LogFileIntervalHours!=value){m_Remove_LogFileIntervalHours=value;m_UpdatedRemove_LogFileIntervalHours=true;}}
    private boolean m_UpdatedRemove_LogFileIntervalHours=false;

    private static final String c_Remove_LogFileKeepLimitDays="Remove_LogFileKeepLimitDays";
    private int m_Remove_LogFileKeepLimitDays;
    public int getRemoveLogFileKeepLimitDays(){return m_Remove_LogFileKeepLimitDays;}
    public void setRemoveLogFileKeepLimitDays(int value){if(m_Remove_LogFileKeepLimitDays!=value){m_Remove_LogFileKeepLimitDays=value;m_UpdatedRemove_LogFileKeepLimitDays=true;}}
    private boolean m_UpdatedRemove_LogFileKeepLimitDays=false;

    private static final String c_Remove_LB4FileLimitMinutes="Remove_LB4FileLimitMinutes";
    private int m_Remove_LB4FileLimitMinutes;
    public int getRemoveLB4FileLimitMinutes(){return m_Remove_LB4FileLimitMinutes;}
    public void setRemoveLB4FileLimitMinutes(int value){if(m_Remove_LB4FileLimitMinutes!=value){m_Remove_LB4FileLimitMinutes=value;m_UpdatedRemove_LB4FileLimitMinutes=true;}}
    private boolean m_UpdatedRemove_LB4FileLimitMinutes=false;

    private static final String c_Remove_LB4FileIntervalMinutes="Remove_LB4FileIntervalMinutes";
    private int m_Remove_LB4FileIntervalMinutes;
    public int getRemoveLB4FileIntervalMinutes(){return m_Remove_LB4FileIntervalMinutes;}
    public void setRemoveLB4FileIntervalMinutes(int value){if(m_Remove_LB4FileIntervalMinutes!=value){m_Remove_LB4FileIntervalMinutes=value;m_UpdatedRemove_LB4FileIntervalMinutes=true;}}
    private boolean m_UpdatedRemove_LB4FileIntervalMinutes=false;

    private static final String c_ProcessCallerModulePath="ProcessCallerModulePath";
    private String m_ProcessCallerModulePath;
    public String getProcessCallerModulePath(){return m_ProcessCallerModulePath;}
    /**
     * The path setters take the new value only when it differs from the held one, and only then
     * raise the flag for save.
     */
    public void setProcessCallerModulePath(String value){if(m_ProcessCallerModulePath!=value){m_ProcessCallerModulePath=value;m_UpdatedProcessCallerModulePath=true;}}
    private boolean m_UpdatedProcessCallerModulePath=false;

    private static final String c_ProcessCallerAcceptReturnCDs="ProcessCallerAcceptReturnCDs";
    private int [] m_ProcessCallerAcceptReturnCDs;
    public int [] getProcessCallerAcceptReturnCDs(){return m_ProcessCallerAcceptReturnCDs;}
    /**
     * The array setters raise the flag on every call with no comparison, so save always rewrites
     * the key after any call. The field keeps the array reference passed in, so the caller's later
     * changes to that array are what save serializes.
     */
    public void setProcessCallerAcceptReturnCDs(int [] value){m_ProcessCallerAcceptReturnCDs=value;m_UpdatedProcessCallerAcceptReturnCDs=true;}
    private boolean m_UpdatedProcessCallerAcceptReturnCDs=false;

    private static final String c_KillProcessModulePath="KillProcessModulePath";
    private String m_KillProcessModulePath;
    public String getKillProcessModulePath(){return m_KillProcessModulePath;}
    /**
     * Here the held string is compared with equals, so only a change in content raises the flag.
     * The call is made on the held value, so that value must not be null when the setter runs.
     */
    public void setKillProcessModulePath(String value){if(!m_KillProcessModulePath.equals(value)){m_KillProcessModulePath=value;m_UpdatedKillProcessModulePath=true;}}
    private boolean m_UpdatedKillProcessModulePath=false;

    private static final String c_KillProcessArguments="KillProcessArguments";
    private String m_KillProcessArguments;
    public String getKillProcessArguments(){return m_KillProcessArguments;}
    public void setKillProcessArguments(String value){if(!m_KillProcessArguments.equals(value)){m_KillProcessArguments=value;m_UpdatedKillProcessArguments=true;}}
    private boolean m_UpdatedKillProcessArguments=false;

    private static final String c_KillProcessAcceptReturnCDs="KillProcessAcceptReturnCDs";
    private int [] m_KillProcessAcceptReturnCDs;
    public int [] getKillProcessAcceptReturnCDs(){return m_KillProcessAcceptReturnCDs;}
    public void setKillProcessAcceptReturnCDs(int [] value){m_KillProcessAcceptReturnCDs=value;m_UpdatedKillProcessAcceptReturnCDs=true;}
    private boolean m_UpdatedKillProcessAcceptReturnCDs=false;

    private static final String c_KillProcessWarningReturnCDs="KillProcessWarningReturnCDs";
    private int [] m_KillProcessWarningReturnCDs;
    public int [] getKillProcessWarningReturnCDs(){return m_KillProcessWarningReturnCDs;}
    public void setKillProcessWarningReturnCDs(int [] value){m_KillProcessWarningReturnCDs=value;m_UpdatedKillProcessWarningReturnCDs=true;}
    private boolean m_UpdatedKillProcessWarningReturnCDs=false;

    private static final String c_ShutdownModulePath="ShutdownModulePath";
    private String m_ShutdownModulePath;
    public String getShutdownModulePath(){return m_ShutdownModulePath;}
    public void setShutdownModulePath(String value){if(!m_ShutdownModulePath.equals(value)){m_ShutdownModulePath=value;m_UpdatedShutdownModulePath=true;}}
    private boolean m_UpdatedShutdownModulePath=false;

    private static final String c_ShutdownArguments="ShutdownArguments";
    private String m_ShutdownArguments;
    public String getShutdownArguments(){return m_ShutdownArguments;}
    public void setShutdownArguments(String value){if(!m_ShutdownArguments.equals(value)){m_ShutdownArguments=value;m_UpdatedShutdownArguments=true;}}
    private boolean m_UpdatedShutdownArguments=false;

    private static final String c_ShutdownAcceptReturnCDs="ShutdownAcceptReturnCDs";
    private int [] m_ShutdownAcceptReturnCDs;
    public int [] getShutdownAcceptReturnCDs(){return m_ShutdownAcceptReturnCDs;}
    public void setShutdownAcceptReturnCDs(int [] value){m_ShutdownAcceptReturnCDs=value;m_UpdatedShutdownAcceptReturnCDs=true;}
    private boolean m_UpdatedShutdownAcceptReturnCDs=false;

    private static final String c_RestartModulePath="RestartModulePath";
    private String m_RestartModulePath;
    public String getRestartModulePath(){return m_RestartModulePath;}
    public void setRestartModulePath(String value){if(!m_RestartModulePath.equals(value)){m_RestartModulePath=value;m_UpdatedRestartModulePath=true;}}
    private boolean m_UpdatedRestartModulePath=false;

    private static final String c_RestartArguments="RestartArguments";
    private String m_RestartArguments;
    public String getRestartArguments(){return m_RestartArguments;}
    public void setRestartArguments(String value){if(!m_RestartArguments.equals(value)){m_RestartArguments=value;m_UpdatedRestartArguments=true;}}
    private boolean m_UpdatedRestartArguments=false;

    private static final String c_RestartAcceptReturnCDs="RestartAcceptReturnCDs";
    private int [] m_RestartAcceptReturnCDs;
    public int [] getRestartAcceptReturnCDs(){return m_RestartAcceptReturnCDs;}
    public void setRestartAcceptReturnCDs(int [] value){m_RestartAcceptReturnCDs=value;m_UpdatedRestartAcceptReturnCDs=true;}
    private boolean m_UpdatedRestartAcceptReturnCDs=false;

    private static final String c_PublicModuleStartTimeoutSeconds="PublicModuleStartTimeoutSeconds";
    private int m_PublicModuleStartTimeoutSeconds;
    public int getPublicModuleStartTimeoutSeconds(){return m_PublicModuleStartTimeoutSeconds;}
    public void setPublicModuleStartTimeoutSeconds(int value){if(m_PublicModuleStartTimeoutSeconds!=value){m_PublicModuleStartTimeoutSeconds=value;m_UpdatedPublicModuleStartTimeoutSeconds=true;}}
    private boolean m_UpdatedPublicModuleStartTimeoutSeconds=false;

    private static final String c_CancelRequestCheckWaitMilliseconds="CancelRequestCheckWaitMilliseconds";
    private int m_CancelRequestCheckWaitMilliseconds;
    public int getCancelRequestCheckWaitMilliseconds(){return m_CancelRequestCheckWaitMilliseconds;}
    public void setCancelRequestCheckWaitMilliseconds(int value){if(m_CancelRequestCheckWaitMilliseconds!=value){m_CancelRequestCheckWaitMilliseconds=value;m_UpdatedCancelRequestCheckWaitMilliseconds=true;}}
    private boolean m_UpdatedCancelRequestCheckWaitMilliseconds=false;

    private static final String c_MaximumUploadFileSizeMB="MaximumUploadFileSizeMB";
    private int m_MaximumUploadFileSizeMB;
    public int getMaximumUploadFileSizeMB(){return m_MaximumUploadFileSizeMB;}
    public void setMaximumUploadFileSizeMB(int value){if(m_MaximumUploadFileSizeMB!=value){m_MaximumUploadFileSizeMB=value;m_UpdatedMaximumUploadFileSizeMB=true;}}
    /**
     * The MB setting is turned into a long size by FileUtil.getFileSize with the MB unit, and the
     * result is computed on each call from the current field. A value changed through
     * setMaximumUploadFileSizeMB is reflected right away, even before save.
     */
    public long getMaximumUploadFileSize(){return FileUtil.getFileSize(getMaximumUploadFileSizeMB(),FileUtil.SizeUnit.MB);}
    private boolean m_UpdatedMaximumUploadFileSizeMB=false;

    private static final String c_StandardOutputExpressionLength="StandardOutputExpressionLength";
    private int m_StandardOutputExpressionLength;
    public int getStandardOutputExpressionLength(){return m_StandardOutputExpressionLength;}
    public void setStandardOutputExpressionLength(int value){if(m_StandardOutputExpressionLength!=value){m_StandardOutputExpressionLength=value;m_UpdatedStandardOutputExpressionLength=true;}}
    private boolean m_UpdatedStandardOutputExpressionLength=false;
    /**
     * This half is derived only inside doLoad, right after its source value is read.
     * setStandardOutputExpressionLength changes the full length but leaves this value as it was
     * until the next reload or successful refresh.
     */
    private int m_StandardOutputExpressionLength_Half;
    public int getStandardOutputExpressionLength_Half(){return m_StandardOutputExpressionLength_Half;}

    private static final String c_ModuleFolderShrinkIntervalMinutes="ModuleFolderShrinkIntervalMinutes";
    private int m_ModuleFolderShrinkIntervalMinutes;
    public int getModuleFolderShrinkIntervalMinutes(){return m_ModuleFolderShrinkIntervalMinutes;}
    public void setModuleFolderShrinkIntervalMinutes(int value){if(m_ModuleFolderShrinkIntervalMinutes!=value){m_ModuleFolderShrinkIntervalMinutes=value;m_UpdatedModuleFolderShrinkIntervalMinutes=true;}}
    private boolean m_UpdatedModuleFolderShrinkIntervalMinutes=false;

    private static final String c_LB4ProcessStartReadRetryIntervalMilliseconds="LB4ProcessStartReadRetryIntervalMilliseconds";
    private int m_LB4ProcessStartReadRetryIntervalMilliseconds;
    /**
     * This setting has a getter but no setter, so in the code shown it changes only by loading the
     * file again.
     */
    public int getLB4ProcessStartReadRetryIntervalMilliseconds(){return m_LB4ProcessStartReadRetryIntervalMilliseconds;}
    private boolean m_UpdatedLB4ProcessStartReadRetryIntervalMilliseconds=false;

    private static final String c_LB4ProcessStartReadRetryCount="LB4ProcessStartReadRetryCount";
    private int m_LB4ProcessStartReadRetryCount;
    /**
     * Like the retry interval above, this count is read-only from outside and changes only through
     * doLoad.
     */
    public int getLB4ProcessStartReadRetryCount(){return m_LB4ProcessStartReadRetryCount;}
    private boolean m_UpdatedLB4ProcessStartReadRetryCount=false;

    /**
     * The constructor is private so getInstance is the only way to create the object, and the file
     * is read before the instance is published.
     */
    private INILB4AgentSRV(){
        reload();
    }

    /**
     * Unlike refresh, this always builds a new INIFile and reloads every field, whether or not the
     * file changed. Unsaved setter changes and their flags are discarded because doLoad overwrites
     * the fields and clears the flags.
     */
    public final void reload(){
        // The two false flags are passed as they stand to the INIFile constructor, together with
        // the folder from LB4Environments and the fixed file name.
        m_INIFile=new INIFile(LB4Environments.getINIFileFolderPath(),c_FileName,false,false);

        doLoad();
    }

    /**
     * Reads every key in a fixed order from the current m_INIFile, each with its own default. If a
     * read throws, for example when doGetInts meets a non-numeric item, the fields after it keep
     * their old values and the flags are not cleared.
     */
    private void doLoad(){
        // The default is used as the setting when the record yields no value, here 60 for the boot
        // wait and 0 for the quick wait on the next line.
        m_ServiceStartWaitSeconds_Boot=m_INIFile.getINIRecord(c_ServiceStartWaitSeconds_Boot).getIntSingleValue(60);

        m_ServiceStartWaitSeconds_Quick=m_INIFile.getINIRecord(c_ServiceStartWaitSeconds_Quick).getIntSingleValue(0);

        m_TagMaximumCount=m_INIFile.getINIRecord(c_TagMaximumCount).getIntSingleValue(16);

        m_StandardOutputMaximumLength=m_INIFile.getINIRecord(c_StandardOutputMaximumLength).getIntSingleValue(1000000);

        m_StandardErrorOutputMaximumLength=m_INIFile.getINIRecord(c_StandardErrorOutputMaximumLength).getIntSingleValue(1000000);

        m_LogMessageMaximumLength=m_INIFile.getINIRecord(c_LogMessageMaximumLength).getIntSingleValue(1000000);

        // This default scales with the machine: with 4 available processors it comes to 4 * 16 =
        // 64 threads, and with 8 it comes to 128.
        m_ThreadMaximumCount=m_INIFile.getINIRecord(c_ThreadMaximumCount).getIntSingleValue(LB4Environments.availableProcessors()*16);

        m_WorkerThreadIntervalMilliseconds=m_INIFile.getINIRecord(c_WorkerThreadIntervalMilliseconds).getIntSingleValue(500);

        // Three enqueue settings come from here: a 10000 ms interval, a 600 s slowdown and a 30000
        // ms long interval. These are the defaults that apply when the file gives none.
        m_CheckEnqueueIntervalMilliseconds=m_INIFile.getINIRecord(c_CheckEnqueueIntervalMilliseconds).getIntSingleValue(10000);

        m_CheckEnqueueSlowdownSeconds=m_INIFile.getINIRecord(c_CheckEnqueueSlowdownSeconds).getIntSingleValue(600);

        m_CheckEnqueueLongIntervalMilliseconds=m_INIFile.getINIRecord(c_CheckEnqueueLongIntervalMilliseconds).getIntSingleValue(30000);

        m_CheckOwnerIntervalSeconds=m_INIFile.getINIRecord(c_CheckOwnerIntervalSeconds).getIntSingleValue(600);

        m_ResultRetryIntervalSeconds=m_INIFile.getINIRecord(c_ResultRetryIntervalSeconds).getIntSingleValue(300);

        m_WorkerCancelPollingSeconds=m_INIFile.getINIRecord(c_WorkerCancelPollingSeconds).getIntSingleValue(15);

        // By default a file move is retried 10 times with 500 ms between tries, so at most about
        // 5000 ms is spent waiting between attempts.
        m_MoveFileRetryCount=m_INIFile.getINIRecord(c_MoveFileRetryCount).getIntSingleValue(10);

        m_MoveFileRetryIntervalMilliSeconds=m_INIFile.getINIRecord(c_MoveFileRetryIntervalMilliSeconds).getIntSingleValue(500);

        // The log files are cleaned every 24 hours by default, and 5 days is the keep limit.
        m_Remove_LogFileIntervalHours=m_INIFile.getINIRecord(c_Remove_LogFileIntervalHours).getIntSingleValue(24);

        m_Remove_LogFileKeepLimitDays=m_INIFile.getINIRecord(c_Remove_LogFileKeepLimitDays).getIntSingleValue(5);

        // The two LB4 file settings are read interval first and limit second, the reverse of their
        // field order. The defaults are a 60 minute interval and a 240 minute limit.
        m_Remove_LB4FileIntervalMinutes=m_INIFile.getINIRecord(c_Remove_LB4FileIntervalMinutes).getIntSingleValue(60);

        m_Remove_LB4FileLimitMinutes=m_INIFile.getINIRecord(c_Remove_LB4FileLimitMinutes).getIntSingleValue(240);

        // Each script default is the named file joined to LB4Environments.getBinFolderPath() by
        // FileUtil.combinePath. The default therefore follows the bin folder at load time, and the
        // file can replace it with any path.
        m_ProcessCallerModulePath=m_INIFile.getINIRecord(c_ProcessCallerModulePath).getStringSingleValue(doGetDefault_ModulePath("LB4ProcessCaller.sh"));

        // Return-code lists are stored in the file as a single CSV string and turned into an int
        // array by doGetInts. The default "0" gives the one-element array {0}.
        m_ProcessCallerAcceptReturnCDs=doGetInts(m_INIFile.getINIRecord(c_ProcessCallerAcceptReturnCDs).getStringSingleValue("0"));

        m_KillProcessModulePath=m_INIFile.getINIRecord(c_KillProcessModulePath).getStringSingleValue(doGetDefault_ModulePath("LB4TaskKill.sh"));

        // The default argument template is passed through INIResource.getReplaceResourceString
        // before use. A value taken from the file is used exactly as read and is not passed
        // through that method here.
        m_KillProcessArguments=m_INIFile.getINIRecord(c_KillProcessArguments).getStringSingleValue(INIResource.getReplaceResourceString("%PID% %PCT%"));

        // Two lists are kept for the kill step. The accepted codes default to "0,4", which
        // doGetInts turns into the array {0, 4}, and the warning codes default to "8", which
        // becomes {8}.
        m_KillProcessAcceptReturnCDs=doGetInts(m_INIFile.getINIRecord(c_KillProcessAcceptReturnCDs).getStringSingleValue("0,4"));

        m_KillProcessWarningReturnCDs=doGetInts(m_INIFile.getINIRecord(c_KillProcessWarningReturnCDs).getStringSingleValue("8"));

        m_ShutdownModulePath=m_INIFile.getINIRecord(c_ShutdownModulePath).getStringSingleValue(doGetDefault_ModulePath("LB4Shutdown.sh"));

        m_ShutdownArguments=m_INIFile.getINIRecord(c_ShutdownArguments).getStringSingleValue(INIResource.getReplaceResourceString(""));

        m_ShutdownAcceptReturnCDs=doGetInts(m_INIFile.getINIRecord(c_ShutdownAcceptReturnCDs).getStringSingleValue("0"));

        m_RestartModulePath=m_INIFile.getINIRecord(c_RestartModulePath).getStringSingleValue(doGetDefault_ModulePath("LB4Restart.sh"));

        m_RestartArguments=m_INIFile.getINIRecord(c_RestartArguments).getStringSingleValue(INIResource.getReplaceResourceString(""));

        m_RestartAcceptReturnCDs=doGetInts(m_INIFile.getINIRecord(c_RestartAcceptReturnCDs).getStringSingleValue("0"));

        m_PublicModuleStartTimeoutSeconds=m_INIFile.getINIRecord(c_PublicModuleStartTimeoutSeconds).getIntSingleValue(30);

        m_CancelRequestCheckWaitMilliseconds=m_INIFile.getINIRecord(c_CancelRequestCheckWaitMilliseconds).getIntSingleValue(0);

        // The default is 512000 MB. getMaximumUploadFileSize turns it into a long size when asked.
        m_MaximumUploadFileSizeMB=m_INIFile.getINIRecord(c_MaximumUploadFileSizeMB).getIntSingleValue(512000);

        // The expression length defaults to 2000, and the half derived on the next line is then
        // 1000.
        m_StandardOutputExpressionLength=m_INIFile.getINIRecord(c_StandardOutputExpressionLength).getIntSingleValue(2000);
        // Integer division rounds down, so an odd length such as 2001 gives a half of 1000, and a
        // length of 1 gives 0.
        m_StandardOutputExpressionLength_Half=m_StandardOutputExpressionLength/2;

        m_ModuleFolderShrinkIntervalMinutes=m_INIFile.getINIRecord(c_ModuleFolderShrinkIntervalMinutes).getIntSingleValue(1440);

        m_LB4ProcessStartReadRetryIntervalMilliseconds=m_INIFile.getINIRecord(c_LB4ProcessStartReadRetryIntervalMilliseconds).getIntSingleValue(1000);

        m_LB4ProcessStartReadRetryCount=m_INIFile.getINIRecord(c_LB4ProcessStartReadRetryCount).getIntSingleValue(10);

        // The flags are cleared last so that the values just loaded are not treated as edits.
        // Without this step, the next save would write every loaded value, defaults included, back
        // to the file.
        doClearUpdate();
    }

    /**
     * The default script path is built by joining the bin folder with the given script file name.
     */
    private String doGetDefault_ModulePath(String inModuleFileName){
        return FileUtil.combinePath(LB4Environments.getBinFolderPath(),inModuleFileName);
    }

    /**
     * Splits a CSV string into items and parses each with Integer.parseInt, keeping their order.
     * An item that parseInt cannot read throws NumberFormatException out of doLoad. An empty item
     * list yields an empty array.
     */
    private int [] doGetInts(String inCSVString){
        CSV tmpCSV=new CSV();
        tmpCSV.setCSVString(inCSVString);
        // The array is sized from the item count before parsing, so it holds exactly one entry per
        // CSV item, duplicates included.
        int [] tmpInts=new int[tmpCSV.getItemList().size()];
        for(int i = 0; i < tmpInts.length; i++){
            tmpInts[i]=Integer.parseInt(tmpCSV.getItemList().get(i));
        }
        return tmpInts;
    }

    /**
     * This is the reverse of doGetInts: each int is written as decimal text into its slot and the
     * CSV class joins them. save uses it so that a list set as {0, 4} is stored in a form that
     * doGetInts can read back as {0, 4}.
     */
    private String doSetInts(int [] inInts){
        // The CSV is created with the array length because the loop below fills slots with set
        // rather than add. The item list must already hold inInts.length entries, or set would go
        // out of range.
        CSV tmpCSV=new CSV(inInts.length);
        for(int i = 0; i < inInts.length; i++){
            tmpCSV.getItemList().set(i,String.valueOf(inInts[i]));
        }
        return tmpCSV.getCSVString();
    }

    /**
     * Lowers the change flags listed here so that save writes nothing until a setter runs again.
     * doLoad and a completed save both call it last.
     */
    private void doClearUpdate(){
        m_UpdatedServiceStartWaitSeconds_Boot=false;
        m_UpdatedServiceStartWaitSeconds_Quick=false;
        m_UpdatedTagMaximumCount=false;
        m_UpdatedStandardOutputMaximumLength=false;
        m_UpdatedStandardErrorOutputMaximumLength=false;
        m_UpdatedLogMessageMaximumLength=false;
        m_UpdatedThreadMaximumCount=false;
        m_UpdatedWorkerThreadIntervalMilliseconds=false;
        m_UpdatedCheckEnqueueIntervalMilliseconds=false;
        m_UpdatedCheckEnqueueSlowdownSeconds=false;
        m_UpdatedCheckEnqueueLongIntervalMilliseconds=false;
        m_UpdatedCheckOwnerIntervalSeconds=false;
        m_UpdatedResultRetryIntervalSeconds=false;
        m_UpdatedWorkerCancelPollingSeconds=false;
        m_UpdatedMoveFileRetryCount=false;
        m_UpdatedMoveFileRetryIntervalMilliSeconds=false;
        m_UpdatedRemove_LogFileIntervalHours=false;
        m_UpdatedRemove_LogFileKeepLimitDays=false;
        m_UpdatedRemove_LB4FileIntervalMinutes=false;
        m_UpdatedRemove_LB4FileLimitMinutes=false;
        m_UpdatedProcessCallerModulePath=false;
        m_UpdatedProcessCallerAcceptReturnCDs=false;
        m_UpdatedKillProcessModulePath=false;
        m_UpdatedKillProcessArguments=false;
        m_UpdatedKillProcessAcceptReturnCDs=false;
        m_UpdatedKillProcessWarningReturnCDs=false;
        m_UpdatedShutdownModulePath=false;
        m_UpdatedShutdownArguments=false;
        m_UpdatedShutdownAcceptReturnCDs=false;
        m_UpdatedRestartModulePath=false;
        m_UpdatedRestartArguments=false;
        m_UpdatedRestartAcceptReturnCDs=false;
        m_UpdatedPublicModuleStartTimeoutSeconds=false;
        m_UpdatedCancelRequestCheckWaitMilliseconds=false;
        m_UpdatedMaximumUploadFileSizeMB=false;
        m_UpdatedStandardOutputExpressionLength=false;
        m_UpdatedModuleFolderShrinkIntervalMinutes=false;
    }

    /**
     * Reloads the fields only when m_INIFile.refresh() returns true. On false, the current values
     * and any pending unsaved edits are kept as they are. On true, doLoad overwrites the edits and
     * clears their flags.
     */
    public final void refresh(){
        if(!m_INIFile.refresh()){
            return;
        }
        doLoad();
    }

    /**
     * Copies only the flagged values into their INI records, then persists the file and clears the
     * flags. Keys never set since the last load are not written by this method. If m_INIFile.save
     * throws, the flags stay raised and a later save writes the same keys again.
     */
    public final void save(){
        // All keys are written in the same order as in doLoad. Int values are stored as decimal
        // text with String.valueOf, and a saved 90 is read back by getIntSingleValue on the next
        // load.
        if(m_UpdatedServiceStartWaitSeconds_Boot){
            m_INIFile.getINIRecord(c_ServiceStartWaitSeconds_Boot).setSingleValue(String.valueOf(m_ServiceStartWaitSeconds_Boot));
        }
        if(m_UpdatedServiceStartWaitSeconds_Quick){
            m_INIFile.getINIRecord(c_ServiceStartWaitSeconds_Quick).setSingleValue(String.valueOf(m_ServiceStartWaitSeconds_Quick));
        }
        if(m_UpdatedTagMaximumCount){
            m_INIFile.getINIRecord(c_TagMaximumCount).setSingleValue(String.valueOf(m_TagMaximumCount));
        }
        if(m_UpdatedStandardOutputMaximumLength){
            m_INIFile.getINIRecord(c_StandardOutputMaximumLength).setSingleValue(String.valueOf(m_StandardOutputMaximumLength));
        }
        if(m_UpdatedStandardErrorOutputMaximumLength){
            m_INIFile.getINIRecord(c_StandardErrorOutputMaximumLength).setSingleValue(String.valueOf(m_StandardErrorOutputMaximumLength));
        }
        if(m_UpdatedLogMessageMaximumLength){
            m_INIFile.getINIRecord(c_LogMessageMaximumLength).setSingleValue(String.valueOf(m_LogMessageMaximumLength));
        }
        if(m_UpdatedThreadMaximumCount){
            m_INIFile.getINIRecord(c_ThreadMaximumCount).setSingleValue(String.valueOf(m_ThreadMaximumCount));
        }
        if(m_UpdatedWorkerThreadIntervalMilliseconds){
            m_INIFile.getINIRecord(c_WorkerThreadIntervalMilliseconds).setSingleValue(String.valueOf(m_WorkerThreadIntervalMilliseconds));
        }
        if(m_UpdatedCheckEnqueueIntervalMilliseconds){
            m_INIFile.getINIRecord(c_CheckEnqueueIntervalMilliseconds).setSingleValue(String.valueOf(m_CheckEnqueueIntervalMilliseconds));
        }
        if(m_UpdatedCheckEnqueueSlowdownSeconds){
            m_INIFile.getINIRecord(c_CheckEnqueueSlowdownSeconds).setSingleValue(String.valueOf(m_CheckEnqueueSlowdownSeconds));
        }
        if(m_UpdatedCheckEnqueueLongIntervalMilliseconds){
            m_INIFile.getINIRecord(c_CheckEnqueueLongIntervalMilliseconds).setSingleValue(String.valueOf(m_CheckEnqueueLongIntervalMilliseconds));
        }
        if(m_UpdatedCheckOwnerIntervalSeconds){
            m_INIFile.getINIRecord(c_CheckOwnerIntervalSeconds).setSingleValue(String.valueOf(m_CheckOwnerIntervalSeconds));
        }
        if(m_UpdatedResultRetryIntervalSeconds){
            m_INIFile.getINIRecord(c_ResultRetryIntervalSeconds).setSingleValue(String.valueOf(m_ResultRetryIntervalSeconds));
        }
        if(m_UpdatedWorkerCancelPollingSeconds){
            m_INIFile.getINIRecord(c_WorkerCancelPollingSeconds).setSingleValue(String.valueOf(m_WorkerCancelPollingSeconds));
        }
        if(m_UpdatedMoveFileRetryCount){
            m_INIFile.getINIRecord(c_MoveFileRetryCount).setSingleValue(String.valueOf(m_MoveFileRetryCount));
        }
        if(m_UpdatedMoveFileRetryIntervalMilliSeconds){
            m_INIFile.getINIRecord(c_MoveFileRetryIntervalMilliSeconds).setSingleValue(String.valueOf(m_MoveFileRetryIntervalMilliSeconds));
        }
        if(m_UpdatedRemove_LogFileIntervalHours){
            m_INIFile.getINIRecord(c_Remove_LogFileIntervalHours).setSingleValue(String.valueOf(m_Remove_LogFileIntervalHours));
        }
        if(m_UpdatedRemove_LogFileKeepLimitDays){
            m_INIFile.getINIRecord(c_Remove_LogFileKeepLimitDays).setSingleValue(String.valueOf(m_Remove_LogFileKeepLimitDays));
        }
        if(m_UpdatedRemove_LB4FileIntervalMinutes){
            m_INIFile.getINIRecord(c_Remove_LB4FileIntervalMinutes).setSingleValue(String.valueOf(m_Remove_LB4FileIntervalMinutes));
        }
        if(m_UpdatedRemove_LB4FileLimitMinutes){
            m_INIFile.getINIRecord(c_Remove_LB4FileLimitMinutes).setSingleValue(String.valueOf(m_Remove_LB4FileLimitMinutes));
        }
        if(m_UpdatedProcessCallerModulePath){
            // Strings are handed to their records unchanged, with no default substitution or
            // template replacement applied on the way out.
            m_INIFile.getINIRecord(c_ProcessCallerModulePath).setSingleValue(m_ProcessCallerModulePath);
        }
        if(m_UpdatedProcessCallerAcceptReturnCDs){
            // Array settings are turned back into one CSV string by doSetInts before they are
            // stored in a single record.
            m_INIFile.getINIRecord(c_ProcessCallerAcceptReturnCDs).setSingleValue(doSetInts(m_ProcessCallerAcceptReturnCDs));
        }
        if(m_UpdatedKillProcessModulePath){
            m_INIFile.getINIRecord(c_KillProcessModulePath).setSingleValue(m_KillProcessModulePath);
        }
        if(m_UpdatedKillProcessArguments){
            m_INIFile.getINIRecord(c_KillProcessArguments).setSingleValue(m_KillProcessArguments);
        }
        if(m_UpdatedKillProcessAcceptReturnCDs){
            m_INIFile.getINIRecord(c_KillProcessAcceptReturnCDs).setSingleValue(doSetInts(m_KillProcessAcceptReturnCDs));
        }
        if(m_UpdatedKillProcessWarningReturnCDs){
            m_INIFile.getINIRecord(c_KillProcessWarningReturnCDs).setSingleValue(doSetInts(m_KillProcessWarningReturnCDs));
        }
        if(m_UpdatedShutdownModulePath){
            m_INIFile.getINIRecord(c_ShutdownModulePath).setSingleValue(m_ShutdownModulePath);
        }
        if(m_UpdatedShutdownArguments){
            m_INIFile.getINIRecord(c_ShutdownArguments).setSingleValue(m_ShutdownArguments);
        }
        if(m_UpdatedShutdownAcceptReturnCDs){
            m_INIFile.getINIRecord(c_ShutdownAcceptReturnCDs).setSingleValue(doSetInts(m_ShutdownAcceptReturnCDs));
        }
        if(m_UpdatedRestartModulePath){
            m_INIFile.getINIRecord(c_RestartModulePath).setSingleValue(m_RestartModulePath);
        }
        if(m_UpdatedRestartArguments){
            m_INIFile.getINIRecord(c_RestartArguments).setSingleValue(m_RestartArguments);
        }
        if(m_UpdatedRestartAcceptReturnCDs){
            m_INIFile.getINIRecord(c_RestartAcceptReturnCDs).setSingleValue(doSetInts(m_RestartAcceptReturnCDs));
        }
        if(m_UpdatedPublicModuleStartTimeoutSeconds){
            m_INIFile.getINIRecord(c_PublicModuleStartTimeoutSeconds).setSingleValue(String.valueOf(m_PublicModuleStartTimeoutSeconds));
        }
        if(m_UpdatedCancelRequestCheckWaitMilliseconds){
            m_INIFile.getINIRecord(c_CancelRequestCheckWaitMilliseconds).setSingleValue(String.valueOf(m_CancelRequestCheckWaitMilliseconds));
        }
        if(m_UpdatedMaximumUploadFileSizeMB){
            m_INIFile.getINIRecord(c_MaximumUploadFileSizeMB).setSingleValue(String.valueOf(m_MaximumUploadFileSizeMB));
        }
        if(m_UpdatedStandardOutputExpressionLength){
            m_INIFile.getINIRecord(c_StandardOutputExpressionLength).setSingleValue(String.valueOf(m_StandardOutputExpressionLength));
        }
        if(m_UpdatedModuleFolderShrinkIntervalMinutes){
            m_INIFile.getINIRecord(c_ModuleFolderShrinkIntervalMinutes).setSingleValue(String.valueOf(m_ModuleFolderShrinkIntervalMinutes));
        }
        // These last two flags have no setter and are not lowered by doClearUpdate, so whatever
        // value they hold decides whether these keys are written on every save.
        if(m_UpdatedLB4ProcessStartReadRetryIntervalMilliseconds){
            m_INIFile.getINIRecord(c_LB4ProcessStartReadRetryIntervalMilliseconds).setSingleValue(String.valueOf(m_LB4ProcessStartReadRetryIntervalMilliseconds));
        }
        if(m_UpdatedLB4ProcessStartReadRetryCount){
            m_INIFile.getINIRecord(c_LB4ProcessStartReadRetryCount).setSingleValue(String.valueOf(m_LB4ProcessStartReadRetryCount));
        }

        // The records changed above are only in memory until this call persists the INIFile, and
        // the string given is passed to that save.
        m_INIFile.save("LB4 Linux");

        // The flags are cleared only after the file save returns, so a save that throws leaves
        // them set for the next attempt.
        doClearUpdate();
    }
}
