/*
 * Reads installation paths from lb4config.ini under /etc/opt/lb4 in a static initializer and
 * writes the file with the computed values when it does not yet exist. Static getters expose those
 * paths plus host, OS, CPU, Java and user details. The ini, lib and bin defaults derive from the
 * root path, while the log, PID and lock folders have fixed defaults. Several getters create their
 * folder on demand, and the runtime facts are cached after the first lookup. It can also check for
 * an OS account and, on Java 17 or later, whether this JVM was started with --add-opens.
 */
package com.sollerel.lb4.resource;

import com.sollerel.bridge.common.CheckMethod;
import com.sollerel.bridge.common.INIFile;
import com.sollerel.bridge.common.ProcessCall;
import com.sollerel.lb4.util.StringUtil;
import com.sollerel.ucs.common.ProcessUtility;

import java.io.File;
import java.util.List;

/**
 * 環境固有の値であり，INIファイルから読み込む
 */
public class LB4Environments {

	private static final String FILE_PATH				= "/etc/opt/lb4/";
	private static final String FILE_NAME 				= "lb4config.ini";
	private static final String DEFAULT_LB4ROOTFOLDERPATH = "/opt/lb4";

	// INI Key & Value の作成
	public static final String SYSTEM_CD				= "LB4 Linux";
	
	private static INIFile     s_INIFile;
	private static String      s_LB4RootFolderPath;    // =/opt/lb4
	private static String      s_INIFileFolderPath;    // =/opt/lb4/ini
	private static String	   s_LogFolderPath;    	   // =/var/log/lb4
	private static String      s_LibFolderPath;        // LB4RootFolderPath/lib
	private static String	   s_BinFolderPath;        // LB4RootFolderPath/bin
	private static String	   s_PIDFileFolderPath;    // =/var/run
	private static String	   s_LockFileFolderPath;   // =/var/lock/lb4
	private static String 	   s_HostName;
	private static String 	   s_CPUSize;
	private static String	   s_OSInformation;
	private static String 	   s_JavaVersion;
	public static final String s_PublicOwnerCD = "BRIDGECOMMON";
	public static final String s_PublicOwnerID;
	private static String 	   s_ExecutingUserName;
	static {
		// doLoad must run first because it creates s_INIFile, which the existence check then
		// queries; when the file is absent, save writes out the defaults just computed.
		doLoad();
		if ((s_INIFile.getINIAttribute().getExists() == false)) {
			save();
		}
		s_HostName = ProcessUtility.HOSTNAME;
		s_PublicOwnerID = StringUtil.getOwnerID(s_PublicOwnerCD);
	}

	/** INIファイルから読み込む */
	private static void doLoad() {
		// ファイルクラスの宣言
		s_INIFile = new INIFile(FILE_PATH, FILE_NAME, false);
		
		// 読み込み
		s_LB4RootFolderPath  = s_INIFile.getINIRecord("LB4RootFolderPath")
										.getStringSingleValue(DEFAULT_LB4ROOTFOLDERPATH);
		// The root path is read first because this default and the next two are built from it; for
		// example, root /opt/lb4 with a / separator gives /opt/lb4/ini.
		s_INIFileFolderPath  = s_INIFile.getINIRecord("INIFileFolderPath")
										.getStringSingleValue(s_LB4RootFolderPath+Constants.FILE_SEPARATOR+"ini");
		s_LibFolderPath      = s_INIFile.getINIRecord("LibFolderPath")
										.getStringSingleValue(s_LB4RootFolderPath+Constants.FILE_SEPARATOR+"lib");
		s_BinFolderPath 	 = s_INIFile.getINIRecord("BinFolderPath")
										.getStringSingleValue(s_LB4RootFolderPath+Constants.FILE_SEPARATOR+"bin");
		s_LogFolderPath		 = s_INIFile.getINIRecord("LogFolderPath")
										.getStringSingleValue("/var/log/lb4");
		s_PIDFileFolderPath  = s_INIFile.getINIRecord("PIDFileFolderPath")
										.getStringSingleValue("/var/run");

		//デフォルトでは /var/lock/lb4 を使う。
		s_LockFileFolderPath = s_INIFile.getINIRecord("LockFileFolderPath")
				.getStringSingleValue("/var/lock/lb4");
	}
	
	/** 保存(INIファイルが存在しない場合は初期化時に自動的になされる) */
	public static void save() {
		// Writes all seven path keys back from the in-memory values, so a file saved on first
		// start lists every default explicitly.
		s_INIFile.getINIRecord("LB4RootFolderPath"	).setSingleValue(s_LB4RootFolderPath);
		s_INIFile.getINIRecord("INIFileFolderPath"	).setSingleValue(s_INIFileFolderPath);
		s_INIFile.getINIRecord("LibFolderPath"		).setSingleValue(s_LibFolderPath);
		s_INIFile.getINIRecord("BinFolderPath"		).setSingleValue(s_BinFolderPath);
		s_INIFile.getINIRecord("LogFolderPath"		).setSingleValue(s_LogFolderPath);
		s_INIFile.getINIRecord("PIDFileFolderPath"  ).setSingleValue(s_PIDFileFolderPath);
		s_INIFile.getINIRecord("LockFileFolderPath" ).setSingleValue(s_LockFileFolderPath);

		// ディレクトリーが存在しない場合作成する・ただし、すべてのディレクトリーを作成するわけではない
		File tmpFile = new File(FILE_PATH);
		if (tmpFile.isDirectory() == false) {
			tmpFile.mkdirs();
		}
		s_INIFile.save(SYSTEM_CD);
	}

	public static String getLB4RootFolderPath(){
		return s_LB4RootFolderPath;
	}

	public static String getINIFileFolderPath(){
		// This getter, like those for the log, PID and lock folders, creates the folder and its
		// parents on any call where it is not yet a directory; the lib and bin getters do not.
		File file = new File(s_INIFileFolderPath);
		if (file.isDirectory() == false) {
			file.mkdirs();
		}
		return s_INIFileFolderPath;
	}

	public static String getLogFolderPath(){
		File file = new File(s_LogFolderPath);
		if (file.isDirectory() == false) {
			file.mkdirs();
		}
		return s_LogFolderPath;
	}

	public static String getLibFolderPath(){
		return s_LibFolderPath;
	}

	public static String getBinFolderPath(){
		return s_BinFolderPath;
	}

	public static String getPIDFileFolderPath(){
		File file = new File(s_PIDFileFolderPath);
		if (file.isDirectory() == false) {
			file.mkdirs();
		}
		return s_PIDFileFolderPath;
	}
	
	public static String getLockFileFolderPath(){
		File file = new File(s_LockFileFolderPath);
		if (file.isDirectory() == false) {
			file.mkdirs();
		}
		return s_LockFileFolderPath;
	}

	/**
	 * ホスト名取得
	 * @return ホスト名
	 */
	public static String getHostName() {
		return s_HostName;
	}

	public static String getCPUSize() {
		// The result is cached in s_CPUSize, so the system properties are consulted only on the
		// first call.
		if (s_CPUSize == null) {
			// The JVM data model property is used when it is exactly 32 or 64; any other or
			// missing value falls through to the os.arch check.
			String tmpCPUSize = System.getProperty("sun.arch.data.model");
			if (StringUtil.isNullOrEmpty(tmpCPUSize) == false) {
				if (tmpCPUSize.equals("32")) {
					s_CPUSize = "32-bit";
					return s_CPUSize;
				} else if (tmpCPUSize.equals("64")) {
					s_CPUSize = "64-bit";
					return s_CPUSize;
				}
			}
			tmpCPUSize = System.getProperty("os.arch"); 
			// This is a suffix test on os.arch: x86 or i386 end in 86 and give 32-bit, amd64 or
			// aarch64 end in 64 and give 64-bit, and anything else gives (Unknown).
			if (tmpCPUSize.endsWith("86")) {
				s_CPUSize = "32-bit";
				return s_CPUSize;
			} else if (tmpCPUSize.endsWith("64")) {
				s_CPUSize = "64-bit";
				return s_CPUSize;
			}
			s_CPUSize = "(Unknown)";
		}
		return s_CPUSize;
	}

	public static String getOSInformation() {
		if (s_OSInformation == null) {
			// Joins the OS name, architecture and version with slashes, for example
			// Linux/amd64/5.14.0, and caches the result.
			StringBuffer tmpOSInformation = new StringBuffer();
			tmpOSInformation.append(System.getProperty("os.name"));
			tmpOSInformation.append("/");
			tmpOSInformation.append(System.getProperty("os.arch")); 
			tmpOSInformation.append("/");
			tmpOSInformation.append(System.getProperty("os.version")); 
			s_OSInformation = tmpOSInformation.toString();
		}
		return s_OSInformation;
	}

	public static String getJavaVersion() {
		if (s_JavaVersion == null) {
			s_JavaVersion = System.getProperty("java.version");
		}
		return s_JavaVersion;
	}

	/**
	 * 設定ファイル登録用のコードを得る
	 * @return コード
	 */
	public static String getPublicOwnerCD() {
		return s_PublicOwnerCD;
	}

	/**
	 * ログファイル作成用IDを得る
	 * @return ID
	 */
	public static String getPublicOwnerID() {
		return s_PublicOwnerID;
	}

	/**
	 * 利用可能なCPUを得る
	 * @return CPU数
	 */
	public static int availableProcessors() {
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * 実行ユーザーを返す。
	 * @return 実行ユーザー
	 */
	public static String getExecutingUserName() {
		if (s_ExecutingUserName == null) {
			s_ExecutingUserName = System.getProperty("user.name");
		}
		return s_ExecutingUserName;
	}

	/**
	 * @param inAccount ユーザ名
	 * @return 存在する場合true、しない場合false
	 */
	public static boolean existsAccount(String inAccount) {
		// Runs the id command for the account and treats a result of 0 as the account existing.
		int tmpResult = ProcessCall.executeCommand_Wait(new String[] {"id", inAccount});
		if (tmpResult == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * JDK17以降で--add-opensが設定されているかを判定
	 * @return true:--add-opensオプションが設定済み、またはJDK17未満　false:未設定
	 */
	public static boolean isConfiguredJava17Option() {
		// JDK17未満の場合はオプションの指定が不要であり判定対象外とする
		String [] tmpVersions = getJavaVersion().split( "\\." );
		// Only the part before the first dot is examined: 1.8.0_292 gives 1 and returns true as
		// pre-17, 17.0.2 gives 17 and goes on to the process check, and a non-numeric part such as
		// 21-ea also returns true.
		if (!CheckMethod.isInt(tmpVersions[0])) {
			return true;
		}
		if (Integer.parseInt(tmpVersions[0]) < 17) {
			return true;
		}
		
		// JDK-17以降の場合
		final String c_ArgumentPattern = "java.*--add-opens";
		// Builds ps -p with this JVM's process ID and -o args=, then splits it on whitespace into
		// the argument array, so the output is this JVM's own command line.
		String c_CheckCommand = "ps -p "+ProcessUtility.getJVMProcessID()+" -o args=";
		// 実行中のプロセスを調べて--add-opensの指定があればtrueをリターン
		List<String> tmpResultList = ProcessCall.executeCommand_wait4Result(c_CheckCommand.split("\\s+"));
		for(String tmpResult:tmpResultList) {
			// Any output line matching java.*--add-opens, that is, a java command with --add-opens
			// somewhere after it, counts as configured.
			if(CheckMethod.checkRegularExpression(tmpResult, c_ArgumentPattern)) {
				return true;
			}
		}
		// 上記以外はfalseをリターン
		return false;
	}
}
