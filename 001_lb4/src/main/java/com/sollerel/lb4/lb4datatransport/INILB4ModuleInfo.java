/*
 * Adds run-time settings of a file module on top of the user-editable ones read from the same INI
 * file: an edition date and number pair, console encodings for STDOUT and STDERR, two skip flags,
 * the module URL, and parsed environment variables and accepted return codes. load() reads its own
 * keys first, then calls super.load() for the shared keys. Only after that does it parse the raw
 * EnvironmentVariables and AcceptReturnCDs strings, which the base stored, into an
 * EnvironmentVariable array and an int array. Any invalid value ends loading with the
 * LB4UserException that throwError raises.
 */
package com.sollerel.lb4.lb4datatransport;

import com.sollerel.lb4.enums.ConsoleEncodingTypeCode;
import com.sollerel.lb4.rest.lb4api.json.EnvironmentVariable;
import com.sollerel.lb4.rest.lb4api.json.JsonCheckException;
import com.sollerel.lb4.util.CodeUtil;
import com.sollerel.lb4.util.DateTimeUtil;
import com.sollerel.lb4.util.ParseOut;
import com.sollerel.lb4.util.StringUtil;

import java.io.File;
import java.text.ParseException;

/**
 * LB4でファイルモジュールの処理に必要な情報を保持します。<br />
 * ファイルモジュールのファイル情報はINIファイルで構成されています。
 * @see com.sollerel.lb4.lb4datatransport.INILB4ModuleInfo4User
 */
public class INILB4ModuleInfo extends INILB4ModuleInfo4User {
	/**
	 * Key(ModuleEditionDate) : ModuleEditionDate<br />
	 * ファイルモジュールの編集日付
	 */
	private static final String c_ModuleEditionDate = "ModuleEditionDate";
	/**
	 * ModuleEditionDateを取得します。
	 * @return ファイルモジュールの編集日付
	 */
	public String getModuleEditionDate(){ return m_ModuleEditionDate; }
	/**
	 * ModuleEditionDate(ファイルモジュールの編集日付)
	 */
	private String m_ModuleEditionDate;

	/**
	 * Key(ModuleEditionNumber) : ModuleEditionNumber<br />
	 * ファイルモジュールの編集日付内で製造番号
	 */
	private static final String c_ModuleEditionNumber = "ModuleEditionNumber";
	/**
	 * ModuleEditionNumberを取得します。
	 * @return ファイルモジュールの編集日付内で製造番号
	 */
	public int getModuleEditionNumber(){ return m_ModuleEditionNumber; }
	/**
	 * ModuleEditionNumber(ファイルモジュールの編集日付内で製造番号)
	 */
	private int m_ModuleEditionNumber = -1;

	/**
	 * Key(StandardOutputEncoding) : StandardOutputEncoding<br />
	 * ファイルモジュール出力情報(STDOUT)の文字コード
	 */
	private static final String c_StandardOutputEncoding = "StandardOutputEncoding";
	/**
	 * StandardOutputEncodingを取得します。
	 * @return ファイルモジュール出力情報(STDOUT)の文字コード
	 */
	public ConsoleEncodingTypeCode getStandardOutputEncoding(){ return m_StandardOutputEncoding; }
	/**
	 * StandardOutputEncoding(ファイルモジュール出力情報(STDOUT)の文字コード)
	 */
	private ConsoleEncodingTypeCode m_StandardOutputEncoding;

	/**
	 * Key(StandardErrorOutputEncoding) : StandardErrorOutputEncoding<br />
	 * ファイルモジュールエラー情報(STDERR)の文字コード
	 */
	private static final String c_StandardErrorOutputEncoding = "StandardErrorOutputEncoding";
	/**
	 * StandardErrorOutputEncodingを取得します。
	 * @return ファイルモジュールエラー情報(STDERR)の文字コード
	 */
	public ConsoleEncodingTypeCode getStandardErrorOutputEncoding(){ return m_StandardErrorOutputEncoding; }
	/**
	 * StandardErrorOutputEncoding(ファイルモジュールエラー情報(STDERR)の文字コード)
	 */
	private ConsoleEncodingTypeCode m_StandardErrorOutputEncoding;

	/**
	 * Key(SkipDataDecode) : SkipDataDecode<br />
	 * ファイルモジュールの復号化を実施しない
	 */
	private static final String c_SkipDataDecode = "SkipDataDecode";
	/**SkipDataDecode(ファイルモジュールの復号化を実施しない)
	 * @return ファイルモジュールの復号化を実施しない
	 */
	public boolean getSkipDataDecode(){ return m_SkipDataDecode; }
	/**
	 * SkipDataDecode(ファイルモジュールの復号化を実施しない)
	 */
	private boolean m_SkipDataDecode;

	/**
	 * Key(SkipDataEncode) : SkipDataEncode<br />
	 * ファイルモジュールの暗号化を実施しない
	 */
	private static final String c_SkipDataEncode = "SkipDataEncode";
	/**SkipDataEncode(ファイルモジュールの暗号化を実施しない)
	 * @return ファイルモジュールの暗号化を実施しない
	 */
	public boolean getSkipDataEncode(){ return m_SkipDataEncode; }
	/**
	 * SkipDataEncode(ファイルモジュールの暗号化を実施しない)
	 */
	private boolean m_SkipDataEncode;

	/**
	 * Key(ModuleURL) : ModuleURL<br />
	 * 指定されたファイルモジュールのURI
	 */
	private static final String c_ModuleURL = "ModuleURL";
	/**
	 * ModuleURLを取得します。
	 * @return 指定されたファイルモジュールのURI
	 */
	public String getModuleURL(){ return m_ModuleURL; }
	/**
	 * ModuleURL(指定されたファイルモジュールのURI)
	 */
	private String m_ModuleURL;

	/**
	 * Parsed form of the base's raw EnvironmentVariables string, filled by
	 * doGetEnvironmentVariables at the end of load.
	 */
	private EnvironmentVariable[] m_EnvironmentVariables;

	/**
	 * EnvironmentVariablesを取得します。
	 * @return ファイルモジュールの環境変数情報
	 */
	public EnvironmentVariable[] getEnvironmentVariables(){ return m_EnvironmentVariables; }

	/**
	 * Unboxed copy of the return codes that CodeUtil.checkLB4ReturnCDs extracted from the base's
	 * raw AcceptReturnCDs string.
	 */
	private int[] m_AcceptReturnCDs;

	/**
	 * AcceptReturnCDsを取得します。
	 * @return 正常とみなすリターンコード
	 */
	public int[] getAcceptReturnCDs(){ return m_AcceptReturnCDs; }

	/**
	 * 指定されたModule用INIファイルで初期化し、INIファイルの内容をロードします。
	 * @param inModuleInfoFileInfo Moduleファイル情報
	 * @param inInputFolderPath 入力フォルダのパス
	 */
	public INILB4ModuleInfo(File inModuleInfoFileInfo, String inInputFolderPath) {
		// The base constructor opens the INI file and calls load(), which dispatches to the
		// override in this class, so the INI values are read during this super call.
		super(inModuleInfoFileInfo, inInputFolderPath);
	}

	/**
	 * INIファイルの内容から 各項目のデータを設定します。
	 */
	@Override
	protected void load(){
		// Module Common
		m_ModuleEditionDate = getINIFile().getINIRecord(c_ModuleEditionDate).getStringSingleValue("");
		// A missing or empty date is stored as null, which the combination check below treats as
		// absent.
		if(StringUtil.isNullOrEmpty(m_ModuleEditionDate)){
			m_ModuleEditionDate = null;
		}else{
			// A non-empty date must have exactly 8 characters and must parse with
			// DateTimeUtil.toTime; the parsed time is discarded, because only validity matters
			// here.
			if(m_ModuleEditionDate.length() != 8){
				throwError(c_ModuleEditionDate, "ValueError");
			}
			try {
				DateTimeUtil.toTime(m_ModuleEditionDate, false);
			} catch (ParseException e) {
				throwError(c_ModuleEditionDate, "ValueError");
			}
		}
		String tmpModuleEditionNumberString = getINIFile().getINIRecord(c_ModuleEditionNumber).getStringSingleValue("");
		if(StringUtil.isNullOrEmpty(tmpModuleEditionNumberString)){
			// -1 marks an absent edition number.
			m_ModuleEditionNumber = -1;
		}else{
			int tmpModuleEditionNumber = -1;
			try{
				tmpModuleEditionNumber = Integer.parseInt(tmpModuleEditionNumberString);
			}catch(NumberFormatException e){
				throwError(c_ModuleEditionNumber, "ValueError");
			}
			// Parsed values below 1 are rejected, so -1 can only mean absent. A non-numeric string
			// has already thrown through throwError in the catch block.
			if(tmpModuleEditionNumber < 1){
				throwError(c_ModuleEditionNumber, "ValueError");
			}
			m_ModuleEditionNumber = tmpModuleEditionNumber;
		}
		// Date and number must be both present or both absent. For example, a date with an empty
		// number gives a Combination Error naming both keys.
		if(m_ModuleEditionDate == null){
			if(m_ModuleEditionNumber != -1){
				throwError(c_ModuleEditionDate + " " + c_ModuleEditionNumber, "Combination Error");
			}
		}else{
			if(m_ModuleEditionNumber == -1){
				throwError(c_ModuleEditionDate + " " + c_ModuleEditionNumber, "Combination Error");
			}
		}

		// Console Data Transport
		m_StandardOutputEncoding = doGetConsoleEncoding(c_StandardOutputEncoding, ConsoleEncodingTypeCode.Default);
		// A missing key falls back to ConsoleEncodingTypeCode.Default, and an unrecognised name is
		// rejected inside doGetConsoleEncoding.
		m_StandardErrorOutputEncoding = doGetConsoleEncoding(c_StandardErrorOutputEncoding, ConsoleEncodingTypeCode.Default);

		// Binary Data Transport
		m_SkipDataDecode = getBool(c_SkipDataDecode, false);
		// Both flags default to false when missing; any text that is not a boolean string is
		// rejected by getBool.
		m_SkipDataEncode = getBool(c_SkipDataEncode, false);

		// Module
		m_ModuleURL = getINIFile().getINIRecord(c_ModuleURL).getStringSingleValue("");

		// super.load() must run before the two parsers below, because they read the raw strings it
		// sets.
		super.load();

		doGetEnvironmentVariables();
		doGetAcceptReturnCDs();
	}

	private void doGetEnvironmentVariables(){
		try{
			// A JSON check failure is reported under the EnvironmentVariables key, with the
			// exception's reason as the error text.
			m_EnvironmentVariables = EnvironmentVariable.getJsonEnvironmentVariables(super.getEnvironmentVariablesString());
		}catch(JsonCheckException e1){
			throwError(c_EnvironmentVariables, e1.getReason().toString());
		}
	}

	private void doGetAcceptReturnCDs(){
		ParseOut<String> tmpAcceptReturnCDs_String = new ParseOut<String>();
		ParseOut<Integer[]> tmpAcceptReturnCDs_Integers = new ParseOut<Integer[]>();
		// checkLB4ReturnCDs validates the raw text and fills both out-parameters; only the
		// Integer[] output is used here.
		CodeUtil.CheckResultCode tmpResult = CodeUtil.checkLB4ReturnCDs(super.getAcceptReturnCDs_Origin(), tmpAcceptReturnCDs_String, tmpAcceptReturnCDs_Integers);
		if(tmpResult != CodeUtil.CheckResultCode.OK){
			throwError(c_AcceptReturnCDs, tmpResult.toString());
		}
		// Each Integer is unboxed into a plain int array of the same length.
		m_AcceptReturnCDs = new int[tmpAcceptReturnCDs_Integers.get().length];
		for(int i = 0; i < m_AcceptReturnCDs.length; i++){
			m_AcceptReturnCDs[i] = tmpAcceptReturnCDs_Integers.get()[i];
		}
	}

}
