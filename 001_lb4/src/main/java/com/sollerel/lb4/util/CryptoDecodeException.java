/*
 * Checked exception with one fixed message, which can wrap the cause of a failed cipher operation.
 */
package com.sollerel.lb4.util;

public class CryptoDecodeException extends Exception{
	private final static String c_Message = "Excception occurred for the bad password or others.";
	public CryptoDecodeException(){
		super(c_Message);
	}
	public CryptoDecodeException(Throwable inThrowable){
		super(c_Message, inThrowable);
	}
}
