package com.sollerel.lb4.rest.lb4api.json;

import com.sollerel.lb4.common.LB4UserException;

/**
 * Json Check Exception For User Illegal
 * 
 */
public class JsonCheckException extends LB4UserException {

	/** Reason */
	private ReasonCode m_Reason;

	/**
	 * getter ReasonCode
	 * 
	 * @return ReasonCode
	 */
	public ReasonCode getReason() {
		return this.m_Reason;
	}

	/** Error Value */
	private String m_ErrorValue;

	/**
	 * getter ErrorValue
	 * 
	 * @return ErrorValue
	 */
	public String getErrorValue() {
		return this.m_ErrorValue;
	}

	/**
	 * constructor
	 * 
	 * @param inMessage
	 *            Error Message
	 */
	public JsonCheckException(String inMessage) {
		super(inMessage);
		// The single-message form always reports General with an empty error value.
		this.m_Reason = ReasonCode.General;
		this.m_ErrorValue = "";
	}

	/**
	 * constructor
	 * 
	 * @param inReason
	 *            ReasonCode
	 * @param inMessage
	 *            Error Message
	 */
	public JsonCheckException(ReasonCode inReason, String inMessage) {
		super(inMessage);
		this.m_Reason = inReason;
		// The error value defaults to the empty string, so getErrorValue is not null for this
		// constructor.
		this.m_ErrorValue = "";
	}

	/**
	 * constructor
	 * 
	 * @param inReason
	 *            ReasonCode
	 * @param inErrorValue
	 *            Error Value
	 * @param inMessage
	 *            Error Message
	 */
	public JsonCheckException(ReasonCode inReason, String inErrorValue, String inMessage) {

		super(inMessage);
		this.m_Reason = inReason;
		// The error value is stored as given, so a null argument leaves getErrorValue null.
		this.m_ErrorValue = inErrorValue;
	}

	/** ReasonCode */
	public enum ReasonCode {
		/**
		 * General
		 */
		General,
		/**
		 * Duplicate
		 */
		Duplicate,
		/**
		 * Item Overflow
		 */
		ItemOverflow,
		/**
		 * Varible Key
		 */
		VariableKey,
		/**
		 * Varible Value
		 */
		VariableValue
	}
}
