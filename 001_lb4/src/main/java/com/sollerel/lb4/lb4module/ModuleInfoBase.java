/*
 * Reads the environment variables describing the running task and step, caching each value on
 * first successful access. Each getter checks its field for null, fetches the variable through
 * getEV and stores the result. Required values throw LB4UserException when missing or empty, while
 * the two data flags default to false. writeConsole prints a timestamped console line.
 */
package com.sollerel.lb4.lb4module;

import com.sollerel.lb4.common.LB4UserException;
import com.sollerel.lb4.util.DateTimeUtil;
import com.sollerel.lb4.util.StringUtil;

import java.io.Closeable;
import java.io.IOException;

public class ModuleInfoBase implements Closeable
{
	/**
	 * Nothing to release; implementing Closeable lets callers hold the object in
	 * try-with-resources.
	 */
	@Override
	public void close() throws IOException
	{
	}
	
	private String m_EV_LB4_OwnerID;
	public String getEV_LB4_OwnerID()
	{
		if(this.m_EV_LB4_OwnerID == null)
		{
			// Derived from the owner code rather than read from a variable of its own, so it needs
			// _LB4_OwnerCD to be set.
			this.m_EV_LB4_OwnerID = StringUtil.getOwnerID(this.getEV_LB4_OwnerCD());
		}

		return this.m_EV_LB4_OwnerID;
	}
	
	private String m_EV_LB4_OwnerCD;
	public String getEV_LB4_OwnerCD()
	{
		if(this.m_EV_LB4_OwnerCD == null)
		{
			// A failing getEV throws before the assignment, so the field stays null and the next
			// call reads the variable again.
			this.m_EV_LB4_OwnerCD = this.getEV(ModuleEnvironments.getEVC_LB4_OwnerCD());
		}

		return this.m_EV_LB4_OwnerCD;
	}
	
	private String m_EV_LB4_TaskID;
	public String getEV_LB4_TaskID()
	{
		if(this.m_EV_LB4_TaskID == null)
		{
			this.m_EV_LB4_TaskID = this.getEV(ModuleEnvironments.getEVC_LB4_TaskID());
		}
		return this.m_EV_LB4_TaskID;
	}
	
	private String m_EV_LB4_TaskCD;
	public String getEV_LB4_TaskCD()
	{
		if(this.m_EV_LB4_TaskCD == null)
		{
			this.m_EV_LB4_TaskCD = this.getEV(ModuleEnvironments.getEVC_LB4_TaskCD());
		}
		return this.m_EV_LB4_TaskCD;
	}
	
	private String m_EV_LB4_TaskInstanceID;
	public String getEV_LB4_TaskInstanceID()
	{
		if(this.m_EV_LB4_TaskInstanceID == null)
		{
			this.m_EV_LB4_TaskInstanceID = this.getEV(ModuleEnvironments.getEVC_LB4_TaskInstanceID());
		}
		return this.m_EV_LB4_TaskInstanceID;
	}
	
	private String m_EV_LB4_StepID;
	public String getEV_LB4_StepID()
	{
		if(this.m_EV_LB4_StepID == null)
		{
			this.m_EV_LB4_StepID = this.getEV(ModuleEnvironments.getEVC_LB4_StepID());
		}
		return this.m_EV_LB4_StepID;
	}
	
	private String m_EV_LB4_StepCD;
	public String getEV_LB4_StepCD()
	{
		if(this.m_EV_LB4_StepCD == null)
		{
			this.m_EV_LB4_StepCD = this.getEV(ModuleEnvironments.getEVC_LB4_StepCD());
		}
		return this.m_EV_LB4_StepCD;
	}
	
	private String m_EV_LB4_StepInstanceID;
	public String getEV_LB4_StepInstanceID()
	{
		if(this.m_EV_LB4_StepInstanceID == null)
		{
			this.m_EV_LB4_StepInstanceID = this.getEV(ModuleEnvironments.getEVC_LB4_StepInstanceID());
		}
		return this.m_EV_LB4_StepInstanceID;
	}
	
	private String m_EV_LB4_StepHistoryID;
	public String getEV_LB4_StepHistoryID()
	{
		if(this.m_EV_LB4_StepHistoryID == null)
		{
			this.m_EV_LB4_StepHistoryID = this.getEV(ModuleEnvironments.getEVC_LB4_StepHistoryID());
		}
		return this.m_EV_LB4_StepHistoryID;
	}
	
	
	/**
	 * A Boolean wrapper rather than boolean, so null can mean not yet read while a cached false is
	 * still kept.
	 */
	private Boolean m_EV_LB4_DataDownload;
	public boolean getEV_LB4_DataDownload()
	{
		if(this.m_EV_LB4_DataDownload == null)
		{
			String tmpLB4_DataDownload = this.getEV(ModuleEnvironments.getEVC_LB4_DataDownload(), null);
			// Unset or empty gives false; otherwise the Boolean(String) constructor yields true
			// only for "true" in any letter case, so "yes" or "1" give false as well.
			if(StringUtil.isNullOrEmpty(tmpLB4_DataDownload))
			{ this.m_EV_LB4_DataDownload = false; }
			else
			{ this.m_EV_LB4_DataDownload = new Boolean(tmpLB4_DataDownload); }
		}
		return this.m_EV_LB4_DataDownload;
	}
	
	private String m_EV_LB4_DataDownloadFolderPath;
	public String getEV_LB4_DataDownloadFolderPath()
	{
		if(this.m_EV_LB4_DataDownloadFolderPath == null)
		{
			this.m_EV_LB4_DataDownloadFolderPath = this.getEV(ModuleEnvironments.getEVC_LB4_DataDownloadFolderPath());
		}
		return this.m_EV_LB4_DataDownloadFolderPath;
	}

	private Boolean m_EV_LB4_DataUpload;
	public boolean getEV_LB4_DataUpload()
	{
		if(this.m_EV_LB4_DataUpload == null)
		{
			String tmpLB4_DataUpload = this.getEV(ModuleEnvironments.getEVC_LB4_DataUpload(), null);
			if(StringUtil.isNullOrEmpty(tmpLB4_DataUpload))
			{ this.m_EV_LB4_DataUpload = false; }
			else
			{ this.m_EV_LB4_DataUpload = new Boolean(tmpLB4_DataUpload); }
		}
		return this.m_EV_LB4_DataUpload;
	}
	
	private String m_EV_LB4_DataUploadFolderPath;
	public String getEV_LB4_DataUploadFolderPath()
	{
		if(this.m_EV_LB4_DataUploadFolderPath == null)
		{
			this.m_EV_LB4_DataUploadFolderPath = this.getEV(ModuleEnvironments.getEVC_LB4_DataUploadFolderPath());
		}
		return this.m_EV_LB4_DataUploadFolderPath;
	}

	private String m_EV_LB4_TempFolderPath;
	public String getEV_LB4_TempFolderPath()
	{
		if(this.m_EV_LB4_TempFolderPath == null)
		{
			this.m_EV_LB4_TempFolderPath = this.getEV(ModuleEnvironments.getEVC_LB4_TempFolderPath());
		}
		return this.m_EV_LB4_TempFolderPath;
	}
	
	protected String getEV(String inKey)
	{
		String tmpEnvironmentValue = System.getenv(inKey);
		
		// Unset and empty variables are treated alike, and the message names the missing key.
		if(StringUtil.isNullOrEmpty(tmpEnvironmentValue))
		{ throw new LB4UserException("EnvironmentVariable Empty : " + inKey); }
		
		return tmpEnvironmentValue;
	}
	
	protected String getEV(String inKey, String inDefaultValue)
	{
		String tmpEnvironmentValue = System.getenv(inKey);
		
		// For optional variables: an unset or empty variable returns inDefaultValue, which may
		// itself be null.
		if(StringUtil.isNullOrEmpty(tmpEnvironmentValue))
		{ return inDefaultValue; }
		else
		{ return tmpEnvironmentValue; }
	}

	
	public long writeConsole(String inMessage)
	{
		// The printed timestamp is also returned, so a caller can record the exact time shown in
		// the log line.
		long tmpNow = DateTimeUtil.getNow();

		System.out.print("[");
		System.out.print(DateTimeUtil.toDateTimeString(tmpNow, true));
		System.out.print("] ");
		System.out.println(inMessage);
		
		return tmpNow;
	}
}
