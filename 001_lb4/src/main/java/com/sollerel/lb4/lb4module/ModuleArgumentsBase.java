/*
 * Base for a module's command-line argument holder. A subclass fills the argument dictionary in
 * setDictionary. The constructor then wraps the dictionary in EXEArguments, echoes the notable
 * arguments and runs the checkArguments hook. Once setReplaceStrings_Date has been called, path
 * lookups expand %TODAY...% placeholders built from the current local and UTC dates before the
 * path is validated. checkFilePath, checkFolderPath and createFolderPath read an argument by key,
 * turn it into a File, and throw when the path is rejected or, on request, when it does not exist.
 */
package com.sollerel.lb4.lb4module;

import com.sollerel.bridge.common.ConvertMethod;
import com.sollerel.bridge.common.PathCheckResult;
import com.sollerel.lb4.common.LB4UserException;
import com.sollerel.lb4.util.DateTimeUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class ModuleArgumentsBase
{
	/**
	 * Filled by the subclass's setDictionary before EXEArguments is built; the constructor hands
	 * this same map instance to EXEArguments.
	 */
	private HashMap<String, String> m_ArgumentDictionary = new HashMap<String, String> ();
	protected HashMap<String, String> getArgumentDictionary()
	{
		return this.m_ArgumentDictionary;
	}
	
	private EXEArguments m_EXEArguments;
	protected EXEArguments getEXEArguments()
	{
		return this.m_EXEArguments;
	}
	
	/**
	 * Stays null until setReplaceStrings_Date runs, and the path checks skip placeholder expansion
	 * while it is null.
	 */
	private HashMap<String, String> m_ReplaceStrings;
	protected HashMap<String, String> getReplaceStrings()
	{
		return this.m_ReplaceStrings;
	}
	
	public ModuleArgumentsBase()
	{
		// setDictionary runs inside the superclass constructor, so a subclass's own field
		// initializers have not run yet when it is called; it must fill the map without relying on
		// them.
		this.setDictionary();
		
		this.m_EXEArguments = new EXEArguments(this.m_ArgumentDictionary);
		
		// print every argument that was given or differs from its default
		boolean tmp1stArgument = true;
		for (EXEArgument eachEXEArgument : this.getEXEArguments().getMembers())
		{
			// The header is printed only before the first echoed argument, so nothing at all is
			// printed when every argument has a default and equals it.
			if(eachEXEArgument.getDefault() == null || eachEXEArgument.getParameter ().compareTo(eachEXEArgument.getDefault()) != 0)
			{
				if(tmp1stArgument == true)
				{
					System.out.println();
					System.out.println("[Arguments List]");
					tmp1stArgument = false;
				}

				System.out.print(eachEXEArgument.getID());
				System.out.print(" ");
				System.out.println(eachEXEArgument.getParameter ());
			}
		}

		// Also runs before the subclass constructor body, and is where a subclass can validate the
		// parsed values; the base version does nothing.
		this.checkArguments();
	}
	
	public void setReplaceStrings_Date()
	{
		if(this.m_ReplaceStrings == null)
		{
			this.m_ReplaceStrings = new HashMap<String, String> ();
		}
		
		// 86,400,000 ms is one day. Subtracting it from the instant shifts the UTC date by one day
		// for each multiple; local days can be 23 or 25 hours long, so the local dates step back
		// by calendar day.
		long tmpDayMilliseconds = 86400000; // 24 * 60 * 60 * 1000
		
		// One instant is read and reused for every key, so all six dates come from the same
		// moment.
		long tmpNow = (new Date()).getTime();
		Calendar tmpLocalDay = Calendar.getInstance();
		tmpLocalDay.setTimeInMillis(tmpNow);

		// Only the first eight characters of the save date-time string are kept, the yyyyMMdd part
		// that doAddReplace expects.
		this.doAddReplace("TODAY_L", DateTimeUtil.toLocalSaveDateTimeString(tmpNow).substring(0, 8));
		this.doAddReplace("TODAY_U", DateTimeUtil.toUTCSaveDateTimeString(tmpNow).substring(0, 8));
	
		long tmpToday_1 = tmpNow - tmpDayMilliseconds;
		tmpLocalDay.add(Calendar.DATE, -1);
		this.doAddReplace("TODAY-1_L", DateTimeUtil.toLocalSaveDateTimeString(tmpLocalDay.getTimeInMillis()).substring(0, 8));
		this.doAddReplace("TODAY-1_U", DateTimeUtil.toUTCSaveDateTimeString(tmpToday_1).substring(0, 8));
	
		long tmpToday_2 = tmpNow - (tmpDayMilliseconds * 2);
		tmpLocalDay.add(Calendar.DATE, -1);
		this.doAddReplace("TODAY-2_L", DateTimeUtil.toLocalSaveDateTimeString(tmpLocalDay.getTimeInMillis()).substring(0, 8));
		this.doAddReplace("TODAY-2_U", DateTimeUtil.toUTCSaveDateTimeString(tmpToday_2).substring(0, 8));
	}
	
	// inDateString is yyyyMMdd; registers %KEY%, %KEY_YYYY%, %KEY_MM% and %KEY_DD%
	private void doAddReplace(String inKeyword, String inDateString)
	{
		// Keys carry the % delimiters: keyword TODAY_U with 12345678 yields %TODAY_U% = 12345678,
		// %TODAY_U_YYYY% = 1234, %TODAY_U_MM% = 56 and %TODAY_U_DD% = 78; a string shorter than
		// eight characters makes substring throw.
		this.m_ReplaceStrings.put("%" + inKeyword + "%", inDateString);   // yyyyMMdd
		
		this.m_ReplaceStrings.put("%" + inKeyword + "_YYYY%", inDateString.substring(0, 4));
		this.m_ReplaceStrings.put("%" + inKeyword + "_MM%", inDateString.substring(4, 6));
		this.m_ReplaceStrings.put("%" + inKeyword + "_DD%", inDateString.substring(6, 8));
	}
	
	protected void checkArguments()
	{
	}
	
	private String getReplaceString(String inSourceString)
	{
		String tmpResult = inSourceString;
		
		// HashMap order is unspecified. For the date keys the order has no effect: each key ends
		// in %, so %TODAY_L% cannot match inside %TODAY_L_YYYY%, and the digit values contain no
		// %.
		for (Map.Entry<String, String> tmpEntry : this.m_ReplaceStrings.entrySet())
		{
			tmpResult = ConvertMethod.replaceAll(tmpResult, tmpEntry.getKey(), tmpEntry.getValue(), false);
		}
		
		return tmpResult;
	}
	
	protected abstract void setDictionary();
	
	protected File checkFilePath(String inKey, boolean inCheckExist)
	{
		String tmpFilePath = this.m_EXEArguments.getEXEArgumentValue(inKey);
		// Expansion comes first, so the path that gets validated and returned is the expanded one.
		if(this.m_ReplaceStrings != null)
		{
			tmpFilePath = this.getReplaceString(tmpFilePath);
		}
		
		PathCheckResult tmpPathCheckResult;

		try
		{ tmpPathCheckResult = PathCheckResult.checkFilePath(tmpFilePath); }
		catch (IOException e)
		{ throw new EXEArgumentsErrorException ("Invalid File Path " + inKey, e); }
		
		// Any result type other than OK is rejected, with the type name in the message; the
		// existence test is reached only for an accepted path.
		if(tmpPathCheckResult.getResultType() != PathCheckResult.ResultTypeCode.OK)
		{ throw new EXEArgumentsErrorException ("Invalid File Path " + inKey + "(" + tmpPathCheckResult.getResultType().toString() + ")"); }
		
		if(inCheckExist == true)
		{
			if(tmpPathCheckResult.getFile().exists() != true)
			{ throw new EXEArgumentsErrorException ("File Not Found " + inKey); }
		}
		
		return tmpPathCheckResult.getFile ();
	}
	
	protected File checkFolderPath(String inKey, boolean inCheckExist)
	{
		String tmpFolderPath = this.m_EXEArguments.getEXEArgumentValue(inKey);
		if(this.m_ReplaceStrings != null)
		{
			tmpFolderPath = this.getReplaceString(tmpFolderPath);
		}
		
		PathCheckResult tmpPathCheckResult;

		// An IOException here is rethrown as LB4UserException, whereas checkFilePath uses
		// EXEArgumentsErrorException for the same case.
		try
		{ tmpPathCheckResult = PathCheckResult.checkDirectoryPath(tmpFolderPath); }
		catch (IOException e)
		{ throw new LB4UserException("Invalid Folder Path " + inKey, e); }
		
		// the result type of a folder path is not enforced
		if(tmpPathCheckResult.getResultType() != PathCheckResult.ResultTypeCode.OK)
		{ }
		
		if(inCheckExist == true)
		{
			if(tmpPathCheckResult.getFile().exists() != true)
			{ throw new EXEArgumentsErrorException("Folder Not Found " + inKey); }
		}
		
		return tmpPathCheckResult.getFile();
	}
	
	protected File createFolderPath(String inKey)
	{
		File tmpFolderInfo = this.checkFolderPath(inKey, false);

		if(!tmpFolderInfo.exists())
		{
			// mkdirs also creates missing parent folders; an existing folder is returned
			// untouched.
			tmpFolderInfo.mkdirs();
		}
		
		return tmpFolderInfo;
	}
}
