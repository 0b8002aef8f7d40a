/*
 * Holds one step history log record that Gson maps to and from JSON. Each private field is bound
 * to a JSON key through its @SerializedName annotation, so Gson works on the fields directly and
 * the getters and setters serve only Java callers. Most properties pass through unchanged. The
 * three *_overflow flags are stored as strings and converted to and from boolean in their
 * accessors. The transport, return-code and upload-piece values are boxed so an absent key stays
 * null, while their accessors take and return primitives.
 */
package com.sollerel.lb4.rest.lb4api.json;

import com.google.gson.annotations.SerializedName;

/**
 * History log of a step
 */
public class StepHistoryLog extends AbstractEntity {


    /**
     * The JSON key comes from the annotation, not from the Java field name, so renaming a field is
     * harmless but changing an annotation string breaks the mapping with the JSON on the other
     * side.
     */
    @SerializedName("StepHistoryLogID")
    private String stepHistoryLogID;
    @SerializedName("NodeInstanceID")
    private String nodeInstanceID;
    /**
     * A primitive field, so when the key is missing Gson leaves it at 0 rather than null, and 0
     * cannot be told apart from an absent value.
     */
    @SerializedName("MessageTime")
    private long messageTime;
    @SerializedName("MessageCD")
    private int messageCD;
    @SerializedName("MessageType")
    private int messageType;
    @SerializedName("AdditionalText")
    private String additionalText;
    /**
     * Kept as the JSON string rather than a boolean; the accessors below translate it, so after a
     * Java set the wire form is the text "true" or "false".
     */
    @SerializedName("AdditionalText_overflow")
    private String additionalText_overflow;
    /**
     * Boxed so that an absent key deserializes to null; the long accessors unbox it, which throws
     * NullPointerException while it is still null.
     */
    @SerializedName("TransportLength")
    private Long transportLength;
    @SerializedName("TransportStartTime")
    private Long transportStartTime;
    @SerializedName("ModuleID")
    private String moduleID;
    @SerializedName("ModuleCD")
    private String moduleCD;
    @SerializedName("ModuleName")
    private String moduleName;
    @SerializedName("ModuleDescription")
    private String moduleDescription;
    @SerializedName("ModuleVersionID")
    private String moduleVersionID;
    @SerializedName("ModuleVersionString")
    private String moduleVersionString;
    @SerializedName("ModulePath")
    private String modulePath;
    @SerializedName("DataUploadStepInstanceID")
    private String dataUploadStepInstanceID;
    @SerializedName("DataUploadStepCD")
    private String dataUploadStepCD;
    @SerializedName("DataUploadStepName")
    private String dataUploadStepName;
    @SerializedName("DataUploadDataTransportID")
    private String dataUploadDataTransportID;
    /**
     * Boxed like the transport fields; getReturnCD unboxes it, so it may only be read when the
     * record carried a ReturnCD or setReturnCD has run.
     */
    @SerializedName("ReturnCD")
    private Integer returnCD;
    @SerializedName("StandardOutput")
    private String standardOutput;
    @SerializedName("StandardOutput_overflow")
    private String standardOutput_overflow;
    @SerializedName("StandardErrorOutput")
    private String standardErrorOutput;
    @SerializedName("StandardErrorOutput_overflow")
    private String standardErrorOutput_overflow;
    @SerializedName("DataTransportID")
    private String dataTransportID;
    @SerializedName("DataUploadBaseKey")
    private String dataUploadBaseKey;
    /**
     * Both upload-piece values are boxed Integers read through int accessors, with the same null
     * precondition as the transport fields.
     */
    @SerializedName("DataUploadPieceCount")
    private Integer dataUploadPieceCount;
    @SerializedName("DataUploadPieceSizeMB")
    private Integer dataUploadPieceSizeMB;

    /**
     * @return StepHistoryLogID
     */
    public String getStepHistoryLogID() {
        return stepHistoryLogID;
    }

    public void setStepHistoryLogID(String stepHistoryLogID) {
        this.stepHistoryLogID = stepHistoryLogID;
    }

    public String getNodeInstanceID() {
        return nodeInstanceID;
    }

    public void setNodeInstanceID(String nodeInstanceID) {
        this.nodeInstanceID = nodeInstanceID;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public int getMessageCD() {
        return messageCD;
    }

    public void setMessageCD(int messageCD) {
        this.messageCD = messageCD;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getAdditionalText() {
        return additionalText;
    }

    public void setAdditionalText(String additionalText) {
        this.additionalText = additionalText;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case, so null or any other
     * text reads as false; for example "TRUE" gives true and "yes" gives false.
     */
    public boolean getAdditionalText_overflow() {
        return Boolean.parseBoolean(additionalText_overflow);
    }

    /**
     * Stores the flag's text form, so a set followed by a get returns the same value, and Gson
     * then writes it as the JSON string "true" or "false", not as a JSON boolean.
     */
    public void setAdditionalText_overflow(boolean additionalText_overflow) {
        this.additionalText_overflow = Boolean.toString(additionalText_overflow);
    }

    /**
     * Auto-unboxes the Long field: returns its value, or throws NullPointerException when
     * TransportLength was absent and no setter has run.
     */
    public long getTransportLength() {
        return transportLength;
    }

    /**
     * Autoboxes into the Long field, so after this call the getter can no longer fail on null.
     */
    public void setTransportLength(long transportLength) {
        this.transportLength = transportLength;
    }

    public long getTransportStartTime() {
        return transportStartTime;
    }

    public void setTransportStartTime(long transportStartTime) {
        this.transportStartTime = transportStartTime;
    }

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public String getModuleCD() {
        return moduleCD;
    }

    public void setModuleCD(String moduleCD) {
        this.moduleCD = moduleCD;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleDescription() {
        return moduleDescription;
    }

    public void setModuleDescription(String moduleDescription) {
        this.moduleDescription = moduleDescription;
    }

    public String getModuleVersionID() {
        return moduleVersionID;
    }

    public void setModuleVersionID(String moduleVersionID) {
        this.moduleVersionID = moduleVersionID;
    }

    public String getModuleVersionString() {
        return moduleVersionString;
    }

    public void setModuleVersionString(String moduleVersionString) {
        this.moduleVersionString = moduleVersionString;
    }

    public String getModulePath() {
        return modulePath;
    }

    public void setModulePath(String modulePath) {
        this.modulePath = modulePath;
    }

    public String getDataUploadStepInstanceID() {
        return dataUploadStepInstanceID;
    }

    public void setDataUploadStepInstanceID(String dataUploadStepInstanceID) {
        this.dataUploadStepInstanceID = dataUploadStepInstanceID;
    }

    public String getDataUploadStepCD() {
        return dataUploadStepCD;
    }

    public void setDataUploadStepCD(String dataUploadStepCD) {
        this.dataUploadStepCD = dataUploadStepCD;
    }

    public String getDataUploadStepName() {
        return dataUploadStepName;
    }

    public void setDataUploadStepName(String dataUploadStepName) {
        this.dataUploadStepName = dataUploadStepName;
    }

    public String getDataUploadDataTransportID() {
        return dataUploadDataTransportID;
    }

    public void setDataUploadDataTransportID(String dataUploadDataTransportID) {
        this.dataUploadDataTransportID = dataUploadDataTransportID;
    }

    /**
     * Unboxes the Integer field; a record without ReturnCD makes this throw, so callers must know
     * the key was present.
     */
    public int getReturnCD() {
        return returnCD;
    }

    public void setReturnCD(int returnCD) {
        this.returnCD = returnCD;
    }

    public String getStandardOutput() {
        return standardOutput;
    }

    public void setStandardOutput(String standardOutput) {
        this.standardOutput = standardOutput;
    }

    /**
     * Same string-to-boolean rule as getAdditionalText_overflow: anything but "true", ignoring
     * case, reads as false.
     */
    public boolean getStandardOutput_overflow() {
        return Boolean.parseBoolean(standardOutput_overflow);
    }

    public void setStandardOutput_overflow(boolean standardOutput_overflow) {
        this.standardOutput_overflow = Boolean.toString(standardOutput_overflow);
    }

    public String getStandardErrorOutput() {
        return standardErrorOutput;
    }

    public void setStandardErrorOutput(String standardErrorOutput) {
        this.standardErrorOutput = standardErrorOutput;
    }

    public boolean getStandardErrorOutput_overflow() {
        return Boolean.parseBoolean(standardErrorOutput_overflow);
    }

    public void setStandardErrorOutput_overflow(boolean standardErrorOutput_overflow) {
        this.standardErrorOutput_overflow = Boolean.toString(standardErrorOutput_overflow);
    }

    public String getDataTransportID() {
        return dataTransportID;
    }

    public void setDataTransportID(String dataTransportID) {
        this.dataTransportID = dataTransportID;
    }

    public String getDataUploadBaseKey() {
        return dataUploadBaseKey;
    }

    public void setDataUploadBaseKey(String dataUploadBaseKey) {
        this.dataUploadBaseKey = dataUploadBaseKey;
    }

    /**
     * Unboxes dataUploadPieceCount and throws NullPointerException if the key was missing;
     * getDataUploadPieceSizeMB below behaves the same way.
     */
    public int getDataUploadPieceCount() {
        return dataUploadPieceCount;
    }

    public void setDataUploadPieceCount(int dataUploadPieceCount) {
        this.dataUploadPieceCount = dataUploadPieceCount;
    }

    public int getDataUploadPieceSizeMB() {
        return dataUploadPieceSizeMB;
    }

    public void setDataUploadPieceSizeMB(int dataUploadPieceSizeMB) {
        this.dataUploadPieceSizeMB = dataUploadPieceSizeMB;
    }

}
