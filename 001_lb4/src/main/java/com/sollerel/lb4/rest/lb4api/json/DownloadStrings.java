package com.sollerel.lb4.rest.lb4api.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** 
 * Download Values of Response Json Data Class
 * 
 */
public class DownloadStrings extends AbstractEntity {
	
	@SerializedName("DownloadStrings")
	private List<String> downloadStrings;
	
	/**
	 * Get Property DownloadStrings
	 * @return Property DownloadStrings
	 */
	public String[] getDownloadStrings(){
		// Passing a zero-length array lets toArray allocate one of the exact size.
		return this.downloadStrings.toArray(new String[0]);
	}
}
