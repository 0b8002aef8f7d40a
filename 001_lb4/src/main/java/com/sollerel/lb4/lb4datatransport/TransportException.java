/*
 * Carries failures from piece encoding, decoding and S3 calls; the second constructor keeps the
 * underlying cause.
 */
package com.sollerel.lb4.lb4datatransport;

import com.sollerel.lb4.common.LB4UserException;

public class TransportException extends LB4UserException {
	public TransportException(String inMessage){
		super(inMessage);
	}
	public TransportException(String inMessage, Exception inException){
		super(inMessage, inException);
	}
}
