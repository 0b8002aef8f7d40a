package com.sollerel.lb4.rest.lb4api.json;

import com.sollerel.lb4.enums.StepStatusTypeCode;
import com.google.gson.annotations.SerializedName;

/** 
 * 
 * LogInsert values of Response Json Data Class
 *
 */
public class LogInsertResult extends AbstractEntity {
	
	@SerializedName("UnmatchStepHistoryID")
	private String unmatchStepHistoryID;
	
	@SerializedName("UnmatchStatus")
	private String unmatchStatus;
	
	@SerializedName("CurrentStepStatus")
	private int currentStepStatus;
	
	/**
	 * Get Same Status or Not Status for Duplicate Status
	 * @return Same Status or Not Status
	 */
	public boolean getUnmatchStepHistoryID(){
		// Despite the name, this returns a flag parsed from the text. Only "true", in any case,
		// gives true.
		return Boolean.parseBoolean(this.unmatchStepHistoryID);
	}
	
	/**
	 * Get Same Status or Not Status for Unmatch Update Status
	 * @return Same Status or Not Status
	 */
	public boolean getUnmatchStatus(){
		// A null or absent UnmatchStatus reads as false.
		return Boolean.parseBoolean(this.unmatchStatus);
	}
	
	/**
	 * Get Current Step Status For Specified Timing
	 * @return Current Step Status
	 */
	public int getCurrentStepStatus(){
		return this.currentStepStatus;
	}
	
	/**
	 * Get CurrentStepStatusTypeCode For Specified Timing
	 * @return CurrentStepStatusTypeCode
	 */
	public StepStatusTypeCode getCurrentStepStatusTypeCode(){
		// The mapping uses StepStatusTypeCode.getEnum. An absent CurrentStepStatus is 0 and is
		// mapped like any other code.
		return StepStatusTypeCode.getEnum(currentStepStatus);
	}
}
