/*
 * Names the environment variables through which task, step and module context reach a module, each
 * returned by its own getter. getSecretKey derives the value that a public module's secret-key
 * variable must hold. ModuleInfoBase and its subclasses read the named variables through getEV,
 * and PublicModuleInfo compares its secret-key variable with getSecretKey's result.
 */
package com.sollerel.lb4.lb4module;

import com.sollerel.bridge.common.ConvertMethod;
import com.sollerel.lb4.util.DateTimeUtil;

public class ModuleEnvironments
{
	// for Public Module

	public static String getEVC_LB4_OwnerCD()
	{
		// Each getter returns only a variable name; the value is read later by
		// ModuleInfoBase.getEV, which throws if the variable is unset or empty.
		return "_LB4_OwnerCD";
	}

	public static String getEVC_LB4_TaskID()
	{
		return "_LB4_TaskID";
	}
	
	public static String getEVC_LB4_TaskCD()
	{
		return "_LB4_TaskCD";
	}

	public static String getEVC_LB4_TaskInstanceID()
	{
		return "_LB4_TaskInstanceID";
	}
	
	public static String getEVC_LB4_StepID()
	{
		return "_LB4_StepID";
	}
	
	public static String getEVC_LB4_StepCD()
	{
		return "_LB4_StepCD";
	}
	
	public static String getEVC_LB4_StepInstanceID()
	{
		return "_LB4_StepInstanceID";
	}
	
	public static String getEVC_LB4_StepHistoryID()
	{
		return "_LB4_StepHistoryID";
	}

	public static String getEVC_LB4_DataDownload()
	{
		// Read with a null default in ModuleInfoBase, so when this variable is unset the flag
		// means false rather than an error.
		return "_LB4_DataDownload";
	}
	
	public static String getEVC_LB4_DataDownloadFolderPath()
	{
		return "_LB4_DataDownloadFolderPath";
	}
	
	public static String getEVC_LB4_DataUpload()
	{
		return "_LB4_DataUpload";
	}
	
	public static String getEVC_LB4_DataUploadFolderPath()
	{
		return "_LB4_DataUploadFolderPath";
	}
	
	public static String getEVC_LB4_TempFolderPath()
	{
		return "_LB4_TempFolderPath";
	}
	
	// for Private Module

	public static String getEVC_LB4_ModuleFolderPath()
	{
		return "_LB4_ModuleFolderPath";
	}
	
	public static String getEVC_LB4_ModuleID()
	{
		return "_LB4_ModuleID";
	}
	
	public static String getEVC_LB4_ModuleCD()
	{
		return "_LB4_ModuleCD";
	}
	
	public static String getEVC_LB4_ModuleVersionID()
	{
		return "_LB4_ModuleVersionID";
	}
	
	public static String getEVC_LB4_ModuleVersionNumber()
	{
		return "_LB4_ModuleVersionNumber";
	}
	
	// for Public Module

	public static String getEVC_LB4_SecretKey()
	{
		// The variable named here must equal getSecretKey's result for the same step history ID
		// and secret time.
		return "_LB4_SecretKey";
	}
	
	// MD5 hex of step history ID + shared key + UTC yyyyMMddHHmmss of the secret time
	public static String getSecretKey(String inStepHistoryID, long inSecretTime)
	{
		String c_PublicModuleSecretKey = "PUBLIC_MODULE_SECRET_KEY_PLACEHOLDER";
		
		// Keeping only the first 14 characters of the UTC string drops anything below seconds, so
		// two secret times within the same second give the same key, while a different step
		// history ID gives a different key.
		byte[] tmpHash = ConvertMethod.getMD5_UTF8 (
			inStepHistoryID
			+ c_PublicModuleSecretKey
			+ DateTimeUtil.toUTCDateTimeString(inSecretTime).substring(0, 14));
		
		return ConvertMethod.convertByte2HexString(tmpHash);
	}

	public static String getEVC_LB4_SecretTime()
	{
		// Its value is parsed as a Long in PublicModuleInfo and fed both to the start timeout
		// check and back into getSecretKey.
		return "_LB4_SecretTime";
	}
	
	public static String getEVC_LB4_RunNodeType()
	{
		return "_LB4_RunNodeType";
	}

	public static String getEVC_LB4_AccessKeyType()
	{
		return "_LB4_AccessKeyType";
	}
	
	public static String getEVC_LB4_APICredential()
	{
		return "_LB4_APICredential";
	}

	public static String getEVC_LB4_ModuleSkipDecode()
	{
		return "_LB4_ModuleSkipDecode";
	}

	public static String getEVC_LB4_ModuleSkipEncode()
	{
		return "_LB4_ModuleSkipEncode";
	}
}
