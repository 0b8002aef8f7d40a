/*
 * Static helpers for the agent, with no shared state between them. They format file-size and
 * transfer-speed text, delete dated log files older than a retention period, and get or create a
 * subfolder. They also split a comma-separated item string in which a bracketed item may contain
 * commas, and grant permissions on a file or on a folder tree. The only internal calls are the
 * String overload of authorize delegating to the File overload, and the recursion inside
 * authorize.
 */
package com.sollerel.lb4.agent;

import com.sollerel.bridge.common.FileUtility;
import com.sollerel.bridge.common.ListFilesNullResultException;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.lb4.util.DateTimeUtil;
import com.sollerel.lb4.util.FileUtil;
import com.sollerel.lb4.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * <p>タイトル: Func_Common</p>
 * <p>説明: 共通機能クラス</p>
 */
public class Func_Common{
	/* === 定数 === */
	/** ログファイル名 判定式 */
	private static final String s_LogFileName_Pattern = "^.*\\.(\\d{4})-(0[1-9]|1[0-2])-(0[1-9]|[12][0-9]|3[01])$";
	
	
	/* ===================================================================================================================================== */
	/* === 共通処理 === */
	/* ===================================================================================================================================== */
	/* ==============================
	 * ファイルサイズ文字列の取得
	 * ============================== */
	public static String getFileSizeString(long inFileSize){
		// Gives "File Size : " and the FileUtil-formatted size, then the raw byte count with
		// thousands separators in parentheses; for example, 1536 bytes ends with "(1,536)".
		StringBuffer tmpStringBuffer = new StringBuffer();
		//> 文字列生成＆戻り値セット
		tmpStringBuffer.append("File Size : ");
		tmpStringBuffer.append(FileUtil.editFileSize(inFileSize));
		tmpStringBuffer.append(" (");
		tmpStringBuffer.append(StringUtil.format(inFileSize, "#,##0"));
		tmpStringBuffer.append(")");
		return tmpStringBuffer.toString();
	}
	
	/* ==============================
	 * 転送速度(Mbps)の取得
	 * ============================== */
	public static String getMbpsString(long inDataLength, long inStartTime){
		//> 転送時間を算出
		long tmpTimeSpan = DateTimeUtil.getNow() - inStartTime;
		//> 転送速度(Mbps)を算出
		double tmpSeconds = tmpTimeSpan / 1000.0;
		// Converts to megabytes per FileUtil, multiplies by 8 for megabits and divides by elapsed
		// seconds. For example, 10 MB sent in 2000 ms gives 80 / 2 = 40.0 Mbps. Zero elapsed time
		// gives Infinity, or NaN with zero data, because double division does not throw.
		double tmpMByte = FileUtil.getFileUnitSize(inDataLength, FileUtil.SizeUnit.MB);
		double tmpMBit = tmpMByte * 8;
		double tmpMbps = tmpMBit / tmpSeconds;
		//> 文字列生成＆戻り地
		return StringUtil.format("Transport Speed : {0} Mbps", new Object[]{StringUtil.format(tmpMbps, "#,##0.0")});
	}
	
	
	/* ===================================================================================================================================== */
	/* === ログファイル削除処理 === */
	/* ===================================================================================================================================== */
	/* ==============================
	 * 共通処理
	 * ============================== */
	public static void removeLogFile(int inFileKeepLimitDays) throws ListFilesNullResultException{
		// A missing log folder means there is nothing to delete.
		File tmpLogFolder = new File(LB4Environments.getLogFolderPath());
		if(!tmpLogFolder.exists()){
			return;
		}
		// Only names ending in a .yyyy-MM-dd suffix are candidates, so files without that suffix
		// are never removed. Age is judged by last-modified time, not by the date in the name.
		for(File eachFile: FileUtil.getFilesSortedByName(tmpLogFolder, s_LogFileName_Pattern, true)){
			//> 削除日時(現在日時－保持日数)をセット
			long tmpRemoveBorder = DateTimeUtil.getNow() - (inFileKeepLimitDays * 24L * 60 * 60 * 1000);
			//> 削除日時を過ぎていればファイル削除
			if(tmpRemoveBorder > eachFile.lastModified()){
				// The result of delete is ignored, so a file that cannot be deleted stays without
				// any report.
				eachFile.delete();
			}
		}
	}
	
	
	/* ===================================================================================================================================== */
	/* === サブフォルダ操作処理 === */
	/* ===================================================================================================================================== */
	/* ==============================
	 * サブフォルダインスタンスの取得
	 * ============================== */
	public static File getSubFolderInfo(File inParentFolder, String inSubFolderName){
		try{
			//> サブフォルダをセット
			File tmpSubFolder = new File(FileUtil.combinePath(inParentFolder.getCanonicalPath(), inSubFolderName));
			//> サブフォルダが存在しなければ作成
			if(!tmpSubFolder.isDirectory()){
				tmpSubFolder.mkdir();
			}
			//> 戻り地
			return tmpSubFolder;
		}catch(IOException e){
			throw new RuntimeException(e);
		}
	}
	
	
	/* ===================================================================================================================================== */
	/* === 項目文字列解析処理 === */
	/* ===================================================================================================================================== */
	/* ==============================
	 * 配列への文字列変換
	 * ============================== */
	public static String[] string2Items(String inString){
		//> 処理開始チェック
		if(StringUtil.isNullOrEmpty(inString)){
			// Null or empty input gives an empty array, while any other input yields at least one
			// item; for example, "a," gives "a" and "".
			return new String[0];
		}
		//> 項目文字列の解析処理を実行
		//> 変数宣言＆初期化
		ArrayList<String> tmpStringList = new ArrayList<String>();
		StringBuffer tmpStringBuffer = new StringBuffer();
		// Three states drive the parse: at the start of an item, inside a bracketed item, and
		// after a backslash inside brackets.
		boolean tmpInItem1stChar = true;
		boolean tmpInSquare = false;
		boolean tmpInEscape = false;
		//> 項目文字列の検査
		for(char eachChar: inString.toCharArray()){
			if(tmpInItem1stChar){
				//> 項目先頭文字
				tmpInItem1stChar = false;
				// An item whose first character is '[' is bracketed: commas inside it are kept,
				// and a backslash makes the next character literal. For example, "a,[b,c],[x\]y]"
				// gives "a", "b,c" and "x]y".
				if(eachChar == '['){
					//> "["の場合
					tmpInSquare = true;
				}else{
					//> 上記以外の場合(通常項目)
					tmpInSquare = false;
					tmpStringBuffer.append(eachChar);
				}
				tmpInEscape = false;
			}else if(tmpInSquare){
				//> 角括弧の中
				if(tmpInEscape){
					//> エスケープ文字の次の文字(角括弧特殊文字かもしれないのでそのまま追加)
					tmpStringBuffer.append(eachChar);
					tmpInEscape = false;
				}else if(eachChar == ']'){
					//> "]"の場合
					tmpInSquare = false;
				}else if(eachChar == '\\'){
					//> "\"の場合
					tmpInEscape = true;
				}else{
					// An unclosed bracket runs to the end of the input, so "[a,b" gives the single
					// item "a,b".
					tmpStringBuffer.append(eachChar);
				}
			}else{
				//> 角括弧外側
				if(eachChar == ','){
					//> ","の場合
					tmpStringList.add(tmpStringBuffer.toString());
					tmpStringBuffer = new StringBuffer();
					// After a closing ']', any characters before the next comma are taken as plain
					// text, so "[ab]cd" gives "abcd".
					tmpInItem1stChar = true;
					tmpInSquare = false;
					tmpInEscape = false;
				}else{
					//> 上記以外の場合(通常文字)
					tmpStringBuffer.append(eachChar);
				}
			}
		}
		//> 最後の項目を確定
		tmpStringList.add(tmpStringBuffer.toString());
		//> 戻り値生成＆戻り地
		return tmpStringList.toArray(new String[0]);
	}
	
	
	/* ===================================================================================================================================== */
	/* === 実行権限付与処理 === */
	/* ===================================================================================================================================== */
	/* ==============================
	 * 呼び出し
	 * ============================== */
	public static void authorize(String inTargetPath, boolean inIsRecursive) throws ListFilesNullResultException{
		// Wraps the path in a File and delegates.
		authorize(new File(inTargetPath), inIsRecursive);
	}
	
	/* ==============================
	 * 共通処理
	 * ============================== */
	public static void authorize(File inTarget, boolean inIsRecursive) throws ListFilesNullResultException{
		// A file goes straight to the permission steps, and a directory has its contents handled
		// first when recursive. Anything else, such as a missing path, returns unchanged.
		if(inTarget.isFile()){
			//> ファイルの場合はそのまま権限付与
		}else if(inTarget.isDirectory()){
			if(inIsRecursive){
				//> 対象内の階層
				for(File tmpFile: FileUtility.listFilesAndDirectories(inTarget)){
					//> 実行権限付与(再帰呼び出し)
					authorize(tmpFile, true);
				}
			}
		}else{
			return;
		}
		//> 権限付与(読み取り・実行は全員、書き込みは所有者のみ)
		inTarget.setReadable(true, false);
		inTarget.setWritable(true, true);
		inTarget.setExecutable(true, false);
		if(inTarget.isDirectory()){
			//> フォルダは他アカウント(sudo)も自分のファイルを作れるよう全員書き込み可、ただし他人のファイルは消せない・置き換えられない(スティッキービット)
			try{
				// The octal mode 01777 gives everyone read, write and execute plus the sticky bit,
				// replacing the owner-only write just set. It needs the "unix" attribute view;
				// where that view is absent, Files.setAttribute throws
				// UnsupportedOperationException, which is not caught here.
				Files.setAttribute(inTarget.toPath(), "unix:mode", 01777);
			}catch(IOException e){
				throw new RuntimeException(e);
			}
		}
	}
}
