package com.sollerel.lb4.rest.lb4api.json;

import com.google.gson.annotations.SerializedName;

/** 
 * Upload Json Data Class
 * 
 */
public class DataTransports extends AbstractEntity {
	
	@SerializedName("Members")
	private DataTransport[] members;
	
	/**
	 * This key is lower camel case, unlike the other keys. Renaming it to HasNext would stop it
	 * from binding.
	 */
	@SerializedName("hasNext")
	private String hasNext;
	
	/**
	 * Get Property Members
	 * @return Property Members
	 */
	public DataTransport[] getMembers(){
		// Returns the deserialized array itself, not a copy, and null if Members is absent.
		return this.members;
	}
	
	/**
	 * Get Property Has Next  
	 * @return Property Has Next 
	 */
	public boolean getHasNext(){
		// parseBoolean gives true only for "true" in any case. A null or absent value gives false.
		return Boolean.parseBoolean(this.hasNext);
	}

}
