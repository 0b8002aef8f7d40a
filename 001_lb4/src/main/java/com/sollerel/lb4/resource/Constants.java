/*
 * Platform path and line separators, read once when the class loads.
 */
package com.sollerel.lb4.resource;

import java.io.File;

/**
 * システム共通の定数
 */
public class Constants {

	public static final String FILE_SEPARATOR = File.separator;

	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

}
