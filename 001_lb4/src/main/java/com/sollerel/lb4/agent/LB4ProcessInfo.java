/*
 * Holds the launch settings of one step run: module path, argument string, working directory,
 * encoding codes for standard output and standard error, and environment variables. They are read
 * from and written back to LB4ProcessInfo.ini in the agent temporary folder of the
 * HistoryIDFolder. Either constructor loads the file at once through doLoad; callers then change
 * values with the setters, and save rewrites every key. Encoding codes become Charset objects
 * lazily, cached per stream.
 */
package com.sollerel.lb4.agent;

import com.sollerel.bridge.common.BSTRX;
import com.sollerel.bridge.common.INIFile;
import com.sollerel.bridge.common.ListFilesNullResultException;
import com.sollerel.lb4.common.LB4UserException;
import com.sollerel.lb4.enums.ConsoleEncodingTypeCode;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @class LB4ProcessInfo
 * @brief LB4 プロセス情報クラス
 * @note 作業フォルダ LB4ProcessInfo.ini を処理する。
 */
public class LB4ProcessInfo {

	/** 作業フォルダにある情報ファイル名 */
	public static final String c_FileName = "LB4ProcessInfo.ini";

	/** ステップ実行・作業情報 */
	private HistoryIDFolder	m_HistoryIDFolder;
	/** LB4ProcessInfo.ini */
	private INIFile m_INIFile;
	/**
	 * ステップ実行・作業情報
	 * @return ステップ実行・作業情報
	 */
	public HistoryIDFolder getHistoryIDFolder() { return m_HistoryIDFolder; }

	/** 実行ファイルパス */
	private static final String c_ModuleFilePath = "ModuleFilePath";
	/** 実行ファイルパス */
	private String m_ModuleFilePath;
	/**
	 * 実行ファイルパス
	 * @return 実行ファイルパス
	 */
	public String getModuleFilePath() { return m_ModuleFilePath; }
	/**
	 * 実行ファイルパス
	 * @param value 実行ファイルパス
	 */
	public void setModuleFilePath(String value) { m_ModuleFilePath = value; }

	/** コマンド行引数 */
	private static final String c_Arguments = "Arguments";
	/** 実行時引数 */
	private String m_Arguments;
	/**
	 * コマンド行引数
	 * @return 実行時引数
	 */
	public String getArguments() { return m_Arguments; }
	/**
	 * コマンド行引数
	 * @param value 実行時引数
	 */
	public void setArguments(String value) { m_Arguments = value; }

	/** 作業フォルダ */
	private static final String c_WorkingDirectory = "WorkingDirectory";
	/** 作業フォルダ */
	private String m_WorkingDirectory;
	/**
	 * 作業フォルダ
	 * @return 作業フォルダ
	 */
	public String getWorkingDirectory() { return m_WorkingDirectory; }
	/**
	 * 作業フォルダ
	 * @param value 作業フォルダ
	 */
	public void setWorkingDirectory(String value) { m_WorkingDirectory = value; }

	/** 標準出力のエンコーディング種別 */
	private static final String c_StandardOutputEncoding = "StandardOutputEncoding";
	/** 標準出力のエンコーディング種別 */
	private ConsoleEncodingTypeCode m_StandardOutputEncoding;
	/** 標準出力のエンコーディング */
	private Charset m_StandardOutputTextEncoding;
	/**
	 * 標準出力のエンコーディング種別
	 * @return 標準出力のエンコーディング種別
	 */
	public ConsoleEncodingTypeCode getStandardOutputEncoding() { return m_StandardOutputEncoding; }
	/**
	 * 標準出力のエンコーディング種別
	 * @param value 標準出力のエンコーディング種別
	 */
	public void setStandardOutputEncoding(ConsoleEncodingTypeCode value) { m_StandardOutputEncoding = value; }
	/**
	 * 標準出力のエンコーディング
	 * @return 標準出力のエンコーディング
	 */
	public Charset getStandardOutputTextEncoding() {
		// The Charset is resolved on the first call and cached, so a later
		// setStandardOutputEncoding call does not change what this instance returns.
		if (m_StandardOutputTextEncoding == null) { m_StandardOutputTextEncoding = doGetTextEncoding(m_StandardOutputEncoding); }
		return m_StandardOutputTextEncoding;
	}

	/** 標準エラー出力のエンコーディング種別 */
	private static final String c_StandardErrorOutputEncoding = "StandardErrorOutputEncoding";
	/** 標準エラー出力のエンコーディング種別 */
	private ConsoleEncodingTypeCode m_StandardErrorOutputEncoding;
	/** 標準エラー出力のエンコーディング */
	private Charset m_StandardErrorOutputTextEncoding;
	/**
	 * 標準エラー出力のエンコーディング種別
	 * @return 標準エラー出力のエンコーディング種別
	 */
	public ConsoleEncodingTypeCode getStandardErrorOutputEncoding() { return m_StandardErrorOutputEncoding; }
	/**
	 * 標準エラー出力のエンコーディング種別
	 * @param value 標準エラー出力のエンコーディング種別
	 */
	public void setStandardErrorOutputEncoding(ConsoleEncodingTypeCode value) { m_StandardErrorOutputEncoding = value; }
	/**
	 * 標準エラー出力のエンコーディング
	 * @return 標準エラー出力のエンコーディング
	 */
	public Charset getStandardErrorOutputTextEncoding() {
		// Same caching as for standard output: the Charset is resolved once from the error-stream
		// code and reused even if that code changes afterwards.
		if (m_StandardErrorOutputTextEncoding == null) { m_StandardErrorOutputTextEncoding = doGetTextEncoding(m_StandardErrorOutputEncoding); }
		return m_StandardErrorOutputTextEncoding;
	}

	/** 環境変数 */
	private static final String c_EnvironmentVariables = "EnvironmentVariables";
	/** 環境変数 */
	private HashMap<String, String> m_EnvironmentVariables;
	/**
	 * 環境変数
	 * @return 環境変数
	 */
	public HashMap<String, String> getEnvironmentVariables() { return m_EnvironmentVariables; }
	/**
	 * 環境変数を追加
	 * @param inKey  環境変数名
	 * @param inValue 環境変数値
	 */
	public void addEnvironmentVariable(String inKey, String inValue) { m_EnvironmentVariables.put(inKey, inValue); }
	/**
	 * 環境変数を追加
	 * @param inKey  環境変数名
	 * @param inValue 環境変数値
	 */
	public void addEnvironmentVariable(String inKey, boolean inValue) { m_EnvironmentVariables.put(inKey, String.valueOf(inValue)); }
	/**
	 * 環境変数を追加
	 * @param inKey  環境変数名
	 * @param inValue 環境変数値
	 */
	public void addEnvironmentVariable(String inKey, long inValue) { m_EnvironmentVariables.put(inKey, String.valueOf(inValue)); }

	/**
	 * コンソールエンコーディングコードをエンコーディングに変換
	 * @param inConsoleEncoding コンソールエンコーディングコード
	 * @return エンコーディング
	 */
	private Charset doGetTextEncoding(ConsoleEncodingTypeCode inConsoleEncoding) {
		// Only Default, UTF8 and Unicode have their own branch; every other code, including null,
		// falls through to Shift_JIS. Unicode maps to UTF-16, whose decoder lets a byte-order mark
		// choose the byte order.
		if (inConsoleEncoding == ConsoleEncodingTypeCode.Default)	{
			return Charset.defaultCharset();
		}
		else if (inConsoleEncoding == ConsoleEncodingTypeCode.UTF8) {
			return Charset.forName("UTF-8");
		}
		else if (inConsoleEncoding == ConsoleEncodingTypeCode.Unicode) {
			return Charset.forName("UTF-16");
		}
		else {
			return Charset.forName("Shift_JIS");
		}
	}

	/**
	 * コンストラクタ
	 * @param inStepHistoryID ステップ実行履歴ID
	 * @throws ListFilesNullResultException ファイルの読み取りに失敗した。
	 */
	public LB4ProcessInfo(String inStepHistoryID) throws ListFilesNullResultException {
		// This constructor builds the HistoryIDFolder from the step history ID and passes true as
		// the file-check flag to INIFile; the other constructor reuses a given folder and passes
		// false.
		m_HistoryIDFolder = new HistoryIDFolder(inStepHistoryID);
		doLoad(true);
	}

	/**
	 * コンストラクタ
	 * @param inHistoryIDFolder ステップ実行・作業情報
	 */
	public LB4ProcessInfo(HistoryIDFolder inHistoryIDFolder) {
		m_HistoryIDFolder = inHistoryIDFolder;
		doLoad(false);
	}

	/**
	 * Missing string keys fall back to an empty string, and missing encoding keys to the integer
	 * value of ConsoleEncodingTypeCode.Default. The INIFile object is kept, so save writes into
	 * the same file.
	 */
	private void doLoad(boolean inFileCheck) {
		m_INIFile = new INIFile(m_HistoryIDFolder.getAgentTempFolderInfo().getPath(), c_FileName, inFileCheck, false);

		m_ModuleFilePath = m_INIFile.getINIRecord(c_ModuleFilePath).getStringSingleValue("");
		m_Arguments = m_INIFile.getINIRecord(c_Arguments).getStringSingleValue("");
		m_WorkingDirectory = m_INIFile.getINIRecord(c_WorkingDirectory).getStringSingleValue("");
		m_StandardOutputEncoding = ConsoleEncodingTypeCode.getEnum(m_INIFile.getINIRecord(c_StandardOutputEncoding).getIntSingleValue(ConsoleEncodingTypeCode.Default.getValue()));
		m_StandardErrorOutputEncoding = ConsoleEncodingTypeCode.getEnum(m_INIFile.getINIRecord(c_StandardErrorOutputEncoding).getIntSingleValue(ConsoleEncodingTypeCode.Default.getValue()));

		m_EnvironmentVariables = new HashMap<String, String>();
		// Each parameter of the EnvironmentVariables key is one Base64Extension BSTRX holding
		// exactly two items, name then value. Any other item count throws LB4UserException naming
		// the file and the step history ID. A repeated name keeps the last value read, because put
		// replaces the earlier entry.
		for (String eachParam : m_INIFile.getINIRecord(c_EnvironmentVariables).getParams()) {
			BSTRX tmpBSTRX = new BSTRX(eachParam, BSTRX.StringStyle.Base64Extension);
			if (tmpBSTRX.getItems().length != 2) { throw new LB4UserException("Invalid Item Count EnvironmentVariables in " + c_FileName + "/" + m_HistoryIDFolder.getStepHistoryID()); }
			m_EnvironmentVariables.put(tmpBSTRX.getItems()[0], tmpBSTRX.getItems()[1]);
		}
	}

	/**
	 * 保存内容をLB4ProcessInfo.iniへ書き出します。
	 * @throws ListFilesNullResultException ファイルの書き込みに失敗した。
	 */
	public void save() throws ListFilesNullResultException {
		// Every field is written back, including values unchanged since loading. Encoding codes
		// are stored as their integer values, the same form doLoad reads.
		m_INIFile.getINIRecord(c_ModuleFilePath).setSingleValue(m_ModuleFilePath);
		m_INIFile.getINIRecord(c_Arguments).setSingleValue(m_Arguments);
		m_INIFile.getINIRecord(c_WorkingDirectory).setSingleValue(m_WorkingDirectory);
		m_INIFile.getINIRecord(c_StandardOutputEncoding).setSingleValue(String.valueOf(m_StandardOutputEncoding.getValue()));
		m_INIFile.getINIRecord(c_StandardErrorOutputEncoding).setSingleValue(String.valueOf(m_StandardErrorOutputEncoding.getValue()));

		// Each map entry becomes a two-item BSTRX encoded with getBase64Extension, the form doLoad
		// decodes. Entries follow HashMap iteration order, which is unspecified, and the whole
		// list replaces the key's previous parameters.
		ArrayList<String> tmpEnvironmentVariableList = new ArrayList<String>();
		for (Map.Entry<String, String> eachEntry : m_EnvironmentVariables.entrySet()) {
			BSTRX tmpBSTRX = new BSTRX(2);
			tmpBSTRX.getItemList().set(0, eachEntry.getKey());
			tmpBSTRX.getItemList().set(1, eachEntry.getValue());
			tmpEnvironmentVariableList.add(tmpBSTRX.getBase64Extension());
		}
		m_INIFile.getINIRecord(c_EnvironmentVariables).setParams(tmpEnvironmentVariableList.toArray(new String[0]));

		// The file is written first, then its path is passed to Func_Common.authorize with false.
		// If writing throws, authorize does not run.
		m_INIFile.save("LB4 Linux");
		Func_Common.authorize(m_INIFile.getINIFilePath(), false);
	}
}
