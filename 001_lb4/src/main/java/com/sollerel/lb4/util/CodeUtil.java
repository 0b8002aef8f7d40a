package com.sollerel.lb4.util;

import com.sollerel.bridge.common.CheckMethod;
import com.sollerel.lb4.resource.Constants;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * コードチェック用ユーティリティーです。
 */
public class CodeUtil {

	/**
	 * One uppercase letter, then up to 15 uppercase letters, digits or underscores, for 16
	 * characters at most.
	 */
	private static final String c_Pattern_OwnerCD_Manual = "^[A-Z]([0-9]|[A-Z]|_){0,15}$";
	/**
	 * An uppercase letter, then '@', then up to 14 more characters. This is also 16 at most,
	 * matching the Overflow limit.
	 */
	private static final String c_Pattern_OwnerCD_Auto = "^[A-Z]@([0-9]|[A-Z]|_){0,14}$";
	private static final String c_Pattern_LB4ModuleCD = "^[A-Z]([0-9]|[A-Z]|_){0,31}$";
	private static final String c_Pattern_LB4Variable_Key = "^[A-Z]([0-9]|[A-Z]|_){0,31}$";

	/**
	 * コードチェック時のエラーコードです。<br/>
	 * 入力チェック時にエラーとなった場合、エラーの種類に応じたエラーコードを返します。
	 */
	public enum CheckResultCode {
		/** チェックで問題なし */
		OK,
		/** 入力されていない、または空文字列 */
		Empty,
		/** 最大長を超えている */
		Overflow,
		/** 許可されていない文字種類やフォーマットではない */
		FormatError,
		/** 不正な値である */
		InvalidValue,
		/** 複数指定しているが、重複する値がある */
		Duplicate };

	/**
	 * CSV文字列の分解時のエラーコードです。<br/>
	 * CSV文字列を分解した際にエラーとなった場合、エラーの種類に応じたエラーコードを返します。
	 */
	public enum SplitResultCode {
		/** 問題なし */
		OK,
		/** 入力されていない、または空文字列 */
		Empty,
		/** フォーマットが不正 */
		FormatError,
		/** 重複する値がある */
		Duplicate };

	/**
	 * OwnerCDの値をチェックします。<br/>
	 * プログラムで自動生成する文字列を考慮してチェックします。<br/>
	 * 次のルールで問題ないかチェックします。<br/>
	 * <ul>
	 * <li>非空文字列か</li>
	 * <li>長さが16文字以下から</li>
	 * <li>自動設定用、手入力用のフォーマットに合っているか</li>
	 * </ul>
	 * @param inOwnerCD 業務コード
	 * @return エラーの場合、エラーコード<br/>チェックで問題なければOK
	 */
	public static CheckResultCode checkAllOwnerCD(String inOwnerCD) {

		//// 空文字列チェック
		if (StringUtil.isNullOrEmpty(inOwnerCD) == true) {
			return CheckResultCode.Empty;
		}
		//// 最大長チェック 16文字以下
		if (getStringLength(inOwnerCD) > 16) {
			return CheckResultCode.Overflow;
		}
		//// Format1 手入力用フォーマットに合っているかチェック
		if (CheckMethod.checkRegularExpression(inOwnerCD, c_Pattern_OwnerCD_Manual, false) == true) {
			return CheckResultCode.OK;
		}
		//// Format2 自動設定用フォーマットに合っているかチェック
		if (CheckMethod.checkRegularExpression(inOwnerCD, c_Pattern_OwnerCD_Auto, false) == true) {
			return CheckResultCode.OK;
		}
		return CheckResultCode.FormatError;
	}

	/**
	 * LB4ModuleCDの値をチェックします。
	 * 次のルールで問題ないかチェックします。
	 * <ul>
	 * <li>非空文字列か</li>
	 * <li>長さが32文字以下から</li>
	 * <li>許可した文字種類とフォーマットチェック</li>
	 * </ul>
	 * @param inLB4ModuleCD 業務コード
	 * @return エラーの場合、エラーコード<br/>チェックで問題なければOK
	 */
	public static CheckResultCode checkLB4ModuleCD(String inLB4ModuleCD) {

		//// 空文字列チェック
		if (StringUtil.isNullOrEmpty(inLB4ModuleCD) == true) {
			return CheckResultCode.Empty;
		}
		//// 最大長チェック 32文字以下
		if (getStringLength(inLB4ModuleCD) > 32) {
			return CheckResultCode.Overflow;
		}
		//// フォーマット 許可した文字種類とフォーマットチェック
		if (CheckMethod.checkRegularExpression(inLB4ModuleCD, c_Pattern_LB4ModuleCD, false) != true) {
			return CheckResultCode.FormatError;
		}
		return CheckResultCode.OK;
	}

	/**
	 * Arguments（引数）をチェックします。
	 * 次のルールで問題ないかチェックします。
	 * <ul>
	 * <li>長さが1024文字以下か</li>
	 * <li>許可された文字種類か</li>
	 * <li>非改行文字か</li>
	 * </ul>
	 * @param inLB4Arguments
	 * @return エラーの場合、エラーコード<br/>チェックで問題なければOK
	 */
	public static CheckResultCode checkLB4Arguments(String inLB4Arguments) {

		//// 初期チェック 空文字列はOK
		if (StringUtil.isNullOrEmpty(inLB4Arguments) == true) {
			return CheckResultCode.OK;
		}
		//// 最大長チェック 1024文字以下
		if (getStringLength(inLB4Arguments) > 1024) {
			return CheckResultCode.Overflow;
		}
		//// Arguments 許可された文字種類か
		if (isAllowedString(inLB4Arguments) != true) {
			return CheckResultCode.FormatError;
		}
		//// Arguments 非改行文字か
		if (include_ControlChar(inLB4Arguments) == true) {
			return CheckResultCode.FormatError;
		}
		return CheckResultCode.OK;
	}

	/**
	 * モジュール説明をチェックします。
	 * 次のルールで問題ないかチェックします。
	 * <ul>
	 * <li>長さが800文字以下か</li>
	 * <li>許可された文字種類か</li>
	 * <li>改行文字を含んでもよい</li>
	 * </ul>
	 * @param inLB4ModuleDescription モジュール説明
	 * @return エラーの場合、エラーコード<br/>チェックで問題なければOK
	 */
	public static CheckResultCode checkLB4ModuleDescription(String inLB4ModuleDescription) {

		//// 初期チェック 空文字列はOK
		if (StringUtil.isNullOrEmpty(inLB4ModuleDescription) == true) {
			return CheckResultCode.OK;
		}
		//// 最大長チェック 800文字以下
		if (getStringLength(inLB4ModuleDescription) > 800) {
			return CheckResultCode.Overflow;
		}
		//// 許可された文字種類か
		if (isAllowedString(inLB4ModuleDescription) != true) {
			return CheckResultCode.FormatError;
		}
		//// 改行以外の制御文字を含むか
		if (include_ControlChar_MultiLine(inLB4ModuleDescription) == true) {
			return CheckResultCode.FormatError;
		}
		return CheckResultCode.OK;
	}

	/**
	 * モジュールバージョン説明をチェックします。
	 * 次のルールで問題ないかチェックします。
	 * <ul>
	 * <li>長さが800文字以下か</li>
	 * <li>許可された文字種類か</li>
	 * <li>改行文字を含んでよい</li>
	 * </ul>
	 * @param inLB4VersionDescription
	 * @return エラーの場合、エラーコード<br/>チェックで問題なければOK
	 */
	public static CheckResultCode checkLB4VersionDescription(String inLB4VersionDescription) {

		//// 初期チェック 空文字列はOK
		if (StringUtil.isNullOrEmpty(inLB4VersionDescription) == true) {
			return CheckResultCode.OK;
		}
		//// 最大長チェック 800文字以下
		if (getStringLength(inLB4VersionDescription) > 800) {
			return CheckResultCode.Overflow;
		}
		//// 許可された文字種類か
		if (isAllowedString(inLB4VersionDescription) != true) {
			return CheckResultCode.FormatError;
		}
		//// 改行以外の制御文字を含むか
		if (include_ControlChar_MultiLine(inLB4VersionDescription) == true) {
			return CheckResultCode.FormatError;
		}
		return CheckResultCode.OK;
	}

	/**
	 * ReturnCDsをチェックします。<br/>
	 * ReturnCDsのチェックルールは次のルールで問題ないかチェックします。<br/>
	 * <ul>
	 * <li>空文字列の場合はOKを返し、空文字列と要素数0の配列を出力する</li>
	 * <li>フォーマットチェック<br/>
	 * 　intに変換できない文字列があったら、FormatErrorを返す</li>
	 * <li>重複したら、Duplicateを返す</li>
	 * <li>マイナスの値がある場合、InvalidValueを返す</li>
	 * </ul>
	 * @param inReturnCDsString ReturnCDs
	 * @param outReturnCDsString CSV文字列に変換したReturnCDs
	 * @param outReturnCDs Intの配列に変換したReturnCDs
	 * @return エラーの場合、エラーコード<br/>チェックで問題なければOK
	 */
	public static CheckResultCode checkLB4ReturnCDs(
		String inReturnCDsString,
		ParseOut<String> outReturnCDsString,
		ParseOut<Integer[]> outReturnCDs) {

		// The comma is passed as a regex to String.split.
		return checkLB4ReturnCDs(inReturnCDsString, ",", outReturnCDsString, outReturnCDs);
	}

	/**
	 * ReturnCDsをチェックします。<br/>
	 * ReturnCDsのチェックルールは次のルールで問題ないかチェックします。<br/>
	 * <ul>
	 * <li>空文字列の場合はOKを返し、空文字列と要素数0の配列を出力する</li>
	 * <li>フォーマットチェック<br/>
	 * 　intに変換できない文字列があったら、FormatErrorを返す</li>
	 * <li>重複したら、Duplicateを返す</li>
	 * <li>マイナスの値がある場合、InvalidValueを返す</li>
	 * </ul>
	 * @param inReturnCDsString ReturnCDs
	 * @param inSeparator 区切り文字
	 * @param outReturnCDsString CSV文字列に変換したReturnCDs
	 * @param outReturnCDs Intの配列に変換したReturnCDs
	 * @return エラーの場合、エラーコード<br/>チェックで問題なければOK
	 */
	public static CheckResultCode checkLB4ReturnCDs(
		String inReturnCDsString,
		String inSeparator,
		ParseOut<String> outReturnCDsString,
		ParseOut<Integer[]> outReturnCDs) {

		//// ReturnCDs文字列をIntに分解して保存する
		SplitResultCode tmpSplitResult = splitCSVString(inReturnCDsString, inSeparator, outReturnCDs);
		if (tmpSplitResult == SplitResultCode.Empty) {
			outReturnCDsString.set("");
			outReturnCDs.set(new Integer[0]);
			return CheckResultCode.OK;
		}
		//// ReturnCDs文字列に数値以外の文字列があるか確認する
		else if (tmpSplitResult == SplitResultCode.FormatError) {
			outReturnCDsString.set("");
			return CheckResultCode.FormatError;
		}
		//// ReturnCDs文字列をCSV文字列に整形して保存する
		outReturnCDsString.set(mergeCSVString(outReturnCDs.get(), inSeparator));
		//// 値が重複していないかチェックする
		if (tmpSplitResult == SplitResultCode.Duplicate) {
			return CheckResultCode.Duplicate;
		}
		//// 値がマイナスではないかチェックする
		for (Integer tmpValue : outReturnCDs.get()) {
			if (tmpValue < 0) {
				return CheckResultCode.InvalidValue;
			}
		}
		return CheckResultCode.OK;
	}

	/**
	 * LB4Variable_Keyをチェックします。<br/>
	 * 次のルールで問題ないかチェックします。
	 * <ul>
	 * <li>非空文字列か</li>
	 * <li>長さが32以下か</li>
	 * <li>フォーマットが許可された文字種類か</li>
	 * </ul>
	 * @param inLB4Variable_Key
	 * @param outLB4Variable_Key
	 * @return エラーの場合、エラーコード<br/>チェックで問題なければOK
	 */
	public static CheckResultCode checkLB4Variable_Key(
		String inLB4Variable_Key,
		ParseOut<String> outLB4Variable_Key) {

		//// Trimした写しを作成
		if (inLB4Variable_Key == null) {
			outLB4Variable_Key.set("");
			return CheckResultCode.Empty;
		} else {
			// The trimmed value is written out before any check, so callers get it even when the
			// check fails.
			outLB4Variable_Key.set(inLB4Variable_Key.trim());
		}
		//// 空文字列チェック
		if (outLB4Variable_Key.get().length() == 0) {
			return CheckResultCode.Empty;
		}
		//// 最大長チェック 32文字以下
		if (getStringLength(outLB4Variable_Key.get()) > 32) {
			return CheckResultCode.Overflow;
		}
		//// フォーマット 許可した文字種類とフォーマットチェック
		if (CheckMethod.checkRegularExpression(outLB4Variable_Key.get(), c_Pattern_LB4Variable_Key, false)
			!= true) {
			return CheckResultCode.FormatError;
		}
		return CheckResultCode.OK;
	}

	/**
	 * LB4Variable_Valueをチェックします。
	 * 次のルールで問題ないかチェックします。
	 * <ul>
	 * <li>非空文字列か<br/>
	 * （空文字列はvalueの場合は空欄が許されるので、空文字列可能とする）</li>
	 * <li>長さが1024以下か</li>
	 * <li>フォーマットが許可された文字種類か</li>
	 * <li>フォーマットが非改行文字か</li>
	 * </ul>
	 * @param inLB4Variable_Value
	 * @param outLB4Variable_Value
	 * @return エラーの場合、エラーコード<br/>チェックで問題なければOK
	 */
	public static CheckResultCode checkLB4Variable_Value(
		String inLB4Variable_Value,
		ParseOut<String> outLB4Variable_Value) {

		//// Trimした写しを作成
		if (inLB4Variable_Value == null) {
			// A null value is accepted as an empty string, unlike the key, where null gives Empty.
			outLB4Variable_Value.set("");
			//// nullは空文字列としてOK
			return CheckResultCode.OK;
		} else {
			outLB4Variable_Value.set(inLB4Variable_Value.trim());
		}
		//// 最大長チェック
		if (getStringLength(outLB4Variable_Value.get()) > 1024) {
			return CheckResultCode.Overflow;
		}
		//// フォーマットチェック 許可された文字種類か
		if (isAllowedString(outLB4Variable_Value.get()) != true) {
			return CheckResultCode.FormatError;
		}
		//// フォーマットチェック 非改行文字か
		if (include_ControlChar(outLB4Variable_Value.get()) == true) {
			return CheckResultCode.FormatError;
		}
		return CheckResultCode.OK;
	}

	/**
	 * LB4ModulePathをチェックします。
	 * 次のルールで問題ないかチェックします。
	 * <ul>
	 * <li>非空文字列か</li>
	 * <li>ディレクトリのフルパス込みで1023以下か</li>
	 * <li>最大ファイル名が255以下か</li>
	 * </ul>
	 * @param inModulePath
	 * @return エラーの場合、エラーコード<br/>チェックで問題なければOK
	 */
	public static CheckResultCode checkLB4ModulePath_Linux(String inModulePath) {

		//// 空文字列チェック
		if (StringUtil.isNullOrEmpty(inModulePath) == true) {
			return CheckResultCode.Empty;
		}
		//¥¥ Trim版を作って入力チェック
		String tmpModulePath = inModulePath.trim();
		//// ディレクトリのフルパス込みで1023以下か
		byte[] tmpModulePathBytes = ConvertUtil.string2UTF8Byte(tmpModulePath);
		if (tmpModulePathBytes.length > 1023) {
			return CheckResultCode.Overflow;
		}
		//// 最大ファイル名が255以下か
		for (String eachPart : tmpModulePath.split(Constants.FILE_SEPARATOR)) {
			byte[] tmpFileNameBytes = ConvertUtil.string2UTF8Byte(eachPart);
			if (tmpFileNameBytes.length > 255) {
				return CheckResultCode.FormatError;
			}
		}
		//// 絶対パスか（/始まりか）
		if (inModulePath.startsWith(Constants.FILE_SEPARATOR) == false) {
			return CheckResultCode.FormatError;
		}
		return CheckResultCode.OK;
	}

	/**
	 * Tag4Userをチェックします。
	 * 次のルールで問題ないかチェックします。
	 * <ul>
	 * <li>null、または空文字列でないか</li>
	 * <li>長さが24文字以下で、英大文字、数字、アンダーバーのみか</li>
	 * <li>上記のフォーマットに合わない場合、長さが10文字以下で、数字、アルファベット、アンダーバー、ASCII以外の文字のみか</li>
	 * </ul>
	 * @param inLB4Tag
	 * @return エラーの場合、エラーコード<br/>チェックで問題なければOK
	 */
	public static CheckResultCode checkLB4Tag4User(String inLB4Tag) {

		//¥¥ nullの場合は空文字列と同じく扱う
		if (inLB4Tag == null) {
			return CheckResultCode.Empty;
		}
		//// 空文字列チェック
		if (inLB4Tag.length() == 0) {
			return CheckResultCode.Empty;
		}
		//// S1に書けるタグの種別をチェック
		CheckResultCode tmpResult = checkLB4Tag4User_S1(inLB4Tag);
		// S1 can only return OK, Overflow or FormatError. Overflow is returned here, so a tag
		// longer than 24 code points is never tried against S2.
		if (tmpResult != CheckResultCode.FormatError) {
			return tmpResult;
		}
		//// S2に書けるタグの種別をチェック
		return checkLB4Tag4User_S2(inLB4Tag);
	}

	/**
	 * Tags made only of digits, uppercase letters and underscores, at most 24 code points.
	 */
	private static CheckResultCode checkLB4Tag4User_S1(String inLB4Tag) {

		//// 最大長チェック 24文字以下
		if (getStringLength(inLB4Tag) > 24) {
			return CheckResultCode.Overflow;
		}
		//// フォーマット 許可した文字種類とフォーマットチェック
		String c_Pattern_LB4Tag4User_S1 = "^([0-9]|[A-Z]|_){0,24}$";
		if (CheckMethod.checkRegularExpression(inLB4Tag, c_Pattern_LB4Tag4User_S1, true) != true) {
			return CheckResultCode.FormatError;
		}
		return CheckResultCode.OK;
	}

	/**
	 * Tags of at most 10 code points with no supplementary characters. ASCII may only be letters,
	 * digits or underscore, while any non-ASCII BMP character is allowed.
	 */
	private static CheckResultCode checkLB4Tag4User_S2(String inLB4Tag) {

		//// 最大長チェック 10文字以下
		if (getStringLength(inLB4Tag) > 10) {
			return CheckResultCode.Overflow;
		}
		//// 許可された文字種類か
		if (isAllowedString(inLB4Tag) != true) {
			return CheckResultCode.FormatError;
		}
		//// 制御文字と数字とアルファベット以外のを含むか（「_」は許可）
		if (include_ControlChar_SymbolChar(inLB4Tag, new String[] { "_" }) == true) {
			return CheckResultCode.FormatError;
		}
		return CheckResultCode.OK;
	}

	/**
	 * 文字列を「,」で分割して、Int型配列として出力します。<br/>
	 * 分割された後の全ての文字列がint型に変換できるかチェックします。<br/>
	 * フォーマットが不正な場合、エラーとして返します。<br/>
	 * 分割された文字列内に重複する値が存在しないかチェックします。<br/>
	 * <ul>
	 * <li>空文字列、または分割結果が空の場合はEmptyを返し、要素数0の配列を出力する</li>
	 * <li>intに変換できない文字列があったら、FormatErrorを返す</li>
	 * <li>重複したら、Duplicateを返す</li>
	 * </ul>
	 * @param inCSVString 文字列
	 * @param outInts 文字列を「,」で分割したInt配列
	 * @return エラーの場合、エラーコード<br/>変換で問題なければOK
	 */
	private static SplitResultCode splitCSVString(String inCSVString, ParseOut<Integer[]> outInts) {

		return splitCSVString(inCSVString, ",", outInts);
	}

	/**
	 * 文字列を区切り文字で分割して、Int型配列として出力します。<br/>
	 * 分割された後の全ての文字列がint型に変換できるかチェックします。<br/>
	 * フォーマットが不正な場合、エラーとして返します。<br/>
	 * 分割された文字列内に重複する値が存在しないかチェックします。<br/>
	 * <ul>
	 * <li>空文字列、または分割結果が空の場合はEmptyを返し、要素数0の配列を出力する</li>
	 * <li>intに変換できない文字列があったら、FormatErrorを返す</li>
	 * <li>重複したら、Duplicateを返す</li>
	 * </ul>
	 * @param inCSVString 文字列
	 * @param inSeparator 区切り文字
	 * @param outInts 文字列を区切り文字で分割したInt配列
	 * @return エラーの場合、エラーコード<br/>変換で問題なければOK
	 */
	private static SplitResultCode splitCSVString(
		String inCSVString,
		String inSeparator,
		ParseOut<Integer[]> outInts) {

		//// 初期チェック 空文字列はOK
		if (StringUtil.isNullOrEmpty(inCSVString) == true) {
			outInts.set(new Integer[0]);
			return SplitResultCode.Empty;
		}
		//// 初期チェック csvStringを区切り文字で分解して分解した結果が空の場合は空を返す
		ArrayList<String> tmpStringList = new ArrayList<String>();
		// String.split treats inSeparator as a regex, and empty pieces are dropped. For example,
		// "1,,2" gives [1,2] and ",,," gives Empty.
		for (String tmpString : inCSVString.split(inSeparator)) {
			//// 初期チェック 空文字列は含めない
			if (tmpString.length() == 0) {
				continue;
			}
			tmpStringList.add(tmpString);
		}
		String[] tmpStrings = tmpStringList.toArray(new String[0]);
		if (tmpStrings.length == 0) {
			outInts.set(new Integer[0]);
			return SplitResultCode.Empty;
		}
		outInts.set(new Integer[tmpStrings.length]);
		for (int i = 0; i < tmpStrings.length; i++) {
			// Pieces are trimmed before parsing, so " 1" parses as 1, but a piece of only spaces
			// is a FormatError.
			String tmpString = tmpStrings[i].trim();
			//// 空白のみの要素はフォーマットエラー
			if (StringUtil.isNullOrEmpty(tmpString) == true) {
				return SplitResultCode.FormatError;
			}
			try {
				// Values outside the int range throw NumberFormatException and give FormatError.
				outInts.get()[i] = Integer.parseInt(tmpString);
			} catch (NumberFormatException e) {
				return SplitResultCode.FormatError;
			}
		}
		//// 重複がないかチェックする
		if (checkDuplicate(outInts.get()) == false) {
			return SplitResultCode.Duplicate;
		}
		return SplitResultCode.OK;
	}

	/**
	 * inIntsに含まれる値を重複チェックします。<br/>
	 * 重複する値がある場合、falseを返します。<br/>
	 * @param inInts
	 * @return 重複する値がない、または要素数が１の場合、true
	 */
	private static boolean checkDuplicate(Integer[] inInts) {

		//// 初期チェック 要素数が１の場合はチェック不要
		if (inInts.length == 1) {
			return true;
		}
		//// 重複があるかチェック ソートして、その後隣接するのが同じ要素か
		Arrays.sort(inInts);
		for (int i = 1; i < inInts.length; i++) {
			if (inInts[i - 1].equals(inInts[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Int型配列を区切り文字で結合して、１つの文字列として出力します。
	 * @param inReturnCDs
	 * @param inSeparator 区切り文字
	 * @return Int配列を区切り文字で結合した文字列
	 */
	private static String mergeCSVString(Integer[] inReturnCDs, String inSeparator) {

		//// 初期チェック 空配列
		if (inReturnCDs.length == 0) {
			return "";
		}
		//// 初期チェック 要素数１
		else if (inReturnCDs.length == 1) {
			return inReturnCDs[0].toString();
		}
		//¥¥ 要素数２以上の場合は区切り文字を付けて返す
		StringBuilder tmpStringBuilder = new StringBuilder(inReturnCDs[0].toString());
		for (int i = 1; i < inReturnCDs.length; i++) {
			tmpStringBuilder.append(inSeparator);
			tmpStringBuilder.append(inReturnCDs[i].toString());
		}
		return tmpStringBuilder.toString();
	}

	/**
	 * 文字列の長さを取得します。
	 * @param inValue 文字列
	 * @return 文字列の長さ
	 */
	private static int getStringLength(String inValue) {

		// Counts code points rather than UTF-16 units. For example, a string with one
		// supplementary character and one ASCII character has length 3 but gives 2.
		return inValue.codePointCount(0, inValue.length());
	}

	/**
	 * 文字列にサロゲートペアの文字が含まれていないかチェックします。<br/>
	 * @param inValue 文字列
	 * @return 許可された文字種別ならtrue
	 */
	private static boolean isAllowedString(String inValue) {

		// The two counts are equal only when the string has no surrogate pairs, so this rejects
		// any supplementary character.
		if (getStringLength(inValue) == inValue.length()) {
			return true;
		}
		return false;
	}

	/**
	 * 文字列が改行を含めた制御文字を含まれるかチェックします。
	 * @param inValue 文字列
	 * @return 制御文字を含むならtrue
	 */
	private static boolean include_ControlChar(String inValue) {

		return include_ControlChar(inValue, new String[0]);
	}

	/**
	 * 文字列が改行を除いた制御文字を含まれるかチェックします。
	 * @param inValue 文字列
	 * @return 制御文字を含むならtrue
	 */
	private static boolean include_ControlChar_MultiLine(String inValue) {

		// Only single-character "\r" and "\n" are exempt. Other control characters, such as tab,
		// still fail.
		return include_ControlChar(inValue, new String[] { "\r", "\n" });
	}

	/**
	 * 文字列が制御文字を含まれるかチェックします。<br/>
	 * inExceptsに与えた文字列の場合、チェックで対象外とします。
	 * @param inValue 文字列
	 * @param inExcepts 対象外とする文字列
	 * @return 制御文字を含むならtrue
	 */
	private static boolean include_ControlChar(String inValue, String[] inExcepts) {

		int tmpCurrentIndex = 0;
		int tmpNextIndex = 0;

		//// 文字列を全文字チェック
		while (tmpCurrentIndex < inValue.length()) {
			// The loop steps by code point so a surrogate pair is handled as one character.
			tmpNextIndex = inValue.offsetByCodePoints(tmpCurrentIndex, 1);
			//// 除外チェック
			String tmpString = inValue.substring(tmpCurrentIndex, tmpNextIndex);
			tmpCurrentIndex = tmpNextIndex;
			if (doCheckExceptString(tmpString, inExcepts) == true) {
				continue;
			}
			//// UTF8に変換して1バイトの文字のみチェックする
			byte[] tmpBytes = ConvertUtil.string2UTF8Byte(tmpString);
			// Only ASCII encodes to one UTF-8 byte, so the signed byte is 0 to 127. The check
			// rejects 0 to 31 and 127, and all non-ASCII characters pass.
			if (tmpBytes.length == 1) {
				int tmpInt = tmpBytes[0];
				if (tmpInt < 32) {
					return true;
				} else if (tmpInt == 127) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 文字列が数字とアルファベット、除外文字列以外の記号を含まれるかチェックします。
	 * @param inValue 文字列
	 * @param inExcepts 除外する文字
	 * @return 記号を含むならtrue
	 */
	private static boolean include_ControlChar_SymbolChar(String inValue, String[] inExcepts) {

		int tmpCurrentIndex = 0;
		int tmpNextIndex = 0;

		//// 文字列を全文字チェック
		while (tmpCurrentIndex < inValue.length()) {
			tmpNextIndex = inValue.offsetByCodePoints(tmpCurrentIndex, 1);
			//// 除外チェック
			String tmpString = inValue.substring(tmpCurrentIndex, tmpNextIndex);
			tmpCurrentIndex = tmpNextIndex;
			if (doCheckExceptString(tmpString, inExcepts) == true) {
				continue;
			}
			//// UTF8に変換して1バイトの文字のみチェックする
			byte[] tmpBytes = ConvertUtil.string2UTF8Byte(tmpString);
			if (tmpBytes.length == 1) {
				int tmpInt = tmpBytes[0];
				// The accepted ASCII ranges are 48 to 57 (digits), 65 to 90 (uppercase) and 97 to
				// 122 (lowercase). Every other ASCII character counts as a symbol.
				if (tmpInt < 48) {
					return true;
				} else if (tmpInt <= 57) {
				} else if (tmpInt < 65) {
					return true;
				} else if (tmpInt <= 90) {
				} else if (tmpInt < 97) {
					return true;
				} else if (tmpInt > 122) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 対象文字が対象外の文字列のどれかに含まれているかチェックします。
	 * @param inValue 文字列
	 * @param inExcepts 対象外の文字列
	 * @return 対象外の文字列のどれかに含まれていればtrue
	 */
	private static boolean doCheckExceptString(String inValue, String[] inExcepts) {

		for (String tmpExcept : inExcepts) {
			// This is an exact whole-string match, so an exempt entry only matches a single code
			// point equal to it.
			if (inValue.compareTo(tmpExcept) == 0) {
				return true;
			}
		}
		return false;
	}
}
