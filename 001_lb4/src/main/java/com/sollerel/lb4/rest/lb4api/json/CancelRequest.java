package com.sollerel.lb4.rest.lb4api.json;

import com.google.gson.annotations.SerializedName;

/** 
 * 
 * CancelRequest values of Response Json Data Class
 * 
 */
public class CancelRequest extends AbstractEntity {
	
	@SerializedName("CancelRequest")
	private String cancelRequest;
	
	/**
	 * Get status of Cancel Request 
	 * @return Cancel Request
	 */
	public boolean getCancelRequest(){
		// The comparison ignores case, so "TRUE" and "True" also count; any other text gives
		// false.
		return cancelRequest.toLowerCase().equals("true");
	}
}
