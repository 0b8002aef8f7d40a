/*
 * Carries one step instance that Gson decodes from JSON into private fields named by
 * @SerializedName. There are no setters, so the values come only from deserialization. Most
 * getters return fields as they are. A few convert: the ModuleType and StepStatus ints are mapped
 * to enums through ModuleTypeCode and StepStatusTypeCode, and the script lines and environment
 * variables are copied from lists into new arrays. isLibraryModule and isCloseStatus ask the same
 * enum classes to classify the raw ints, and the previous and next step lists hold StepRelayInfo
 * entries.
 */
package com.sollerel.lb4.rest.lb4api.json;

import com.sollerel.lb4.enums.ModuleTypeCode;
import com.sollerel.lb4.enums.StepStatusTypeCode;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Step instance
 */
public class StepInstance extends AbstractEntity {

    //////////////////////////////////////////////////
    // JSON members
    //////////////////////////////////////////////////

    @SerializedName("TaskID")
    private String taskID;
    @SerializedName("TaskCD")
    private String taskCD;
    @SerializedName("TaskName")
    private String taskName;
    @SerializedName("StepInstanceID")
    private String stepInstanceID;
    @SerializedName("StepID")
    private String stepID;
    @SerializedName("StepCD")
    private String stepCD;
    @SerializedName("StepName")
    private String stepName;
    @SerializedName("TaskInstanceID")
    private String taskInstanceID;
    /**
     * Raw int code; getModuleTypeCode and isLibraryModule interpret it through ModuleTypeCode, and
     * a missing key leaves it at 0.
     */
    @SerializedName("ModuleType")
    private int moduleType;
    @SerializedName("AgentType")
    private int agentType;
    @SerializedName("RunNodeType")
    private int runNodeType;
    @SerializedName("ModuleID")
    private String moduleID;
    @SerializedName("ModulePath")
    private String modulePath;
    /**
     * Gson fills this list from a JSON array of strings; getScriptText copies it into an array,
     * which requires the list to be non-null.
     */
    @SerializedName("ScriptText")
    private List<String> scriptText;
    @SerializedName("ScriptType")
    private int scriptType;
    @SerializedName("Arguments")
    private String arguments;
    /**
     * Same list handling as ScriptText: getEnvironmentVariables converts it and needs it to be
     * non-null.
     */
    @SerializedName("EnvironmentVariables")
    private List<EnvironmentVariable> environmentVariables;
    @SerializedName("StartPendingTimeMinutes")
    private int startPendingTimeMinutes;
    @SerializedName("StandardOutputEncoding")
    private int standardOutputEncoding;
    @SerializedName("StandardErrorOutputEncoding")
    private int standardErrorOutputEncoding;
    /**
     * A JSON int array held as is; getAcceptReturnCDs hands out this same array, so a caller that
     * writes into it changes this instance.
     */
    @SerializedName("AcceptReturnCDs")
    private int[] acceptReturnCDs;
    @SerializedName("CompleteExpression")
    private String completeExpression;
    @SerializedName("AbortExpression")
    private String AbortExpression;
    /**
     * Kept as text, unlike the overflow and skip flags in the other classes here that are parsed
     * to boolean; getCheckStandardErrorOutput returns the raw string and leaves any parsing to the
     * caller.
     */
    @SerializedName("CheckStandardErrorOutput")
    private String checkStandardErrorOutput;
    /**
     * Timeout settings for the waiting and running phases, each split into a _1st and a _Repeat
     * value; all are primitive ints, so absent keys read as 0.
     */
    @SerializedName("WaitingTimeoutMinutes_1st")
    private int waitingTimeoutMinutes_1st;
    @SerializedName("WaitingTimeoutMinutes_Repeat")
    private int waitingTimeoutMinutes_Repeat;
    @SerializedName("RunningTimeoutMinutes_1st")
    private int runningTimeoutMinutes_1st;
    @SerializedName("RunningTimeoutMinutes_Repeat")
    private int runningTimeoutMinutes_Repeat;
    @SerializedName("ShutdownRequest")
    private int shutdownRequest;
    @SerializedName("AccessKeyType")
    private int accessKeyType;
    @SerializedName("AccessKeyID")
    private String accessKeyID;
    @SerializedName("DataDownload")
    private String dataDownload;
    @SerializedName("DataUpload")
    private String dataUpload;
    @SerializedName("LastStepHistoryID")
    private String lastStepHistoryID;
    /**
     * Raw status code; getStepStatusTypeCode maps it to StepStatusTypeCode and isCloseStatus
     * classifies it.
     */
    @SerializedName("StepStatus")
    private int stepStatus;
    @SerializedName("StatusUpdateTime")
    private long statusUpdateTime;
    /**
     * The JSON key is ScduleTime while the field and getter say schedule; the annotation string is
     * what must match incoming JSON, so keep it as spelled.
     */
    @SerializedName("ScduleTime")
    private long scheduleTime;
    @SerializedName("NextTimeout")
    private long nextTimeout;
    @SerializedName("StatusTimeoutCount")
    private int statusTimeoutCount;
    @SerializedName("TimeoutNotification")
    private String timeoutNotification;
    /**
     * Also textual: getInPause returns the string without parsing it.
     */
    @SerializedName("InPause")
    private String inPause;
    @SerializedName("PauseEffectiveTime")
    private long pauseEffectiveTime;
    @SerializedName("ChangeStatusFunction")
    private int changeStatusFunction;
    @SerializedName("ChangeStatusTime")
    private long changeStatusTime;
    @SerializedName("ChangeStatusReturnCD")
    private int changeStatusReturnCD;
    /**
     * Both target lists are returned by their getters as the live list references, and each is
     * null when the JSON lacked its key.
     */
    @SerializedName("TargetTags")
    private List<String> targetTags;
    @SerializedName("TargetNodeCDs")
    private List<String> targetNodeCDs;
    /**
     * Each StepRelayInfo names a linked step by StepID and StepCD, together with a SelectReturnCDs
     * array.
     */
    @SerializedName("PreviousSteps")
    private List<StepRelayInfo> previousSteps;
    @SerializedName("NextSteps")
    private List<StepRelayInfo> nextSteps;

    //////////////////////////////////////////////////
    // methods
    //////////////////////////////////////////////////

    /**
     * @return EnvironmentVariable[]
     */
    public EnvironmentVariable[] getEnvironmentVariables() {
        // Copies the list into a new array of matching size; the array is separate from the list,
        // but the EnvironmentVariable objects are shared. Throws NullPointerException when
        // EnvironmentVariables was absent, unlike StepInstanceStartInfo.getStepErrors, which
        // returns an empty array.
        return environmentVariables.toArray(new EnvironmentVariable[environmentVariables.size()]);
    }

    /**
     * @return TaskID
     */
    public String getTaskID() {
        return taskID;
    }

    /**
     * @return TaskCD
     */
    public String getTaskCD() {
        return taskCD;
    }

    /**
     * @return TaskName
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * @return StepInstanceID
     */
    public String getStepInstanceID() {
        return stepInstanceID;
    }

    /**
     * @return StepID
     */
    public String getStepID() {
        return stepID;
    }

    /**
     * @return StepCD
     */
    public String getStepCD() {
        return stepCD;
    }

    /**
     * @return StepName
     */
    public String getStepName() {
        return stepName;
    }

    /**
     * @return TaskInstanceID
     */
    public String getTaskInstanceID() {
        return taskInstanceID;
    }

    /**
     * @return ModuleType
     */
    public int getModuleType() {
        return moduleType;
    }

    /**
     * @return ModuleType
     */
    public ModuleTypeCode getModuleTypeCode() {
        // Converts on every call instead of caching the result; what getEnum returns for a code it
        // does not know is decided inside ModuleTypeCode.
        return ModuleTypeCode.getEnum(moduleType);
    }

    /**
     * @return AgentType
     */
    public int getAgentType() {
        return agentType;
    }

    /**
     * @return RunNodeType
     */
    public int getRunNodeType() {
        return runNodeType;
    }

    /**
     * @return ModuleID
     */
    public String getModuleID() {
        return moduleID;
    }

    /**
     * @return ModulePath
     */
    public String getModulePath() {
        return modulePath;
    }

    /**
     * @return ScriptText
     */
    public String[] getScriptText() {
        // Same list-to-array copy as getEnvironmentVariables; for example, a list of three lines
        // gives a String[3] in the same order. A missing ScriptText key makes it throw.
        return scriptText.toArray(new String[scriptText.size()]);
    }

    /**
     * @return ScriptType
     */
    public int getScriptType() {
        return scriptType;
    }

    /**
     * @return Arguments
     */
    public String getArguments() {
        return arguments;
    }

    /**
     * @return StartPendingTimeMinutes
     */
    public int getStartPendingTimeMinutes() {
        return startPendingTimeMinutes;
    }

    /**
     * @return StandardOutputEncoding
     */
    public int getStandardOutputEncoding() {
        return standardOutputEncoding;
    }

    /**
     * @return StandardErrorOutputEncoding
     */
    public int getStandardErrorOutputEncoding() {
        return standardErrorOutputEncoding;
    }

    /**
     * @return AcceptReturnCDs
     */
    public int[] getAcceptReturnCDs() {
        // Returns the field itself, not a copy, and null when AcceptReturnCDs was absent.
        return acceptReturnCDs;
    }

    /**
     * @return CheckStandardErrorOutput
     */
    public String getCheckStandardErrorOutput() {
        return checkStandardErrorOutput;
    }

    /**
     * @return WaitingTimeoutMinutes_1st
     */
    public int getWaitingTimeoutMinutes_1st() {
        return waitingTimeoutMinutes_1st;
    }

    /**
     * @return WaitingTimeoutMinutes_Repeat
     */
    public int getWaitingTimeoutMinutes_Repeat() {
        return waitingTimeoutMinutes_Repeat;
    }

    /**
     * @return RunningTimeoutMinutes_1st
     */
    public int getRunningTimeoutMinutes_1st() {
        return runningTimeoutMinutes_1st;
    }

    /**
     * @return RunningTimeoutMinutes_Repeat
     */
    public int getRunningTimeoutMinutes_Repeat() {
        return runningTimeoutMinutes_Repeat;
    }

    /**
     * @return ShutdownRequest
     */
    public int getShutdownRequest() {
        return shutdownRequest;
    }

    /**
     * @return AccessKeyType
     */
    public int getAccessKeyType() {
        return accessKeyType;
    }

    /**
     * @return AccessKeyID
     */
    public String getAccessKeyID() {
        return accessKeyID;
    }

    /**
     * @return DataDownload
     */
    public String getDataDownload() {
        return dataDownload;
    }

    /**
     * @return DataUpload
     */
    public String getDataUpload() {
        return dataUpload;
    }

    /**
     * @return LastStepHistoryID
     */
    public String getLastStepHistoryID() {
        return lastStepHistoryID;
    }

    /**
     * @return StepStatus
     */
    public int getStepStatus() {
        return stepStatus;
    }

    /**
     * @return StepStatus
     */
    public StepStatusTypeCode getStepStatusTypeCode() {
        // Maps the raw stepStatus through StepStatusTypeCode.getEnum; getStepStatus gives the
        // unmapped int.
        return StepStatusTypeCode.getEnum(stepStatus);
    }

    /**
     * @return StatusUpdateTime
     */
    public long getStatusUpdateTime() {
        return statusUpdateTime;
    }

    /**
     * @return ScduleTime
     */
    public long getScheduleTime() {
        // Reads the field filled from the ScduleTime key.
        return scheduleTime;
    }

    /**
     * @return NextTimeout
     */
    public long getNextTimeout() {
        return nextTimeout;
    }

    /**
     * @return InPause
     */
    public String getInPause() {
        return inPause;
    }

    /**
     * @return PauseEffectiveTime
     */
    public long getPauseEffectiveTime() {
        return pauseEffectiveTime;
    }

    /**
     * @return ChangeStatusFunction
     */
    public int getChangeStatusFunction() {
        return changeStatusFunction;
    }

    /**
     * @return ChangeStatusTime
     */
    public long getChangeStatusTime() {
        return changeStatusTime;
    }

    /**
     * @return ChangeStatusReturnCD
     */
    public int getChangeStatusReturnCD() {
        return changeStatusReturnCD;
    }

    /**
     * @return CompleteExpression
     */
    public String getCompleteExpression() {
        return completeExpression;
    }

    /**
     * @return AbortExpression
     */
    public String getAbortExpression() {
        return AbortExpression;
    }

    /**
     * @return StatusTimeoutCount
     */
    public int getStatusTimeoutCount() {
        return statusTimeoutCount;
    }

    /**
     * @return TimeoutNotification
     */
    public String getTimeoutNotification() {
        return timeoutNotification;
    }

    /**
     * @return TargetTags
     */
    public List<String> getTargetTags() {
        // Returns the list Gson built, so changes made by the caller show up in this instance;
        // null if TargetTags was missing.
        return targetTags;
    }

    /**
     * @return TargetNodeCDs
     */
    public List<String> getTargetNodeCDs() {
        return targetNodeCDs;
    }

    /**
     * @return PreviousSteps
     */
    public List<StepRelayInfo> getPreviousSteps() {
        return previousSteps;
    }

    /**
     * @return NextSteps
     */
    public List<StepRelayInfo> getNextSteps() {
        return nextSteps;
    }

    /////////////////////////////////////////////////////////////////////////
    // methods
    /////////////////////////////////////////////////////////////////////////

    /**
     * Return the library-module kind of this step or not.
     *
     * @return true if the module type is a library module
     */
    public boolean isLibraryModule() {
        // Decided from the raw moduleType int.
        return ModuleTypeCode.isLibraryModule(moduleType);
    }

    /**
     * @return true if the step status is a closed status
     */
    public boolean isCloseStatus() {
        // Leaves the decision to StepStatusTypeCode using the raw int, so a missing StepStatus key
        // is classified as code 0.
        return StepStatusTypeCode.isCloseStatus(stepStatus);
    }
}
