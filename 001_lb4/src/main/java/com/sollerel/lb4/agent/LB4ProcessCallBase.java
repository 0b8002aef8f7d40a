/*
 * Starts an external module whose argument vector comes from the subclass's getCommandStrings and
 * collects its output in memory. start closes the child's standard input, then starts two threads
 * that read standard output and standard error line by line into separate StringBuffers. The
 * getters wait up to five seconds for the matching reader thread and return whatever has been
 * gathered, so start must run before either getter.
 */
package com.sollerel.lb4.agent;

import com.sollerel.lb4.common.LB4UserException;
import com.sollerel.lb4.resource.LogWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * LB4 プロセスコール ベースクラス
 */
public abstract class LB4ProcessCallBase extends LB4ProcessBase {

	/** ユーザ情報 */
	private AccountInfo m_AccountInfo;
	/**
	 * ユーザ情報
	 * @return アカウント情報
	 */
	public AccountInfo getAccountInfo() { return m_AccountInfo; }
	/** 実行ファイルパス */
	private String m_ModulePath;
	/**
	 * 実行ファイルパス
	 * @return 実行ファイルパス
	 */
	public String getModulePath() { return m_ModulePath; }

	/** 実行時引数 */
	private String m_Arguments;
	/**
	 * 実行時引数
	 * @return 実行時引数
	 */
	public String getArguments() { return m_Arguments; }

	/**
	 * 標準出力の中身
	 * @return 標準出力の中身
	 */
	public String getStandardOutput() {
		// If the reader thread is still running when the wait ends, only the text received so far
		// is returned, and a later call can return more.
		waitReadThread(m_StandardOutputReadThread);
		return m_StandardOutputBuffer.toString();
	}

	/**
	 * 標準エラーの中身
	 * @return 標準エラーの中身
	 */
	public String getStandardError() {
		waitReadThread(m_StandardErrorReadThread);
		return m_StandardErrorBuffer.toString();
	}

	/** 標準出力バッファ */
	private StringBuffer m_StandardOutputBuffer;
	/** 標準エラーバッファ */
	private StringBuffer m_StandardErrorBuffer;
	/** 標準出力の受信スレッド */
	private Thread m_StandardOutputReadThread;
	/** 標準エラーの受信スレッド */
	private Thread m_StandardErrorReadThread;

	/**
	 * コンストラクタ
	 * @param inModulePath 実行ファイルパス
	 * @param inArguments 実行時引数
	 * @param inAccountInfo アカウント情報
	 */
	public LB4ProcessCallBase(String inModulePath, String inArguments, AccountInfo inAccountInfo) {
		// Both buffers are created here, before start, so the reader threads and the getters share
		// the same two objects. AccountInfo may be null: the bash subclass passes null, and only
		// the sudo subclass reads it.
		m_ModulePath = inModulePath;
		m_Arguments = inArguments;
		m_AccountInfo = inAccountInfo;

		m_StandardOutputBuffer = new StringBuffer();
		m_StandardErrorBuffer = new StringBuffer();
	}

	/**
	 * The command must be set before doStartProcess. Standard input is closed right after the
	 * process starts, so a child that reads input gets end of stream instead of waiting; a failure
	 * to close it is ignored.
	 */
	@Override
	public void start() throws IOException {
		// コマンドの生成
		setProcessCommand(getCommandStrings());

		// 外部モジュールを実行
		doStartProcess();

		// 標準入力を閉じる
		try {
			m_Process.getOutputStream().close();
		}
		// ignore
		catch (IOException e) { }

		// 標準出力の受信スレッド（最後まで受信、バッファへ書き込み）
		m_StandardOutputReadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				doOutputReceived(m_Process.getInputStream(), m_StandardOutputBuffer);
			}
		});
		m_StandardOutputReadThread.start();

		// 標準エラーの受信スレッド（最後まで受信、バッファへ書き込み）
		m_StandardErrorReadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				doOutputReceived(m_Process.getErrorStream(), m_StandardErrorBuffer);
			}
		});
		m_StandardErrorReadThread.start();
	}

	/**
	 * コマンド作成
	 * @return コマンド文字列
	 */
	protected abstract String[] getCommandStrings();

	/**
	 * 実行結果の受信
	 * @param inInputStream 受信ストリーム
	 * @param inBuffer 受信完了時の転送先文字列バッファ
	 */
	private void doOutputReceived(InputStream inInputStream, StringBuffer inBuffer) {
		// Text is decoded with the platform default charset. readLine drops each terminator, so
		// every line is stored with a single \n, and output "a\r\nb" becomes "a\nb\n". Any
		// exception ends the loop and logs a fatal entry with the space-joined command; lines
		// already appended stay in the buffer.
		InputStreamReader tmpInputStreamReader = null;
		BufferedReader tmpBufferedReader = null;
		try {
			tmpInputStreamReader = new InputStreamReader(inInputStream, Charset.defaultCharset());
			tmpBufferedReader = new BufferedReader(tmpInputStreamReader);
			String tmpLine;
			while ((tmpLine = tmpBufferedReader.readLine()) != null) {
				inBuffer.append(tmpLine);
				inBuffer.append("\n");
			}
		} catch (Exception e) {
			LogWriter.writeFatal("LB4ProcessCallBase-994", getCommandWithArguments(), LB4UserException.getExceptionMessage(e));
		}
	}
}
