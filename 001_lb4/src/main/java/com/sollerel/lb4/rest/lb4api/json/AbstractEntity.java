package com.sollerel.lb4.rest.lb4api.json;

import com.sollerel.bridge.common.ConvertMethod;

/** 
 * Json Entity abstract Class
 * 
 */
public class AbstractEntity {
	/** 
	 * for debug
	 * 
	 * Reflection From JsonEntity To JsonData String
	 * @return Json Data String for debug
	 */
	@Override
	public String toString() {
		// Serializes the whole entity through ConvertMethod, so every subclass field appears in
		// the debug output.
		return ConvertMethod.convertToJson(this);
	}
}
