package com.sollerel.lb4.rest.lb4api.json;

import com.google.gson.annotations.SerializedName;

/** 
 * json entity for StepError
 * 
 */
public class StepError extends AbstractEntity {
	    
	/** ErrorCD */
    @SerializedName("ErrorCD")
    private String errorCD;

	/** ErrorValue */
    @SerializedName("ErrorValue")
    private String errorValue;

	/** ErrorDescription */
    @SerializedName("ErrorDescription")
    private String errorDescription;
    
    /** 
     * getter of ErrorCD
     * @return ErrorCD
     */
    public String getErrorCD(){
        // StepError has the same keys as ErrorInfoBase but extends AbstractEntity instead, so its
        // toString prints JSON.
        return this.errorCD;
    }
    
    /** 
     * getter of ErrorValue
     * @return ErrorValue
     */
    public String getErrorValue(){
        return this.errorValue;
    }
    
    /** 
     * getter of ErrorDescription
     * @return ErrorDescription
     */
    public String getErrorDescription(){
        return this.errorDescription;
    }
}
