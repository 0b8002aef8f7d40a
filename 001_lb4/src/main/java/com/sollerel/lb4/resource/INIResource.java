/*
 * Loads Resource.ini once into a lazily created shared instance and serves its system ID,
 * central-unit flag, service names, setup file name and HTTP user agent, passing a built-in
 * default for each key to the INI reader. The ini folder comes from LB4Environments, so creating
 * the instance also initializes that class's configuration. The setup name and user agent go
 * through token substitution after both service names are known. The static
 * getReplaceResourceString uses the loaded values to rewrite default names inside arbitrary text.
 */
package com.sollerel.lb4.resource;

import com.sollerel.bridge.common.ConvertMethod;
import com.sollerel.bridge.common.INIFile;

public class INIResource {
	private INIFile m_INIFile;

	private final String FILE_NAME = "Resource.ini";
	/**
	 * Instance initializers run before the constructor body, so this folder path is already set
	 * when the INIFile is built; the call also creates the folder if it is missing.
	 */
	private final String FILE_PATH = LB4Environments.getINIFileFolderPath();

	// INI Key
	private static final String c_SystemID          = "SystemID";
	private static final String c_InCentralUnit     = "InCentralUnit";
	private static final String c_ServiceName       = "ServiceName";
	private static final String c_ServiceGroupName = "ServiceGroupName";
	private static final String c_SetupName         = "SetupName";
	private static final String c_HTTP_UserAgent    = "HTTP_UserAgent";

	// Default値
	private static final int     c_Default_SystemID          = 100;
	private static final boolean c_Default_InCentralUnit     = false;
	private static final String  c_Default_ServiceName       = "App Bridge Kicker";
	private static final String  c_Default_ServiceGroupName = "App Bridge";
	private static final String  c_Default_SetupName         = "SetupLB4Linux_v%Version6%.tar.gz";
	private static final String  c_Default_HTTP_UserAgent     = "%ServiceGroupName% %Version6%-%PFType%";

	// フィールド
	private int m_SystemID;
	private boolean m_InCentralUnit; // セントラルユニットから呼び出されている
	private String m_ServiceName;
	private String m_ServiceGroupName;
	private String m_SetupName; // INIファイルには置き換えられる文字列が含まれていることもある
	private String m_UserAgent; // INIファイルには置き換えられる文字列が含まれていることもある

	// シングルトン
	private static volatile INIResource s_INIResource;

	private INIResource() {
		m_INIFile = new INIFile(FILE_PATH, FILE_NAME, false);

		doLoad();
	}

	private void doLoad() {
		m_SystemID = m_INIFile.getINIRecord(c_SystemID).getIntSingleValue(c_Default_SystemID);

		m_InCentralUnit = m_INIFile.getINIRecord(c_InCentralUnit).getBoolSingleValue(c_Default_InCentralUnit);

		// Both names are read before the two substituted values below, since getReplacedString
		// inserts m_ServiceName and m_ServiceGroupName.
		m_ServiceName = m_INIFile.getINIRecord(c_ServiceName).getStringSingleValue(c_Default_ServiceName);
		m_ServiceGroupName = m_INIFile.getINIRecord(c_ServiceGroupName).getStringSingleValue(c_Default_ServiceGroupName);

		// 関連する項目の置き換え
		String tmpSetupName = m_INIFile.getINIRecord(c_SetupName).getStringSingleValue(c_Default_SetupName);
		// With the defaults and version 1.19.1, SetupLB4Linux_v%Version6%.tar.gz becomes
		// SetupLB4Linux_v011901.tar.gz.
		m_SetupName = getReplacedString(tmpSetupName);

		// 関連する項目の置き換え
		String tmpUserAgent = m_INIFile.getINIRecord(c_HTTP_UserAgent).getStringSingleValue(c_Default_HTTP_UserAgent);
		// The user agent is resolved after m_SetupName, so a %SetupName% token in it takes the
		// finished setup name; the default template yields App Bridge 011901-J.
		m_UserAgent = getReplacedString(tmpUserAgent);
	}

	/**
	 * Double-checked lazy creation; the field is volatile, and the INI file is read once per
	 * process, so later edits are not picked up.
	 */
	public static INIResource getInstance() {
		if (s_INIResource == null) {
			synchronized (INIResource.class) {
				if (s_INIResource == null) {
					s_INIResource = new INIResource();
				}
			}
		}
		return s_INIResource;
	}

	public int getSystemID() {
		return m_SystemID;
	}

	public boolean isInCentralUnit() {
		return m_InCentralUnit;
	}

	public String getServiceName() {
		return m_ServiceName;
	}

	public String getServiceGroupName() {
		return m_ServiceGroupName;
	}

	public String getSetupName() {
		return m_SetupName;
	}

	public String getUserAgent() {
		return m_UserAgent;
	}

	/**
	 * Applies the five tokens in a fixed sequence, each over the output of the previous one;
	 * %PFType% is always replaced by the letter J and %Version6% by the six-digit
	 * major/minor/build string.
	 */
	private String getReplacedString(String inValue) {
		final String REPLACE_STR_SERVICE_GROUP_NAME = "%ServiceGroupName%";
		final String REPLACE_STR_SERVICE_NAME = "%ServiceName%";
		final String REPLACE_STR_VERSION6 = "%Version6%";
		final String REPLACE_STR_PFTYPE = "%PFType%";
		final String REPLACE_STR_SETUP_NAME = "%SetupName%";

		String tmpResult = ConvertMethod.replaceAll(inValue, REPLACE_STR_SERVICE_GROUP_NAME, m_ServiceGroupName);
		tmpResult = ConvertMethod.replaceAll(tmpResult, REPLACE_STR_SERVICE_NAME, m_ServiceName);
		tmpResult = ConvertMethod.replaceAll(tmpResult, REPLACE_STR_VERSION6, LB4Version.getVersionFixString6());
		tmpResult = ConvertMethod.replaceAll(tmpResult, REPLACE_STR_PFTYPE, "J");
		tmpResult = ConvertMethod.replaceAll(tmpResult, REPLACE_STR_SETUP_NAME, m_SetupName);
		return tmpResult;
	}

	/**
	 * m_ServiceNameがデフォルト値と同じか判定する
	 * @return
	 */
	public boolean isDefaultServiceName() {
		return m_ServiceName.equals(c_Default_ServiceName);
	}

	/**
	 * m_ServiceGroupNameがデフォルト値と同じか判定する
	 * @return
	 */
	public boolean isDefaultServiceGroupName() {
		return m_ServiceGroupName.equals(c_Default_ServiceGroupName);
	}

	/**
	 * m_SetupNameがデフォルト値と同じか判定する
	 * @return
	 */
	public boolean isDefaultSetupName() {
		return m_SetupName.equals(c_Default_SetupName);
	}

	/**
	 * 文字列中のデフォルト名称を設定値に置換する
	 * @param inValue 置換対象の文字列
	 * @return 置換後の文字列
	 */
	public static String getReplaceResourceString(String inValue) {
		INIResource tmpINIResource = INIResource.getInstance();

		// Starts from the input unchanged, and each replacement runs only when the configured
		// value differs from its default, so with all-default settings the text comes back as is.
		String tmpResultString = inValue;
		// The service name goes before the group name because the default group name App Bridge is
		// a prefix of App Bridge Kicker; replacing the group first would turn App Bridge Kicker
		// into something like X Kicker, and the service name would no longer be found.
		if (tmpINIResource.isDefaultServiceName() == false) {
			tmpResultString = ConvertMethod.replaceAll(tmpResultString, c_Default_ServiceName, tmpINIResource.getServiceName());
		}
		if (tmpINIResource.isDefaultServiceGroupName() == false) {
			tmpResultString = ConvertMethod.replaceAll(tmpResultString, c_Default_ServiceGroupName, tmpINIResource.getServiceGroupName());
		}
		if (tmpINIResource.isDefaultSetupName() == false) {
			tmpResultString = ConvertMethod.replaceAll(tmpResultString, c_Default_SetupName, tmpINIResource.getSetupName());
		}
		return tmpResultString;
	}
}
