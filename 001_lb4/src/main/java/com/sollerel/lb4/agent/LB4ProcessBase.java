package com.sollerel.lb4.agent;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 外部モジュールコール処理ベースクラス。
 */
public abstract class LB4ProcessBase implements Closeable {
	/**
	 * Integer.MIN_VALUE means no exit has been seen yet. Only hasExited replaces it, so read this
	 * after hasExited returns true.
	 */
	private int m_ExitCode = Integer.MIN_VALUE;
	/**
	 * 戻り値
	 * @return 終了コード
	 */
	public int getExitCode() { return m_ExitCode; }

	/** 処理 */
	protected Process m_Process;
	/** プロセス生成 */
	private ProcessBuilder m_ProcessBuilder = new ProcessBuilder();
	/**
	 * プロセス生成
	 * @return プロセス生成
	 */
	protected ProcessBuilder getProcessBuilder() { return m_ProcessBuilder; }

	/**
	 * カレントディレクトリの設定
	 * @param inDirectory カレントディレクトリ
	 */
	protected void setProcessWorkingDirectory(File inDirectory) { m_ProcessBuilder.directory(inDirectory); }
	/**
	 * 環境変数を設定
	 * @param inName 名前
	 * @param inValue 値
	 */
	protected void setProcessEnvironments(String inName, String inValue) { m_ProcessBuilder.environment().put(inName, inValue); }
	/**
	 * コマンドを設定
	 * @param inCommands コマンド
	 */
	protected void setProcessCommand(String... inCommands) { m_ProcessBuilder.command(inCommands); }

	/**
	 * 処理状態を監視して終了を確認
	 * @return true で処理は終了
	 */
	public boolean hasExited() {
		try {
			// exitValue throws IllegalThreadStateException while the child still runs, so this
			// polls without blocking. It needs a started process that close has not cleared.
			m_ExitCode = m_Process.exitValue();
			return true;
		}
		catch(IllegalThreadStateException e) {
			return false;
		}
	}

	@Override
	public void close() throws IOException {
		// Closes the streams only; the child keeps running.
		close(false);
	}

	/**
	 * コンストラクタ
	 */
	public LB4ProcessBase() {
	}

	/** 処理を開始する */
	public abstract void start() throws IOException;

	/**
	 * 参照するリソースを閉じる
	 * @param inDestroy Processを破棄する
	 * @throws IOException 外部で発生した例外
	 */
	public void close(boolean inDestroy) throws IOException {
		// After the first call m_Process is null, so repeated closes do nothing.
		if (m_Process != null) {
			closeObject(m_Process.getOutputStream());
			closeObject(m_Process.getInputStream());
			closeObject(m_Process.getErrorStream());

			if (inDestroy) {
				m_Process.destroy();	// 強制終了させる
			}

			m_Process = null;
		}
	}

	/**
	 * 指定したオブジェクトを閉じる
	 * @param inCloseable 閉じるオブジェクト
	 */
	private void closeObject(Closeable inCloseable) {
		try {
			inCloseable.close();
		} catch (IOException e) {
			// ignore
		}
	}

	/**
	 * 受信スレッドが最後の行を書き終えるまで待つ（出力を開いたままの孫プロセスは待たない、最大5秒）
	 * @param inReadThread 受信スレッド
	 */
	protected static void waitReadThread(Thread inReadThread) {
		try {
			// Waits at most 5000 ms. A grandchild that inherited the pipe can keep the reader
			// alive, and the caller then goes on with whatever was read.
			inReadThread.join(5000);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * プロセス開始
	 * @throws IOException IO例外
	 */
	protected void doStartProcess() throws IOException {
		m_Process = m_ProcessBuilder.start();
	}

	/**
	 * コマンドをスペースを区切り文字として１行の文字列に連結した文字列を取得
	 * @return スペースを区切り文字とした文字列
	 */
	protected String getCommandWithArguments() {
		StringBuilder tmpResult = new StringBuilder();

		if (m_ProcessBuilder != null) {
			// Each part is followed by a space, so ["bash","-c","x"] gives "bash -c x " with a
			// trailing space. No command gives "".
			for (String tmpCommandPart : m_ProcessBuilder.command()) {
				tmpResult.append(tmpCommandPart);
				tmpResult.append(" ");
			}
		}

		return tmpResult.toString();
	}
}
