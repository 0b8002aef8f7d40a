package com.sollerel.lb4.rest.lb4api.json;

import com.google.gson.annotations.SerializedName;

/** 
 * member of Upload Json Data Class
 * 
 */
public class DataTransport extends AbstractEntity {
	
	/**
	 * The JSON keys are matched exactly as written here. A missing key leaves a String field null
	 * and a numeric field 0.
	 */
	@SerializedName("DataTransportID")
	private String dataTransportID;
	
	@SerializedName("StepHistoryID")
	private String stepHistoryID;
	
	@SerializedName("StepInstanceID")
	private String stepInstanceID;
	
	@SerializedName("StepCD")
	private String stepCD;
	
	@SerializedName("StepName")
	private String stepName;
	
	@SerializedName("TaskInstanceID")
	private String taskInstanceID;
	
	@SerializedName("TaskCD")
	private String taskCD;
	
	@SerializedName("NodeID")
	private String nodeID;
	
	@SerializedName("NodeCD")
	private String nodeCD;
	
	@SerializedName("HostName")
	private String hostName;
	
	/**
	 * The times are raw long values from the response, passed through without any conversion.
	 */
	@SerializedName("TransportStartTime")
	private long transportStartTime;
	
	@SerializedName("TransportEndTime")
	private long transportEndTime;
	
	@SerializedName("TransportEndEntryTime")
	private long transportEndEntryTime;
	
	/**
	 * These type fields are plain int codes. This class does not map them to enums, unlike
	 * StepHistory.
	 */
	@SerializedName("TransporterType")
	private int transporterType;
	
	@SerializedName("TransportDataType")
	private int transportDataType;
	
	@SerializedName("TransportDirectionType")
	private int transportDirectionType;
	
	/**
	 * DataLength is a long, so sizes above the int range survive deserialization.
	 */
	@SerializedName("DataLength")
	private long dataLength;
	
	@SerializedName("BaseKey")
	private String baseKey;
	
	/**
	 * PieceCount and PieceSizeMB are independent values from the response; nothing here checks
	 * them against DataLength.
	 */
	@SerializedName("PieceCount")
	private int pieceCount;
	
	@SerializedName("PieceSizeMB")
	private int pieceSizeMB;
	
	/**
	 * DataRemoved stays a String and its getter returns the raw text. Callers must interpret it
	 * themselves, unlike the Boolean.parseBoolean getters elsewhere.
	 */
	@SerializedName("DataRemoved")
	private String dataRemoved;
	
	@SerializedName("DataUploadStepInstanceID")
	private String dataUploadStepInstanceID;
	
	@SerializedName("DataUploadStepCD")
	private String dataUploadStepCD;
	
	@SerializedName("DataUploadStepName")
	private String dataUploadStepName;
	
	@SerializedName("DataUploadDataTransportID")
	private String dataUploadDataTransportID;
	
	@SerializedName("ModuleID")
	private String moduleID;
	
	@SerializedName("ModuleCD")
	private String moduleCD;
	
	@SerializedName("ModuleName")
	private String moduleName;
	
	/**
	 * The key is spelled ModuleVesionID and must stay spelled this way to match the response.
	 * StepHistory reads ModuleVersionID instead.
	 */
	@SerializedName("ModuleVesionID")
	private String moduleVersionID;
	
	@SerializedName("ModuleVersionString")
	private String moduleVersionString;
	
	/**
	 * Get Property DataTransportID 
	 * @return Property DataTransportID
	 */
	public String getDataTransportID(){
		return this.dataTransportID;
	}
	/**
	 * Get Property StepHistoryID 
	 * @return Property StepHistoryID
	 */
	public String getStepHistoryID(){
		return this.stepHistoryID;
	}
	/**
	 * Get Property StepInstanceID 
	 * @return Property StepInstanceID
	 */
	public String getStepInstanceID(){
		return this.stepInstanceID;
	}
	/**
	 * Get Property StepCD 
	 * @return Property StepCD
	 */
	public String getStepCD(){
		return this.stepCD;
	}
	/**
	 * Get Property StepName 
	 * @return Property StepName
	 */
	public String getStepName(){
		return this.stepName;
	}
	/**
	 * Get Property TaskInstanceID 
	 * @return Property TaskInstanceID
	 */
	public String getTaskInstanceID(){
		return this.taskInstanceID;
	}
	/**
	 * Get Property TaskCD 
	 * @return Property TaskCD
	 */
	public String getTaskCD(){
		return this.taskCD;
	}
	/**
	 * Get Property NodeID 
	 * @return Property NodeID
	 */
	public String getNodeID(){
		return this.nodeID;
	}
	/**
	 * Get Property NodeCD 
	 * @return Property NodeCD
	 */
	public String getNodeCD(){
		return this.nodeCD;
	}
	/**
	 * Get Property HostName 
	 * @return Property HostName
	 */
	public String getHostName(){
		return this.hostName;
	}
	/**
	 * Get Property TransportStartTime 
	 * @return Property TransportStartTime
	 */
	public long getTransportStartTime(){
		return this.transportStartTime;
	}
	/**
	 * Get Property TransportEndTime 
	 * @return Property TransportEndTime
	 */
	public long getTransportEndTime(){
		return this.transportEndTime;
	}
	/**
	 * Get Property TransportEndEntryTime 
	 * @return Property TransportEndEntryTime
	 */
	public long getTransportEndEntryTime(){
		return this.transportEndEntryTime;
	}
	/**
	 * Get Property TransporterType 
	 * @return Property TransporterType
	 */
	public int getTransporterType(){
		return this.transporterType;
	}
	/**
	 * Get Property TransportDataType 
	 * @return Property TransportDataType
	 */
	public int getTransportDataType(){
		return this.transportDataType;
	}
	/**
	 * Get Property TransportDirectionType 
	 * @return Property TransportDirectionType
	 */
	public int getTransportDirectionType(){
		return this.transportDirectionType;
	}
	/**
	 * Get Property DataLength 
	 * @return Property DataLength
	 */
	public long getDataLength(){
		return this.dataLength;
	}
	/**
	 * Get Property BaseKey 
	 * @return Property BaseKey
	 */
	public String getBaseKey(){
		return this.baseKey;
	}
	/**
	 * Get Property PieceCount 
	 * @return Property PieceCount
	 */
	public int getPieceCount(){
		return this.pieceCount;
	}
	/**
	 * Get Property PieceSizeMB 
	 * @return Property PieceSizeMB
	 */
	public int getPieceSizeMB(){
		return this.pieceSizeMB;
	}
	/**
	 * Get Property DataRemoved
	 * @return Property DataRemoved
	 */
	public String getDataRemoved(){
		// Returns the raw text, which may be null, rather than a boolean.
		return this.dataRemoved;
	}
	/**
	 * Get Property DataUploadStepInstanceID 
	 * @return Property DataUploadStepInstanceID
	 */
	public String getDataUploadStepInstanceID(){
		return this.dataUploadStepInstanceID;
	}
	/**
	 * Get Property DataUploadStepCD 
	 * @return Property DataUploadStepCD
	 */
	public String getDataUploadStepCD(){
		return this.dataUploadStepCD;
	}
	/**
	 * Get Property DataUploadStepName 
	 * @return Property DataUploadStepName
	 */
	public String getDataUploadStepName(){
		return this.dataUploadStepName;
	}
	/**
	 * Get Property DataUploadDataTransportID 
	 * @return Property DataUploadDataTransportID
	 */
	public String getDataUploadDataTransportID(){
		return this.dataUploadDataTransportID;
	}
	/**
	 * Get Property ModuleID 
	 * @return Property ModuleID
	 */
	public String getModuleID(){
		return this.moduleID;
	}
	/**
	 * Get Property ModuleCD 
	 * @return Property ModuleCD
	 */
	public String getModuleCD(){
		return this.moduleCD;
	}
	/**
	 * Get Property ModuleName 
	 * @return Property ModuleName
	 */
	public String getModuleName(){
		return this.moduleName;
	}
	/**
	 * Get Property ModuleVesionID 
	 * @return Property ModuleVesionID
	 */
	public String getModuleVersionID(){
		return this.moduleVersionID;
	}
	/**
	 * Get Property ModuleVersionString 
	 * @return Property ModuleVersionString
	 */
	public String getModuleVersionString(){
		return this.moduleVersionString;
	}
}
