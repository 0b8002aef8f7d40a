/*
 * Supplies the captured standard output and standard error text of one step run. The files come
 * from the step's HistoryIDFolder and are decoded with the charsets from LB4ProcessInfo. Each
 * stream is read at most once: the first call to its message getter or its overflow getter fills
 * both the text and the flag, and later calls return the cached values. Reading stops once the
 * text passes the maximum length set in INILB4AgentSRV.
 */
package com.sollerel.lb4.agent;

import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.util.TextReader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * @class LB4ProcessMessage
 * LB4 処理メッセージクラス
 */
public class LB4ProcessMessage {
	/** ステップ実行・作業情報 */
	private LB4ProcessInfo m_LB4ProcessInfo;
	/**
	 * ステップ実行・作業情報
	 * @return ステップ実行・作業情報
	 */
	public LB4ProcessInfo getLB4ProcessInfo() { return m_LB4ProcessInfo; }

	/** ステップ対応外部モジュール実行結果 */
	private LB4ProcessResult m_LB4ProcessResult;

	/** 標準出力のメッセージ */
	private String m_StandardOutputMessage;
	/** 標準出力内容が一定サイズを超えている場合にtrue */
	private Boolean m_StandardOutputMessage_overflow;
	/** 標準エラー出力のメッセージ */
	private String m_StandardErrorOutputMessage;
	/** 標準エラー内容が一定サイズを超えている場合にtrue */
	private Boolean m_StandardErrorOutputMessage_overflow;

	/**
	 * コンストラクタ
	 * @param inLB4ProcessInfo ステップ実行・作業情報
	 */
	public LB4ProcessMessage(LB4ProcessInfo inLB4ProcessInfo)	{
		m_LB4ProcessInfo = inLB4ProcessInfo;
	}

	/**
	 * ステップ対応外部モジュール実行結果
	 * @return ステップ対応外部モジュール実行結果
	 */
	public LB4ProcessResult getLB4ProcessResult() {
		// The result object is created on first request from the same LB4ProcessInfo and reused
		// after that.
		if (m_LB4ProcessResult == null) { m_LB4ProcessResult = new LB4ProcessResult(m_LB4ProcessInfo); }
		return m_LB4ProcessResult;
	}

	/**
	 * 標準出力メッセージ（取得最大サイズを超えた時点で読み込みを打ち切る）
	 * @return 標準出力メッセージ
	 */
	public String getStandardOutputMessage() {
		if (m_StandardOutputMessage == null) { doGetOutputMessage_Standard(); }
		return m_StandardOutputMessage;
	}
	/**
	 * 標準出力が取得最大サイズを超えたかどうか
	 * @return 標準出力最大長越えフラグ
	 */
	public boolean getStandardOutputMessage_overflow() {
		// A null flag means the stream has not been read yet. The read also fills the message, so
		// whichever getter is called first triggers the single read.
		if (m_StandardOutputMessage_overflow == null) { doGetOutputMessage_Standard(); }
		return m_StandardOutputMessage_overflow;
	}

	/**
	 * @class Result_doGetOutputMessage
	 * LB4ProcessMessage::doGetOutputMessageの戻りリザルト
	 */
	private class Result_doGetOutputMessage	{
		/** 出力のダンプの結果 */
		private StringBuffer message = new StringBuffer();
		/** 出力内容が一定サイズを超えている場合にtrue */
		private Boolean overflow = new Boolean(false);
		/** 最大長 */
		private int maxlength;

		/**
		 * コンストラクタ
		 * @param inMaximumLength 最大長
		 */
		private Result_doGetOutputMessage(int inMaximumLength) {
			maxlength = inMaximumLength;
		}

		/**
		 * 行追加
		 * @param value 行
		 */
		private void appendLine(String value) {
			message.append(value);
			message.append(Constants.LINE_SEPARATOR);
		}

		/**
		 * オーバーフローチェックとフラグ設定
		 * @return オーバーフロー時true
		 */
		private boolean isOverflow() {
			// The check runs after each append, so the kept text can pass maxlength by up to one
			// line plus its separator. With maxlength 10 and a one-character separator, lines
			// "abcdef" and "ghij" give lengths 7 and then 12, and reading stops with all 12
			// characters kept.
			if (message.length() > maxlength) {
				overflow = new Boolean(true);
				return true;
			}
			else { return false; }
		}
	}

	/**
	 * 標準出力内容を取得
	 */
	private void doGetOutputMessage_Standard() {
		// Message and flag are set from the same read, so the two getters for this stream always
		// agree.
		Result_doGetOutputMessage tmpResult = doGetOutputMessage(
				m_LB4ProcessInfo.getHistoryIDFolder().getStandardOutputFilePath(), 
				m_LB4ProcessInfo.getStandardOutputTextEncoding(),
				INILB4AgentSRV.getInstance().getStandardOutputMaximumLength());
		m_StandardOutputMessage = tmpResult.message.toString();
		m_StandardOutputMessage_overflow = tmpResult.overflow;
	}

	/**
	 * 出力メッセージ取得
	 * @param inFilePath 出力のファイルパスを渡す
	 * @param inEncoding テキストエンコーディングを渡す
	 * @param inMaximumLength 出力取得最大サイズ
	 * @return 出力ダンプ結果
	 */
	private Result_doGetOutputMessage doGetOutputMessage(String inFilePath, Charset inEncoding, int inMaximumLength) {
		Result_doGetOutputMessage tmpResult = new Result_doGetOutputMessage(inMaximumLength);

		// ファイルが無ければ空の結果を返す。
		// 先頭の空行は取り除き、最大サイズを超えた時点で読み込みを打ち切る。
		if (!new File(inFilePath).isFile()) { return tmpResult; }

		// Blank lines are skipped only until the first line with non-whitespace text; blank lines
		// after that are kept. A missing file, checked just above, yields an empty message with
		// overflow false.
		boolean tmp1st = true;
		TextReader tmpTextReader = null;
		try {
			tmpTextReader = new TextReader(inFilePath, inEncoding);
			while (tmpTextReader.read()) {
				// 先頭の空行は取り除きます。
				if (tmp1st) {
					if (tmpTextReader.getLine().trim().length() == 0) { continue; }
					else { tmp1st = false; }
				}

				tmpResult.appendLine(tmpTextReader.getLine());
				if (tmpResult.isOverflow()) { break; }
			}
			return tmpResult;
		}
		finally {
			// The reader is closed even when reading throws. An error on close is ignored, but an
			// exception from reading still reaches the caller.
			if (tmpTextReader != null) {
				try { tmpTextReader.close();}
				// ignore
				catch (IOException e) { }
			}
		}
	}

	/**
	 * 標準エラー出力内容を取得
	 */
	private void doGetOutputMessage_StandardError() {
		Result_doGetOutputMessage tmpResult = doGetOutputMessage(
				m_LB4ProcessInfo.getHistoryIDFolder().getStandardErrorOutputFilePath(), 
				m_LB4ProcessInfo.getStandardErrorOutputTextEncoding(),
				INILB4AgentSRV.getInstance().getStandardErrorOutputMaximumLength());
		m_StandardErrorOutputMessage = tmpResult.message.toString();
		m_StandardErrorOutputMessage_overflow = tmpResult.overflow;
	}

	/**
	 * 標準エラー出力メッセージ（取得最大サイズを超えた時点で読み込みを打ち切る）
	 * @return 標準エラー出力メッセージ
	 */
	public String getStandardErrorOutputMessage() {
		if (m_StandardErrorOutputMessage == null) { doGetOutputMessage_StandardError(); }
		return m_StandardErrorOutputMessage;
	}

	/**
	 * 標準エラー出力が取得最大サイズを超えたかどうか
	 * @return 標準エラー出力最大長越えフラグ
	 */
	public boolean getStandardErrorOutputMessage_overflow() {
		if (m_StandardErrorOutputMessage_overflow == null) { doGetOutputMessage_StandardError(); }
		return m_StandardErrorOutputMessage_overflow;
	}
}
