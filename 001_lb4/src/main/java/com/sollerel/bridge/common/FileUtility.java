/*
 * Wraps folder listing so that a folder which cannot be read surfaces as a checked
 * ListFilesNullResultException instead of a null array. Also writes text files through FileUtil
 * with a named charset.
 */
package com.sollerel.bridge.common;

import com.sollerel.lb4.util.FileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.Charset;

/**
 * ファイル操作
 */
public class FileUtility {

	public static File[] listFilesAndDirectories(File inFolder) throws ListFilesNullResultException {
		// A null filter lists every entry.
		return listFilesAndDirectories(inFolder, null);
	}

	/**
	 * @throws ListFilesNullResultException フォルダが読めないとき（listFiles が null）
	 */
	public static File[] listFilesAndDirectories(File inFolder, FilenameFilter inFilter) throws ListFilesNullResultException {
		File[] tmpFiles = inFolder.listFiles(inFilter);
		if (tmpFiles == null) {
			throw new ListFilesNullResultException("listFiles returned null: " + inFolder.getPath());
		}
		return tmpFiles;
	}

	public static void writeFile(String inFilePath, String inCharsetName, String[] inLines) {
		// An unknown charset name throws from Charset.forName before anything is written.
		FileUtil.writeAllText(inFilePath, Charset.forName(inCharsetName), inLines);
	}
}
