/*
 * Runs external commands in one of three ways. It can start a command and return at once, or run
 * it through ProcessRedirect and return the exit code or the standard output lines.
 */
package com.sollerel.bridge.common;

import com.sollerel.lb4.common.ProcessRedirect;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * 外部コマンドの実行
 */
public class ProcessCall {

	/**
	 * 起動だけして戻る（終了を待たない）
	 */
	public static void executeCommand(String[] inCommand) {
		try {
			// inheritIO sends the child's output to this process's streams; a start failure is
			// rethrown unchecked.
			new ProcessBuilder(inCommand).inheritIO().start();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 終了を待って終了コードを返す
	 */
	public static int executeCommand_Wait(String[] inCommand) {
		return doExecute(inCommand).getExitCode();
	}

	/**
	 * 終了を待って標準出力の行を返す
	 */
	public static List<String> executeCommand_wait4Result(String[] inCommand) {
		// Arrays.asList gives a fixed-size list over the returned array.
		return Arrays.asList(doExecute(inCommand).getStandardOutputStrings());
	}

	private static ProcessRedirect doExecute(String[] inCommand) {
		ProcessRedirect tmpProcessRedirect = new ProcessRedirect();
		tmpProcessRedirect.getCommand().addAll(Arrays.asList(inCommand));
		tmpProcessRedirect.start();
		return tmpProcessRedirect;
	}
}
