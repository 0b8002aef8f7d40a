/*
 * Holds the user-editable settings of a file module and maps them to and from an INI file. The
 * file-based constructors open the INI through INIFile and call load(), which reads each key
 * through a doGet helper. Each helper validates its value and reports the first bad one as an
 * LB4UserException naming the key. The no-arg constructor fills defaults and attaches no INI file,
 * which isNewFile and getFilePath report. save writes every field back under the same keys, and
 * saveAs first points the instance at another file.
 */
package com.sollerel.lb4.lb4datatransport;

import com.sollerel.bridge.common.CheckMethod;
import com.sollerel.bridge.common.INIFile;
import com.sollerel.bridge.common.PathCheckResult;
import com.sollerel.lb4.common.LB4UserException;
import com.sollerel.lb4.enums.ConsoleEncodingTypeCode;
import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.util.CodeUtil;
import com.sollerel.lb4.util.DateTimeUtil;
import com.sollerel.lb4.util.FileUtil;
import com.sollerel.lb4.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

/**
 * ユーザが設定するファイルモジュールの情報を保持します。<br />
 * ファイルモジュールのファイル情報はINIファイルで構成されています。
 */
public class INILB4ModuleInfo4User{
	// Global
	/**
	 * Module用INIファイルを取得します。
	 * @return<br />
	 * INIファイル
	 */
	protected INIFile getINIFile() { return m_INIFile; }

	/**
	 * FilePathを取得します。
	 * @return<br />
	 * ファイルパス
	 */
	public String getFilePath(){
		// Null means no INI file backs this instance, which is the state the no-arg constructor
		// leaves.
		if(isNewFile()){
			return null;
		}else{
			return m_INIFile.getINIFilePath();
		}
	}

	/**
	 * INIファイル初期化ができているか確認します。
	 * @return<br />
	 * INIファイル初期化がされていないかの判定 (true:初期化がされていない/false:初期化がされている)
	 */
	public boolean isNewFile(){
		if(m_INIFile == null){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Default Module Folder Path
	 */
	private String m_DefaultModuleFolderPath;
	/**
	 * Default Module Folder Pathを取得します。
	 * @return<br />
	 * Default Module Folder Path
	 */
	protected String getDefaultModuleFolderPath(){ return m_DefaultModuleFolderPath; }
	/**
	 * Default Module Folder Pathを設定します。
	 * @param value 設定値
	 */
	protected void setDefaultModuleFolderPath(String value){ m_DefaultModuleFolderPath = value; }

	/**
	 * INIファイル
	 */
	private File m_ModuleInfoFileInfo;
	/**
	 * INIファイル
	 */
	private INIFile m_INIFile;

	// Module Data
	/**
	 * Key(ModuleFolderPath) : ModuleFolderPath<br />
	 * ファイルモジュールが含まれるフォルダ
	 */
	private static final String c_ModuleFolderPath = "ModuleFolderPath";
	/**
	 * ModuleFolderPathを取得します。
	 * @return ファイルモジュールが含まれるフォルダ
	 */
	public String getModuleFolderPath(){ return m_ModuleFolderPath; }
	/**
	 * ModuleFolderPathを設定します。
	 * @param value 設定値
	 */
	public void setModuleFolderPath(String value){ m_ModuleFolderPath = value; }
	/**
	 * ModuleFolderPath(ファイルモジュールが含まれるフォルダ)
	 */
	private String m_ModuleFolderPath;

	/**
	 * Key(ModuleRelativePath) : ModuleRelativePath<br />
	 * ファイルモジュールの相対パス
	 */
	private static final String c_ModuleRelativePath = "ModuleRelativePath";
	/**
	 * ModuleRelativePathを取得します。
	 * @return ファイルモジュールの相対パス
	 */
	public String getModuleRelativePath(){ return m_ModuleRelativePath; }
	/**
	 * ModuleRelativePathを設定します。
	 * @param value 設定値
	 */
	public void setModuleRelativePath(String value){ m_ModuleRelativePath = value; }
	/**
	 * ModuleRelativePath(ファイルモジュールの相対パス)
	 */
	private String m_ModuleRelativePath;

	/**
	 * Key(OwnerCD) : OwnerCD<br />
	 * LB4モジュールの所有者コード
	 */
	private static final String c_OwnerCD = "OwnerCD";
	/**
	 * OwnerCDを取得します。
	 * @return LB4モジュールの所有者コード
	 * @see #c_OwnerCD
	 */
	public String getOwnerCD(){ return m_OwnerCD; }
	/**
	 * OwnerCDを設定します。
	 * @param value 設定値
	 */
	public void setOwnerCD(String value){ m_OwnerCD = value; }
	/**
	 * OwnerCD(LB4モジュールの所有者コード)
	 */
	private String m_OwnerCD;

	/**
	 * Key(ModuleCD) : ModuleCD<br />
	 * LB4モジュールコード
	 */
	private static final String c_ModuleCD = "ModuleCD";
	/**
	 * ModuleCDを取得します。
	 * @return LB4モジュールコード
	 * @see #c_ModuleCD
	 */
	public String getModuleCD(){ return m_ModuleCD; }
	/**
	 * ModuleCDを設定します。
	 * @param value 設定値
	 */
	public void setModuleCD(String value){ m_ModuleCD = value; }
	/**
	 * ModuleCD(実行するファイルモジュールのコード)
	 */
	private String m_ModuleCD;

	/**
	 * Key(StartTime) : StartTime<br />
	 * ファイルモジュールの実行時間指定(UTC)
	 */
	private static final String c_StartTime = "StartTime";
	/**
	 * StartTimeを取得します。
	 * @return ファイルモジュールの実行時間(UTC)
	 */
	public long getStartTime(){ return m_StartTime; }
	/**
	 * StartTimeを設定します。
	 * @param value 設定値
	 */
	public void setStartTime(long value){ m_StartTime = value; }
	/**
	 * StartTime(ファイルモジュールの実行時間指定(UTC))
	 */
	private long m_StartTime;

	/**
	 * Key(Arguments) : Arguments<br />
	 * ファイルモジュールの起動パラメータ
	 */
	private static final String c_Arguments = "Arguments";
	/**
	 * Arguments(起動パラメータ)を取得します。
	 * @return ファイルモジュールの起動パラメータ
	 */
	public String getArguments(){ return m_Arguments; }
	/**
	 * Argumentsを設定します。
	 * @param value 設定値
	 */
	public void setArguments(String value){ m_Arguments = value; }
	/**
	 * Arguments(ファイルモジュールの起動パラメータ)
	 */
	private String m_Arguments;

	/**
	 * Key(EnvironmentVariables) : EnvironmentVariables<br />
	 * ファイルモジュールの環境変数
	 */
	protected static final String c_EnvironmentVariables = "EnvironmentVariables";
	/**
	 * EnvironmentVariablesを取得します。
	 * @return ファイルモジュールの環境変数(文字列)
	 * @see #c_EnvironmentVariables
	 */
	public String getEnvironmentVariablesString(){ return m_EnvironmentVariables; }
	/**
	 * EnvironmentVariablesを設定します。
	 * @param value 設定値
	 */
	public void setEnvironmentVariablesString(String value){ m_EnvironmentVariables = value; }
	/**
	 * EnvironmentVariables(ファイルモジュールの環境変数)
	 */
	private String m_EnvironmentVariables;

	/**
	 * Key(AcceptReturnCDs) : AcceptReturnCDs<br />
	 * 正常とみなすファイルモジュールの終了コード
	 */
	protected static final String c_AcceptReturnCDs = "AcceptReturnCDs";
	/**
	 * AcceptReturnCDsを取得します。
	 * @return ファイルモジュールの終了コード
	 * @see #c_AcceptReturnCDs
	 */
	public String getAcceptReturnCDs_Origin(){ return m_AcceptReturnCDs; }
	/**
	 * AcceptReturnCDsを設定します。
	 * @param value 設定値
	 */
	public void setAcceptReturnCDs_Origin(String value){ m_AcceptReturnCDs = value; }
	/**
	 * AcceptReturnCDs(ファイルモジュールの終了コード)
	 */
	private String m_AcceptReturnCDs;

	/**
	 * Key(CompleteExpression) : CompleteExpression<br />
	 * 正常終了判定の結果が正常とみなす処理終了種別
	 */
	private static final String c_CompleteExpression = "CompleteExpression";
	/**
	 * CompleteExpressionを取得します。
	 * @return 正常終了判定の結果
	 */
	public String getCompleteExpression(){ return m_CompleteExpression; }
	/**
	 * CompleteExpressionを設定します。
	 * @param value 設定値
	 */
	public void setCompleteExpression(String value){ m_CompleteExpression = value; }
	/**
	 * CompleteExpression(正常終了判定の結果が正常とみなす処理終了種別)
	 */
	private String m_CompleteExpression;

	/**
	 * Key(AbortExpression) : AbortExpression<br />
	 * 処理を異常終了とする種別
	 */
	private static final String c_AbortExpression = "AbortExpression";
	/**
	 * AbortExpressionを取得します。
	 * @return 処理を異常終了とする種別
	 */
	public String getAbortExpression(){ return m_AbortExpression; }
	/**
	 * AbortExpressionを設定します。
	 * @param value 設定値
	 */
	public void setAbortExpression(String value){ m_AbortExpression = value; }
	/**
	 * AbortExpression(処理を異常終了とする種別)
	 */
	private String m_AbortExpression;

	/**
	 * Key(CheckStandardErrorOutput) : CheckStandardErrorOutput<br />
	 *  標準エラー出力をチェックする
	 */
	private static final String c_CheckStandardErrorOutput  = "CheckStandardErrorOutput";
	/**
	 * CheckStandardErrorOutputを取得します。
	 * @return 標準エラー出力をチェックの判定
	 */
	public boolean getCheckStandardErrorOutput(){ return m_CheckStandardErrorOutput; }
	/**
	 * CheckStandardErrorOutputを設定します。
	 * @param value 設定値
	 */
	public void setCheckStandardErrorOutput(boolean value){ m_CheckStandardErrorOutput = value; }
	/**
	 * CheckStandardErrorOutput(標準エラー出力をチェックの判定)
	 */
	private boolean m_CheckStandardErrorOutput;

	/**
	 * Key(ModuleDescription) : ModuleDescription<br />
	 * ファイルモジュールの説明
	 */
	private static final String c_ModuleDescription = "ModuleDescription";
	/**
	 * ModuleDescriptionを取得します。
	 * @return ファイルモジュールの説明
	 */
	public String getModuleDescription(){ return m_ModuleDescription; }
	/**
	 * ModuleDescriptionを設定します。
	 * @param value 設定値
	 */
	public void setModuleDescription(String value){ m_ModuleDescription = value; }
	/**
	 * ModuleDescription(ファイルモジュールの説明)
	 */
	private String m_ModuleDescription;

	/**
	 * Key(VersionDescription) : VersionDescription<br />
	 * ファイルバージョンモジュールの説明
	 */
	private static final String c_VersionDescription = "VersionDescription";
	/**
	 * VersionDescriptionを取得します。
	 * @return ファイルバージョンモジュールの説明
	 */
	public String getVersionDescription(){ return m_VersionDescription; }
	/**
	 * VersionDescriptionを設定します。
	 * @param value 設定値
	 */
	public void setVersionDescription(String value){ m_VersionDescription = value; }
	/**
	 * VersionDescription(ファイルバージョンモジュールの説明)
	 */
	private String m_VersionDescription;

	/**
	 * 新しいINIを作成します。
	 */
	public INILB4ModuleInfo4User(){
		// Defaults for a new definition. AcceptReturnCDs starts as "0", CheckStandardErrorOutput
		// as true, and a StartTime of 0 means no scheduled time, which save writes as an empty
		// value.
		m_DefaultModuleFolderPath = "";
		m_ModuleInfoFileInfo = null;
		m_INIFile = null;

		// Module Data
		m_ModuleFolderPath = "";
		m_ModuleRelativePath = "";
		m_OwnerCD = "";
		m_ModuleCD = "";
		m_StartTime = 0;
		m_Arguments = "";
		m_EnvironmentVariables = "";
		m_AcceptReturnCDs = "0";
		m_CompleteExpression = "";
		m_AbortExpression = "";
		m_CheckStandardErrorOutput = true;

		// Version Data
		m_ModuleDescription = "";
		m_VersionDescription = "";
	}

	/**
	 * 指定されたModule用INIファイルで初期化し、INIファイルの内容をロードします。
	 * @param inModuleInfoFileInfo モジュール定義ファイル情報
	 */
	public INILB4ModuleInfo4User(File inModuleInfoFileInfo){
		// Delegates with an empty default folder, so a missing ModuleFolderPath key yields an
		// empty folder path.
		this(inModuleInfoFileInfo, "");
	}

	/**
	 * 指定されたModule用INIファイルで初期化し、INIファイルの内容をロードします。
	 * @param inModuleInfoFileInfo モジュール定義ファイル情報
	 * @param inDefaultModuleFolderPath ユーザ定義のデフォルトフォルダパス
	 */
	public INILB4ModuleInfo4User(File inModuleInfoFileInfo, String inDefaultModuleFolderPath){
		// A null default folder is normalised to "", so the folder lookup in load always gets a
		// non-null fallback.
		if(inDefaultModuleFolderPath == null){
			m_DefaultModuleFolderPath = "";
		}else{
			m_DefaultModuleFolderPath = inDefaultModuleFolderPath;
		}
		m_ModuleInfoFileInfo = inModuleInfoFileInfo;
		// The INIFile is built from the parent directory path and the file name of the given File.
		m_INIFile = new INIFile(m_ModuleInfoFileInfo.getParentFile().getPath(), m_ModuleInfoFileInfo.getName(), false, false);
		// load is overridable, so a subclass override runs here, before that subclass's field
		// initializers and constructor body have run.
		load();
	}

	/**
	 * INIファイルの内容から 各項目のデータを設定します。
	 */
	protected void load(){
		// The folder path must be read before the relative path, because doGetModuleRelativePath
		// combines the two to locate the module file.
		doGetModuleFolderPath();
		doGetModuleRelativePath();
		doGetStartTime();
		doGetOwnerCD();
		doGetModuleCD();
		doGetArguments();
		// These four values are stored raw without validation here; a subclass can parse
		// EnvironmentVariables and AcceptReturnCDs further.
		m_EnvironmentVariables = m_INIFile.getINIRecord(c_EnvironmentVariables).getStringSingleValue("");
		m_AcceptReturnCDs = m_INIFile.getINIRecord(c_AcceptReturnCDs).getStringSingleValue("");
		m_CompleteExpression = m_INIFile.getINIRecord(c_CompleteExpression).getStringSingleValue("");
		m_AbortExpression = m_INIFile.getINIRecord(c_AbortExpression).getStringSingleValue("");
		// CheckStandardErrorOutput defaults to true when the key is missing, matching the no-arg
		// constructor.
		m_CheckStandardErrorOutput = getBool(c_CheckStandardErrorOutput, true);
		doGetModuleDescription();
		doGetVersionDescription();
	}

	/**
	 * Always throws, building a message such as "Invalid StartTime [in Past]". Callers depend on
	 * this: after a caught IOException they would otherwise go on to use a null check result.
	 */
	protected void throwError(String inFieldName, String inReason){
		final String c_Message = "Invalid {0} [{1}]";
		throw new LB4UserException(StringUtil.format(c_Message, new Object[]{ inFieldName, inReason }));
	}

	protected void doGetModuleFolderPath(){
		// When the key is missing, the value falls back to the default folder path given at
		// construction.
		m_ModuleFolderPath = m_INIFile.getINIRecord(c_ModuleFolderPath).getStringSingleValue(getDefaultModuleFolderPath());
		if(StringUtil.isNullOrEmpty(m_ModuleFolderPath)){
			// An empty folder is an error only when the INI reports the file exists; otherwise
			// loading leaves the field empty and skips the path checks.
			if(m_INIFile.getINIAttribute().getExists()){
				throw new LB4UserException("Empty ModuleFolderPath");
			}
			return;
		}
		PathCheckResult tmpResult = null;
		try{
			// checkDirectoryPath can throw or return a non-OK result type, and both are reported
			// under this key. An OK path that is not a directory is reported as Not Found.
			tmpResult = PathCheckResult.checkDirectoryPath(m_ModuleFolderPath);
		}catch(IOException e){
			throwError(c_ModuleFolderPath, e.toString());
		}
		if(tmpResult.getResultType() != PathCheckResult.ResultTypeCode.OK){
			throwError(c_ModuleFolderPath, tmpResult.getResultType().toString());
		}
		if(!tmpResult.getFile().isDirectory()){
			throwError(c_ModuleFolderPath, "Not Found");
		}
	}

	private void doGetModuleRelativePath(){
		m_ModuleRelativePath = m_INIFile.getINIRecord(c_ModuleRelativePath).getStringSingleValue("");
		// As with the folder, an empty relative path fails only when the INI file exists.
		if(StringUtil.isNullOrEmpty(m_ModuleRelativePath)){
			if(m_INIFile.getINIAttribute().getExists()){
				throwError(c_ModuleRelativePath, "Empty");
			}
			return;
		}
		// The module file is located by combining the folder read just before with the relative
		// path, then checked to be an existing regular file.
		String tmpModuleFilePath = FileUtil.combinePath(m_ModuleFolderPath, m_ModuleRelativePath);
		PathCheckResult tmpResult = null;
		try{
			tmpResult = PathCheckResult.checkFilePath(tmpModuleFilePath);
		}catch(IOException e){
			throwError(c_ModuleRelativePath, e.toString());
		}
		if(tmpResult.getResultType() != PathCheckResult.ResultTypeCode.OK){
			throwError(c_ModuleRelativePath, tmpResult.getResultType().toString());
		}
		if(!tmpResult.getFile().isFile()){
			throwError(c_ModuleRelativePath, "Not Found");
		}
	}

	private void doGetStartTime(){
		String tmpStartTimeString = m_INIFile.getINIRecord(c_StartTime).getStringSingleValue("");
		// An empty value means no start time and is stored as 0, the same value save turns back
		// into an empty string.
		if(StringUtil.isNullOrEmpty(tmpStartTimeString)){
			m_StartTime = 0;
			return;
		}
		// The value must be 14 characters long, the length of the yyyyMMddHHmmss pattern that save
		// writes, before parsing is attempted.
		if(tmpStartTimeString.length() != 14){
			throwError(c_StartTime, "FormatError");
		}
		try {
			m_StartTime = DateTimeUtil.toTime(tmpStartTimeString, false);
		} catch (ParseException e) {
			throwError(c_StartTime, "FormatError");
		}
		// A start time earlier than now is rejected, so a saved value fails a later load once that
		// moment has passed.
		if(m_StartTime < DateTimeUtil.getNow()){
			throwError(c_StartTime, "in Past");
		}
	}

	private void doGetOwnerCD(){
		m_OwnerCD = m_INIFile.getINIRecord(c_OwnerCD).getStringSingleValue("");
		// An empty OwnerCD is accepted without checks; only a non-empty value goes through
		// checkAllOwnerCD.
		if(StringUtil.isNullOrEmpty(m_OwnerCD)){
			return;
		}
		CodeUtil.CheckResultCode tmpResult = CodeUtil.checkAllOwnerCD(m_OwnerCD);
		if(tmpResult != CodeUtil.CheckResultCode.OK){
			throwError(c_OwnerCD, tmpResult.toString());
		}
	}

	private void doGetModuleCD(){
		m_ModuleCD = m_INIFile.getINIRecord(c_ModuleCD).getStringSingleValue("");
		// As with OwnerCD, only a non-empty ModuleCD is checked.
		if(StringUtil.isNullOrEmpty(m_ModuleCD)){
			return;
		}
		CodeUtil.CheckResultCode tmpResult = CodeUtil.checkLB4ModuleCD(m_ModuleCD);
		if(tmpResult != CodeUtil.CheckResultCode.OK){
			throwError(c_ModuleCD, tmpResult.toString());
		}
	}

	private void doGetArguments(){
		m_Arguments = m_INIFile.getINIRecord(c_Arguments).getStringSingleValue("");
		// Unlike the two codes, Arguments is checked even when empty.
		CodeUtil.CheckResultCode tmpResult = CodeUtil.checkLB4Arguments(m_Arguments);
		if(tmpResult != CodeUtil.CheckResultCode.OK){
			throwError(c_Arguments, tmpResult.toString());
		}
	}

	protected ConsoleEncodingTypeCode doGetConsoleEncoding(String inKeyword, ConsoleEncodingTypeCode inDefault){
		// The string form of the default is the fallback text, and it is parsed like a stored
		// value; getEnum returning null means the name is unrecognised.
		String tmpString = m_INIFile.getINIRecord(inKeyword).getStringSingleValue(String.valueOf(inDefault));
		ConsoleEncodingTypeCode tmpConsoleEncoding = ConsoleEncodingTypeCode.getEnum(tmpString);
		if(tmpConsoleEncoding == null){
			throwError(inKeyword, "ValueError");
		}
		return tmpConsoleEncoding;
	}

	protected boolean getBool(String inKeyword, boolean inDefault){
		// A missing key yields "true" or "false" from the default. Other text must pass
		// isBooleanString before Boolean.parseBoolean turns it into a value.
		String tmpString = m_INIFile.getINIRecord(inKeyword).getStringSingleValue(String.valueOf(inDefault));
		if(!CheckMethod.isBooleanString(tmpString)){
			throwError(inKeyword, "InvalidValue");
		}
		return Boolean.parseBoolean(tmpString);
	}

	private String appendMultiLineValue(String[] inValues, String inDefault){
		// No values returns the default. Otherwise every value, the last one included, is followed
		// by the line separator, so {"a","b"} becomes "a", separator, "b", separator.
		if(inValues.length == 0){
			return inDefault;
		}
		StringBuffer tmpResult = new StringBuffer();
		for(String tmpValue : inValues){
			tmpResult.append(tmpValue);
			tmpResult.append(Constants.LINE_SEPARATOR);
		}
		return tmpResult.toString();
	}

	private void doGetModuleDescription(){
		// A description can span several INI values, and they are joined into one string before
		// validation.
		m_ModuleDescription = appendMultiLineValue(m_INIFile.getINIRecord(c_ModuleDescription).getParams(), "");
		CodeUtil.CheckResultCode tmpResult = CodeUtil.checkLB4ModuleDescription(m_ModuleDescription);
		if(tmpResult != CodeUtil.CheckResultCode.OK){
			throwError(c_ModuleDescription, tmpResult.toString());
		}
	}

	private void doGetVersionDescription(){
		m_VersionDescription = appendMultiLineValue(m_INIFile.getINIRecord(c_VersionDescription).getParams(), "");
		CodeUtil.CheckResultCode tmpResult = CodeUtil.checkLB4VersionDescription(m_VersionDescription);
		if(tmpResult != CodeUtil.CheckResultCode.OK){
			throwError(c_VersionDescription, tmpResult.toString());
		}
	}

	/**
	 * INIファイルにモジュール定義情報を保存します。
	 */
	public void save(){
		m_INIFile.getINIRecord(c_ModuleFolderPath).setSingleValue(m_ModuleFolderPath);
		m_INIFile.getINIRecord(c_ModuleRelativePath).setSingleValue(m_ModuleRelativePath);
		m_INIFile.getINIRecord(c_OwnerCD).setSingleValue(m_OwnerCD);
		m_INIFile.getINIRecord(c_ModuleCD).setSingleValue(m_ModuleCD);
		// A StartTime of 0 is written as an empty value, which doGetStartTime reads back as 0.
		if(m_StartTime == 0){
			m_INIFile.getINIRecord(c_StartTime).setSingleValue("");
		}else{
			m_INIFile.getINIRecord(c_StartTime).setSingleValue(DateTimeUtil.toDateTimeString(m_StartTime, "yyyyMMddHHmmss", false));
		}
		m_INIFile.getINIRecord(c_Arguments).setSingleValue(m_Arguments);
		m_INIFile.getINIRecord(c_EnvironmentVariables).setSingleValue(m_EnvironmentVariables);
		m_INIFile.getINIRecord(c_AcceptReturnCDs).setSingleValue(m_AcceptReturnCDs);
		m_INIFile.getINIRecord(c_CompleteExpression).setSingleValue(m_CompleteExpression);
		m_INIFile.getINIRecord(c_AbortExpression).setSingleValue(m_AbortExpression);
		m_INIFile.getINIRecord(c_CheckStandardErrorOutput).setSingleValue(String.valueOf(m_CheckStandardErrorOutput));
		// The description is split back into lines on the separator; String.split drops trailing
		// empty strings, so the separator that appendMultiLineValue adds after the last line does
		// not produce an extra empty value.
		m_INIFile.getINIRecord(c_ModuleDescription).setParams(m_ModuleDescription.split(Constants.LINE_SEPARATOR));
		m_INIFile.getINIRecord(c_VersionDescription).setParams(m_VersionDescription.split(Constants.LINE_SEPARATOR));
		m_INIFile.save("LB4 Linux");
	}

	/**
	 * 指定されたINIファイルにモジュール定義情報を保存します。
	 * @param inFileInfo 保存先ファイル情報
	 */
	public void saveAs(File inFileInfo){
		// Replaces the backing file; the save that follows, and any later save, write to the new
		// location.
		m_ModuleInfoFileInfo = inFileInfo;
		m_INIFile = new INIFile(m_ModuleInfoFileInfo.getParentFile().getPath(), m_ModuleInfoFileInfo.getName(), false, false);
		save();
	}
}
