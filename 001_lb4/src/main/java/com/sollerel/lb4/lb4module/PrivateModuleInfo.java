/*
 * Adds the module-folder and module identity variables, using the same cache-on-first-success
 * pattern as ModuleInfoBase.
 */
package com.sollerel.lb4.lb4module;

public class PrivateModuleInfo extends ModuleInfoBase
{
	private String m_EV_LB4_ModuleFolderPath;
	public String getEV_LB4_ModuleFolderPath()
	{
		// All five values are required: one-argument getEV throws LB4UserException when the
		// variable is unset or empty, and the field then stays null so a later call retries.
		if(this.m_EV_LB4_ModuleFolderPath == null)
		{
			this.m_EV_LB4_ModuleFolderPath = this.getEV(ModuleEnvironments.getEVC_LB4_ModuleFolderPath());
		}
		return this.m_EV_LB4_ModuleFolderPath;
	}
	
	private String m_EV_LB4_ModuleID;
	public String getEV_LB4_ModuleID()
	{
		if(this.m_EV_LB4_ModuleID == null)
		{
			this.m_EV_LB4_ModuleID = this.getEV(ModuleEnvironments.getEVC_LB4_ModuleID());
		}
		return this.m_EV_LB4_ModuleID;
	}
	
	private String m_EV_LB4_ModuleCD;
	public String getEV_LB4_ModuleCD()
	{
		if(this.m_EV_LB4_ModuleCD == null)
		{
			this.m_EV_LB4_ModuleCD = this.getEV(ModuleEnvironments.getEVC_LB4_ModuleCD());
		}
		return this.m_EV_LB4_ModuleCD;
	}
	
	private String m_EV_LB4_ModuleVersionID;
	public String getEV_LB4_ModuleVersionID()
	{
		if(this.m_EV_LB4_ModuleVersionID == null)
		{
			this.m_EV_LB4_ModuleVersionID = this.getEV(ModuleEnvironments.getEVC_LB4_ModuleVersionID());
		}
		return this.m_EV_LB4_ModuleVersionID;
	}
	
	private String m_EV_LB4_ModuleVersionNumber;
	public String getEV_LB4_ModuleVersionNumber()
	{
		if(this.m_EV_LB4_ModuleVersionNumber == null)
		{
			// Kept as the raw string; no numeric parsing happens here.
			this.m_EV_LB4_ModuleVersionNumber = this.getEV(ModuleEnvironments.getEVC_LB4_ModuleVersionNumber());
		}
		return this.m_EV_LB4_ModuleVersionNumber;
	}
}
