package com.sollerel.lb4.rest.lb4api.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Carries a top-level error plus a nested list of errors in the same shape.
 */
public class ErrorInfo extends ErrorInfoBase {

	@SerializedName("Errors")
	private List<ErrorInfoBase> errors;

	/**
	 * Get Property Errors
	 * 
	 * @return Property Errors
	 */
	public ErrorInfoBase[] getErrors() {
		// The result is sized to the list, so it holds exactly the deserialized errors; a response
		// without the Errors key gives an empty array.
		if (this.errors == null) {
			return new ErrorInfoBase[0];
		}
		return this.errors.toArray(new ErrorInfoBase[this.errors.size()]);
	}
}
