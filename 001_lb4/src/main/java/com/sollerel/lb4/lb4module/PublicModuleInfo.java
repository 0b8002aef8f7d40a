/*
 * Validates a public module's start in its constructor. It reads the secret time and rejects the
 * run when more than the configured start timeout has passed since then. It then recomputes the
 * key with ModuleEnvironments.getSecretKey from the step history ID and the secret time and
 * requires the secret-key variable to equal it. The skip flags are read lazily like the other
 * variables.
 */
package com.sollerel.lb4.lb4module;

import com.sollerel.lb4.common.LB4UserException;
import com.sollerel.lb4.util.DateTimeUtil;

public class PublicModuleInfo extends PrivateModuleInfo
{
	private String m_EV_LB4_SecretKey;
	public String getEV_LB4_SecretKey()
	{
		if(this.m_EV_LB4_SecretKey == null)
		{
			this.m_EV_LB4_SecretKey = this.getEV(ModuleEnvironments.getEVC_LB4_SecretKey());
		}
		return this.m_EV_LB4_SecretKey;
	}
	
	private Long m_EV_LB4_SecretTime;
	public long getEV_LB4_SecretTime()
	{
		if(this.m_EV_LB4_SecretTime == null)
		{
			// new Long(String) parses a decimal integer, so a non-numeric value throws
			// NumberFormatException rather than LB4UserException.
			this.m_EV_LB4_SecretTime = new Long(this.getEV(ModuleEnvironments.getEVC_LB4_SecretTime()));
		}
		return this.m_EV_LB4_SecretTime;
	}
	
	private Boolean m_EV_LB4_ModuleSkipDecode;
	public boolean getEV_LB4_ModuleSkipDecode()
	{
		if(this.m_EV_LB4_ModuleSkipDecode == null)
		{
			// Unlike the data flags in ModuleInfoBase, this variable is required, so a missing one
			// throws; any value other than "true" in some letter case gives false.
			this.m_EV_LB4_ModuleSkipDecode = Boolean.parseBoolean(this.getEV(ModuleEnvironments.getEVC_LB4_ModuleSkipDecode()));
		}
		return this.m_EV_LB4_ModuleSkipDecode;
	}
	
	private Boolean m_EV_LB4_ModuleSkipEncode;
	public boolean getEV_LB4_ModuleSkipEncode()
	{
		if(this.m_EV_LB4_ModuleSkipEncode == null)
		{
			this.m_EV_LB4_ModuleSkipEncode = Boolean.parseBoolean(this.getEV(ModuleEnvironments.getEVC_LB4_ModuleSkipEncode()));
		}
		return this.m_EV_LB4_ModuleSkipEncode;
	}
	
	public PublicModuleInfo()
	{
		// Time elapsed since the secret time, in the units of DateTimeUtil.getNow (milliseconds).
		long tmpTimeSpan = DateTimeUtil.getNow() - this.getEV_LB4_SecretTime();
		
		// The timeout is configured in seconds and multiplied by 1000; with 60 seconds the limit
		// is 60000, so a span of 60000 passes and 60001 throws.
		if(tmpTimeSpan > INILB4Module.getInstance().getStartTimeoutSeconds() * 1000L)
		{ throw new LB4UserException("Public Module Start Timeout"); }
		
		// Runs after the timeout check, so an expired start is reported as a timeout even when the
		// key would also differ; the comparison is case-sensitive String.equals.
		if(!this.getEV_LB4_SecretKey().equals(ModuleEnvironments.getSecretKey(this.getEV_LB4_StepHistoryID(), this.getEV_LB4_SecretTime())))
		{ throw new LB4UserException("Public Module Unmatch ID"); }
	}
}
