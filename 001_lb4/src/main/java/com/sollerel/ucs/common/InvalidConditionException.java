/*
 * Checked exception that carries nothing but its message, raised when work cannot go on in the
 * present state.
 */
package com.sollerel.ucs.common;

/**
 * 処理を行える状態ではない（メッセージはそのまま利用者に見せる）
 */
public class InvalidConditionException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidConditionException( String inMessage )
	{
		super( inMessage );
	}
}
