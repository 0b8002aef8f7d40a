/*
 * Checked exception that FileUtility throws when listing a folder gives a null array.
 */
package com.sollerel.bridge.common;

/**
 * File.listFiles が null を返した（フォルダが読めない）ことを示す
 */
public class ListFilesNullResultException extends Exception {

	private static final long serialVersionUID = 1L;

	public ListFilesNullResultException(String inMessage) {
		super(inMessage);
	}
}
