package com.sollerel.lb4.lb4datatransport;

import com.sollerel.lb4.common.LB4UserException;

// Read, Write, Get, Put 共通で投げられるException
public class LB4S3ControlException extends LB4UserException {
	/**
	 * Carries only a message; the cause is folded into the text by the caller.
	 */
	public LB4S3ControlException(String inMessage){
		super(inMessage);
	}
}
