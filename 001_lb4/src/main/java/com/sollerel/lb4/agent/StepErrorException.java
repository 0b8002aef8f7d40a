/*
 * Carries only a message string up to LB4UserException and adds no fields of its own.
 */
package com.sollerel.lb4.agent;

import com.sollerel.lb4.common.LB4UserException;

public class StepErrorException extends LB4UserException {
	public StepErrorException(String inMessage) {
		super(inMessage);
	}
}
