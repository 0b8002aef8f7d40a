/*
 * Appends timestamped, leveled lines to one log file per logger name in the log folder. Each
 * public method builds a message from a resource key via LogResource, from given text, or from an
 * exception. The message may carry a sub-module and owner code prefix, and is then passed to
 * write. write and setLoggerName both lock the class, so lines from different threads do not
 * interleave and rotation runs once per day change.
 */
package com.sollerel.lb4.resource;

import com.sollerel.lb4.common.LB4UserException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ログ出力。ロガー名ごとに一つのファイル（ログフォルダの &lt;ロガー名&gt;.log）に追記し、
 * 日付が変わると &lt;ロガー名&gt;.log.yyyy-MM-dd に切り替える。書けないときは何もしない。
 */
public class LogWriter {

	/**
	 * Both fields are guarded by the class lock; a null s_CurrentDate forces the date check on the
	 * next write.
	 */
	private static String s_LoggerName = "lb4agent";
	private static String s_CurrentDate = null;

	public static synchronized void setLoggerName(String inLoggerName) {
		s_LoggerName = inLoggerName;
		// Clearing the date makes the next write check whether the new logger's file holds an
		// earlier day's lines.
		s_CurrentDate = null;
	}

	// メッセージキーから
	public static void writeDebug(String inMessageCD, String... inValues) {
		write("DEBUG", LogResource.getMessage(inMessageCD, inValues));
	}

	public static void writeInfo(String inMessageCD, String... inValues) {
		write("INFO", LogResource.getMessage(inMessageCD, inValues));
	}

	public static void writeWarn(String inMessageCD, String... inValues) {
		write("WARN", LogResource.getMessage(inMessageCD, inValues));
	}

	public static void writeError(String inMessageCD, String... inValues) {
		write("ERROR", LogResource.getMessage(inMessageCD, inValues));
	}

	public static void writeFatal(String inMessageCD, String... inValues) {
		write("FATAL", LogResource.getMessage(inMessageCD, inValues));
	}

	public static void writeInfo2(String inSubModule, String inOwnerCD, String inMessageCD, String... inValues) {
		write("INFO", getMessage2(inSubModule, inOwnerCD, LogResource.getMessage(inMessageCD, inValues)));
	}

	public static void writeWarn2(String inSubModule, String inOwnerCD, String inMessageCD, String... inValues) {
		write("WARN", getMessage2(inSubModule, inOwnerCD, LogResource.getMessage(inMessageCD, inValues)));
	}

	public static void writeError2(String inSubModule, String inOwnerCD, String inMessageCD, String... inValues) {
		write("ERROR", getMessage2(inSubModule, inOwnerCD, LogResource.getMessage(inMessageCD, inValues)));
	}

	public static void writeFatal2(String inSubModule, String inOwnerCD, String inMessageCD, String... inValues) {
		write("FATAL", getMessage2(inSubModule, inOwnerCD, LogResource.getMessage(inMessageCD, inValues)));
	}

	// そのままの文字列
	public static void writeDebugMessage(String inMessage) {
		write("DEBUG", inMessage);
	}

	public static void writeDebugMessage2(String inSubModule, String inOwnerCD, String inMessage) {
		write("DEBUG", getMessage2(inSubModule, inOwnerCD, inMessage));
	}

	public static void writeInfoMessage(String inMessage) {
		write("INFO", inMessage);
	}

	public static void writeWarnMessage(String inMessage) {
		write("WARN", inMessage);
	}

	public static void writeErrorMessage(String inMessage) {
		write("ERROR", inMessage);
	}

	// 例外
	public static void writeErrorException(Throwable inThrowable) {
		write("ERROR", LogResource.getExceptionMessage(inThrowable));
	}

	public static void writeFatalException(Throwable inThrowable) {
		write("FATAL", LogResource.getExceptionMessage(inThrowable));
	}

	public static void writeFatalException2(String inSubModule, String inOwnerCD, Exception inException) {
		write("FATAL", getMessage2(inSubModule, inOwnerCD, LogResource.getExceptionMessage(inException)));
	}

	public static void writeWarnExceptionMessage(String inSubModule, String inMessage, Exception inException) {
		write("WARN", getExceptionMessage(inSubModule, inMessage, inException));
	}

	public static void writeFatalExceptionMessage(String inSubModule, String inMessage, Exception inException) {
		write("FATAL", getExceptionMessage(inSubModule, inMessage, inException));
	}

	private static String getMessage2(String inSubModule, String inOwnerCD, String inMessage) {
		// Example: sub-module Upload and owner X01 give "[Upload] [X01] message".
		return "[" + inSubModule + "] [" + inOwnerCD + "] " + inMessage;
	}

	private static String getExceptionMessage(String inSubModule, String inMessage, Exception inException) {
		// A blank line separates the text from the exception details.
		return "[" + inSubModule + "] " + inMessage + Constants.LINE_SEPARATOR + Constants.LINE_SEPARATOR
				+ LogResource.getExceptionMessage(inException);
	}

	private static synchronized void write(String inLevel, String inMessage) {
		try {
			Date tmpNow = new Date();
			// The folder path is fetched on every write; if that throws LB4UserException, the line
			// is dropped.
			File tmpLogFile = new File(LB4Environments.getLogFolderPath(), s_LoggerName + ".log");
			String tmpToday = new SimpleDateFormat("yyyy-MM-dd").format(tmpNow);
			// The check runs on the first write after start or after a logger change, and on the
			// first write of each new day.
			if (!tmpToday.equals(s_CurrentDate)) {
				// 前の日付のファイルはその日付の名前にする
				String tmpFileDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(tmpLogFile.lastModified()));
				// A file already written today is kept and appended to, as after a restart on the
				// same day.
				if (tmpLogFile.isFile() && !tmpToday.equals(tmpFileDate)) {
					tmpLogFile.renameTo(new File(tmpLogFile.getPath() + "." + tmpFileDate));
				}
				s_CurrentDate = tmpToday;
			}
			// The file is opened in append mode and closed after each line, so nothing stays open
			// between calls.
			try (Writer tmpWriter = new OutputStreamWriter(new FileOutputStream(tmpLogFile, true), StandardCharsets.UTF_8)) {
				// Line format: the yyyy-MM-dd HH:mm:ss.SSS time, the level and the message,
				// separated by single spaces.
				tmpWriter.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(tmpNow) + " " + inLevel + " "
						+ inMessage + Constants.LINE_SEPARATOR);
			}
		} catch (IOException | LB4UserException e) {
			// ログが書けなくても処理は続ける
		}
	}
}
