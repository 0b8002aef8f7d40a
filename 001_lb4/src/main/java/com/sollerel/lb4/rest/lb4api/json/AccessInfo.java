package com.sollerel.lb4.rest.lb4api.json;

import com.google.gson.annotations.SerializedName;

/**
 * There are no setters, so instances are only filled by Gson from the response and keep the
 * deserialized values.
 */
public class AccessInfo extends AbstractEntity {
	
	/**
	 * Each SerializedName must match the response key exactly; a key that is missing leaves its
	 * field null.
	 */
	@SerializedName("AccessKey")
	private String accessKey;
	
	@SerializedName("SecretAccessKey")
	private String secretAccessKey;
	
	@SerializedName("SystemName")
	private String systemName;
	
	@SerializedName("BucketName")
	private String bucketName;
	
	/**
	 * Get Property Access Key
	 * @return Property Access Key
	 */
	public String getAccessKey(){
		// Returns null when the response carried no AccessKey.
		return this.accessKey;
	}
	
	/**
	 * Get Property Secret Access Key 
	 * @return Property Secret Access Key
	 */
	public String getSecretAccessKey(){
		// The secret goes into the JSON built by toString, so debug output of this object includes
		// it.
		return this.secretAccessKey;
	}
	
	/**
	 * Get Property OSS System Name
	 * @return Property OSS System Name
	 */
	public String getSystemName(){
		return this.systemName;
	}
	
	/**
	 * Get Property Bucket Name
	 * @return Property Bucket Name
	 */
	public String getBucketName(){
		return this.bucketName;
	}
}
