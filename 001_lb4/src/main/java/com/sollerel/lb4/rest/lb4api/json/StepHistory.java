package com.sollerel.lb4.rest.lb4api.json;

import com.sollerel.lb4.enums.ConsoleEncodingTypeCode;
import com.sollerel.lb4.enums.ModuleTypeCode;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** 
 * json entity for StepHistory
 * 
 */
public class StepHistory extends AbstractEntity {
    /**
     * The keys must match the response exactly. Missing keys leave String and List fields null and
     * numeric fields 0.
     */
    @SerializedName("TaskID")
    private String taskID;
    
    @SerializedName("TaskCD")
    private String taskCD;
    
    @SerializedName("TaskName")
    private String taskName;
    
    @SerializedName("StepID")
    private String stepID;
    
    @SerializedName("StepCD")
    private String stepCD;
    
    @SerializedName("StepName")
    private String stepName;
    
    @SerializedName("StepHistoryID")
    private String stepHistoryID;
    
    @SerializedName("StepInstanceID")
    private String stepInstanceID;
    
    @SerializedName("TaskInstanceID")
    private String taskInstanceID;
    
    @SerializedName("OwnerID")
    private String ownerID;
    
    @SerializedName("OwnerCD")
    private String ownerCD;
    
    @SerializedName("NodeID")
    private String nodeID;
    
    @SerializedName("NodeCD")
    private String nodeCD;
    
    @SerializedName("NodeInstanceID")
    private String nodeInstanceID;
    
    @SerializedName("HostName")
    private String hostName;
    
    /**
     * Several ints here are codes. Only moduleType and the two output encodings have enum getters
     * in this class.
     */
    @SerializedName("ModuleType")
    private int moduleType;
    
    @SerializedName("AgentType")
    private int agentType;
    
    @SerializedName("RunNodeType")
    private int runNodeType;
    
    @SerializedName("ShutdownRequest")
    private int shutdownRequest;
    
    @SerializedName("ModuleID")
    private String moduleID;
    
    @SerializedName("ModuleCD")
    private String moduleCD;
    
    @SerializedName("ModuleName")
    private String moduleName;
    
    /**
     * This key is ModuleVersionID, spelled differently from DataTransport's ModuleVesionID.
     */
    @SerializedName("ModuleVersionID")
    private String moduleVersionID;
    
    @SerializedName("ModuleVersionString")
    private String moduleVersionString;
    
    @SerializedName("ModulePath")
    private String modulePath;
    
    /**
     * ScriptText and EnvironmentVariables bind as Lists, and their getters convert them to arrays.
     */
    @SerializedName("ScriptText")
    private List<String> scriptText;
    
    @SerializedName("ScriptType")
    private int scriptType;
    
    @SerializedName("Arguments")
    private String arguments;
    
    /**
     * Gson fills EnvironmentVariable through its no-argument constructor, so setEncodeString is
     * not applied and check is not run here.
     */
    @SerializedName("EnvironmentVariables")
    private List<EnvironmentVariable> environmentVariables;
    
    @SerializedName("StandardOutputEncoding")
    private int standardOutputEncoding;
    
    @SerializedName("StandardErrorOutputEncoding")
    private int standardErrorOutputEncoding;
    
    /**
     * This is a primitive int array, returned as is without copying.
     */
    @SerializedName("AcceptReturnCDs")
    private int[] acceptReturnCDs;
    
    @SerializedName("CompleteExpression")
    private String completeExpression;
    
    @SerializedName("AbortExpression")
    private String abortExpression;
    
    /**
     * The boolean flags arrive as strings and are converted by parseBoolean in their getters.
     */
    @SerializedName("CheckStandardErrorOutput")
    private String checkStandardErrorOutput;
    
    @SerializedName("HistoryStatus")
    private int historyStatus;
    
    @SerializedName("StartTime")
    private long startTime;
    
    @SerializedName("EndTime")
    private long endTime;
    
    @SerializedName("EndEntryTime")
    private long endEntryTime;
    
    @SerializedName("AccessKeyType")
    private int accessKeyType;
    
    @SerializedName("AccessKeyID")
    private String accessKeyID;
    
    @SerializedName("DataDownload")
    private String dataDownload;
    
    @SerializedName("DataUpload")
    private String dataUpload;
    
    @SerializedName("ProcessStartTime")
    private long processStartTime;
    
    @SerializedName("ProcessEndTime")
    private long processEndTime;
    
    @SerializedName("CancelRequestTime")
    private long cancelRequestTime;
    
    @SerializedName("ReturnCD")
    private int returnCD;
    
    @SerializedName("StandardOutput")
    private String standardOutput;
    
    /**
     * The overflow flags are separate keys, read next to the output text.
     */
    @SerializedName("StandardOutput_overflow")
    private String standardOutput_overflow;
    
    @SerializedName("StandardErrorOutput")
    private String standardErrorOutput;
    
    @SerializedName("StandardErrorOutput_overflow")
    private String standardErrorOutput_overflow;
    
    @SerializedName("LastDataTransportID")
    private String lastDataTransportID;
    
    /** 
     * getter of EnvironmentVariables
     * @return EnvironmentVariables
     */
    public EnvironmentVariable[] getEnvironmentVariables(){
    	// Allocates an array of the list's size. A missing EnvironmentVariables key leaves the
    	// list null, so this call needs the key present.
    	return this.environmentVariables.toArray(new EnvironmentVariable[this.environmentVariables.size()]);
    }
    
    /** 
     * getter of TaskID
     * @return TaskID
     */
    public String getTaskID(){
    	return this.taskID;
    }
    
    /** 
     * getter of TaskCD
     * @return TaskCD
     */
    public String getTaskCD(){
    	return this.taskCD;
    }
    
    /** 
     * getter of TaskName
     * @return TaskName
     */
    public String getTaskName(){
    	return this.taskName;
    }
    
    /** 
     * getter of StepID
     * @return StepID
     */
    public String getStepID(){
    	return this.stepID;
    }
    
    /** 
     * getter of StepCD
     * @return StepCD
     */
    public String getStepCD(){
    	return this.stepCD;
    }
    
    /** 
     * getter of StepName
     * @return StepName
     */
    public String getStepName(){
    	return this.stepName;
    }
    
    /** 
     * getter of StepHistoryID
     * @return StepHistoryID
     */
    public String getStepHistoryID(){
    	return this.stepHistoryID;
    }
    
    /** 
     * getter of StepInstanceID
     * @return StepInstanceID
     */
    public String getStepInstanceID(){
    	return this.stepInstanceID;
    }
    
    /** 
     * getter of TaskInstanceID
     * @return TaskInstanceID
     */
    public String getTaskInstanceID(){
    	return this.taskInstanceID;
    }
    
    /** 
     * getter of OwnerID
     * @return OwnerID
     */
    public String getOwnerID(){
    	return this.ownerID;
    }
    
    /** 
     * getter of OwnerCD
     * @return OwnerCD
     */
    public String getOwnerCD(){
    	return this.ownerCD;
    }
    
    /** 
     * getter of NodeID
     * @return NodeID
     */
    public String getNodeID(){
    	return this.nodeID;
    }
    
    /** 
     * getter of NodeCD
     * @return NodeCD
     */
    public String getNodeCD(){
    	return this.nodeCD;
    }
    
    /** 
     * getter of NodeInstanceID
     * @return NodeInstanceID
     */
    public String getNodeInstanceID(){
    	return this.nodeInstanceID;
    }
    
    /** 
     * getter of HostName
     * @return HostName
     */
    public String getHostName(){
    	return this.hostName;
    }
    
    /** 
     * getter of ModuleType
     * @return ModuleType
     */
    public int getModuleType(){
    	return this.moduleType;
    }
    
    /** 
     * getter of ModuleTypeCode
     * @return ModuleTypeCode
     */
    public ModuleTypeCode getModuleTypeCode(){
    	// Converts the raw moduleType through ModuleTypeCode.getEnum; getModuleType still returns
    	// the raw int.
    	return ModuleTypeCode.getEnum(moduleType);
    }
    
    /** 
     * getter of AgentType
     * @return AgentType
     */
    public int getAgentType(){
    	return this.agentType;
    }
    
    /** 
     * getter of RunNodeType
     * @return RunNodeType
     */
    public int getRunNodeType(){
    	return this.runNodeType;
    }
    
    /** 
     * getter of ShutdownRequest
     * @return ShutdownRequest
     */
    public int getShutdownRequest(){
    	return this.shutdownRequest;
    }
    
    /** 
     * getter of ModuleID
     * @return ModuleID
     */
    public String getModuleID(){
    	return this.moduleID;
    }
    
    /** 
     * getter of ModuleCD
     * @return ModuleCD
     */
    public String getModuleCD(){
    	return this.moduleCD;
    }
    
    /** 
     * getter of ModuleName
     * @return ModuleName
     */
    public String getModuleName(){
    	return this.moduleName;
    }
    
    /** 
     * getter of ModuleVersionID
     * @return ModuleVersionID
     */
    public String getModuleVersionID(){
    	return this.moduleVersionID;
    }
    
    /** 
     * getter of ModuleVersionString
     * @return ModuleVersionString
     */
    public String getModuleVersionString(){
    	return this.moduleVersionString;
    }
    
    /** 
     * getter of ModulePath
     * @return ModulePath
     */
    public String getModulePath(){
    	return this.modulePath;
    }
    
    /** 
     * getter of ScriptText
     * @return ScriptText
     */
    public String[] getScriptText(){
    	// Copies the lines into a new array; changes to it do not touch the stored list.
    	return this.scriptText.toArray(new String[this.scriptText.size()]);
    }
    
    /** 
     * getter of ScriptType
     * @return ScriptType
     */
    public int getScriptType(){
    	return this.scriptType;
    }
    
    /** 
     * getter of Arguments
     * @return Arguments
     */
    public String getArguments(){
    	return this.arguments;
    }
    
    /** 
     * getter of StandardOutputEncoding
     * @return StandardOutputEncoding
     */
    public int getStandardOutputEncoding(){
    	return this.standardOutputEncoding;
    }
    
    /** 
     * getter of StandardOutputEncodingTypeCode
     * @return StandardOutputEncodingTypeCode
     */
    public ConsoleEncodingTypeCode getStandardOutputEncodingTypeCode(){
    	// Maps the raw encoding code; an absent key maps code 0.
    	return ConsoleEncodingTypeCode.getEnum(standardOutputEncoding);
    }
    
    /** 
     * getter of StandardErrorOutputEncoding
     * @return StandardErrorOutputEncoding
     */
    public int getStandardErrorOutputEncoding(){
    	return this.standardErrorOutputEncoding;
    }
    
    /** 
     * getter of StandardErrorOutputEncodingTypeCode
     * @return StandardErrorOutputEncodingTypeCode
     */
    public ConsoleEncodingTypeCode getStandardErrorOutputEncodingTypeCode(){
    	return ConsoleEncodingTypeCode.getEnum(standardErrorOutputEncoding);
    }
    
    /** 
     * getter of AcceptReturnCDs
     * @return AcceptReturnCDs
     */
    public int[] getAcceptReturnCDs(){
    	// Callers receive the internal array itself, and it is null if the key is absent.
    	return this.acceptReturnCDs;
    }
    
    /** 
     * getter of CompleteExpression
     * @return CompleteExpression
     */
    public String getCompleteExpression(){
    	return this.completeExpression;
    }
    
    /** 
     * getter of AbortExpression
     * @return AbortExpression
     */
    public String getAbortExpression(){
    	return this.abortExpression;
    }
    
    /** 
     * getter of CheckStandardErrorOutput
     * @return CheckStandardErrorOutput
     */
    public boolean getCheckStandardErrorOutput(){
    	// Only "true", in any case, gives true; a null or other text gives false.
    	return Boolean.parseBoolean(this.checkStandardErrorOutput);
    }
    
    /** 
     * getter of HistoryStatus
     * @return HistoryStatus
     */
    public int getHistoryStatus(){
    	return this.historyStatus;
    }
    
    /** 
     * getter of StartTime
     * @return StartTime
     */
    public long getStartTime(){
    	return this.startTime;
    }
    
    /** 
     * getter of EndTime
     * @return EndTime
     */
    public long getEndTime(){
    	return this.endTime;
    }
    
    /** 
     * getter of EndEntryTime
     * @return EndEntryTime
     */
    public long getEndEntryTime(){
    	return this.endEntryTime;
    }
    
    /** 
     * getter of AccessKeyType
     * @return AccessKeyType
     */
    public int getAccessKeyType(){
    	return this.accessKeyType;
    }
    
    /** 
     * getter of AccessKeyID
     * @return AccessKeyID
     */
    public String getAccessKeyID(){
    	return this.accessKeyID;
    }
    
    /** 
     * getter of DataDownload
     * @return DataDownload
     */
    public boolean getDataDownload(){
    	// DataDownload and DataUpload read false unless the text is "true".
    	return Boolean.parseBoolean(this.dataDownload);
    }
    
    /** 
     * getter of DataUpload
     * @return DataUpload
     */
    public boolean getDataUpload(){
    	return Boolean.parseBoolean(this.dataUpload);
    }
    
    /** 
     * getter of ProcessStartTime
     * @return ProcessStartTime
     */
    public long getProcessStartTime(){
    	return this.processStartTime;
    }
    
    /** 
     * getter of ProcessEndTime
     * @return ProcessEndTime
     */
    public long getProcessEndTime(){
    	return this.processEndTime;
    }
    
    /** 
     * getter of CancelRequestTime
     * @return CancelRequestTime
     */
    public long getCancelRequestTime(){
    	return this.cancelRequestTime;
    }
    
    /** 
     * getter of ReturnCD
     * @return ReturnCD
     */
    public int getReturnCD(){
    	return this.returnCD;
    }
    
    /** 
     * getter of StandardOutput
     * @return StandardOutput
     */
    public String getStandardOutput(){
    	return this.standardOutput;
    }
    
    /** 
     * getter of StandardOutput_overflow
     * @return StandardOutput_overflow
     */
    public boolean getStandardOutput_overflow(){
    	// An absent overflow key reads as false.
    	return Boolean.parseBoolean(this.standardOutput_overflow);
    }
    
    /** 
     * getter of StandardErrorOutput
     * @return StandardErrorOutput
     */
    public String getStandardErrorOutput(){
    	return this.standardErrorOutput;
    }
    
    /** 
     * getter of StandardErrorOutput_overflow
     * @return StandardErrorOutput_overflow
     */
    public boolean getStandardErrorOutput_overflow(){
    	return Boolean.parseBoolean(this.standardErrorOutput_overflow);
    }
    
    /** 
     * getter of LastDataTransportID
     * @return LastDataTransportID
     */
    public String getLastDataTransportID(){
    	return this.lastDataTransportID;
    }
    
    /** 
     * getter for Library Module
     * @return Library Module ==> true, Other False
     */
    public boolean isLibraryModule(){
    	// Decided from the raw moduleType by ModuleTypeCode, without going through
    	// getModuleTypeCode.
    	return ModuleTypeCode.isLibraryModule(this.moduleType);
    }
}
