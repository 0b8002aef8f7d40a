package com.sollerel.lb4.rest.lb4api.json;

import com.google.gson.annotations.SerializedName;

/**
 * Json Entity Error Common Data Class
 * 
 */
public class ErrorInfoBase {

	/**
	 * getter Error Code
	 * 
	 * @return Error Code
	 */
	public String getErrorCD() {
		// ErrorInfoBase does not extend AbstractEntity, so its toString is Object's and does not
		// print JSON.
		return this.errorCD;
	}

	/**
	 * getter Error Value
	 * 
	 * @return Error Value
	 */
	public String getErrorValue() {
		return this.errorValue;
	}

	/**
	 * getter Error Description
	 * 
	 * @return Error Description
	 */
	public String getErrorDescription() {
		return this.errorDescription;
	}

	/** ErrorCD */
	@SerializedName("ErrorCD")
	protected String errorCD;

	/** ErrorValue */
	@SerializedName("ErrorValue")
	protected String errorValue;

	/** ErrorDescription */
	@SerializedName("ErrorDescription")
	protected String errorDescription;

}
