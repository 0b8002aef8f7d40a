/*
 * Prints the node instance ID and, on multi-instance nodes, the host tag. Both values fall back to
 * "(unknown)" when the instance-ID record does not exist. When the record exists and
 * checkRefreshNodeInstanceID returns true, an extra message follows. Any Throwable is printed and
 * logged.
 */
package com.sollerel.lb4.config;

import com.sollerel.lb4.agent.INILB4InstanceID;
import com.sollerel.lb4.resource.LogResource;
import com.sollerel.lb4.resource.LogWriter;
import com.sollerel.ucs.common.INIAgentENV;

import java.util.List;

public class ExecInfo implements ICommandExecutor {

	private static INILB4InstanceID s_INILB4InstanceID = INILB4InstanceID.getInstance();
	private static INIAgentENV s_INIAgentENV = INIAgentENV.getInstance();
	
	@Override
	public void execute(List<String> inArray) {
		
		// This fallback is shown when exists() is false, since neither value is read then.
		final String c_UNKNOWN = "(unknown)" ;		
		String tmpServerID = c_UNKNOWN;
		String tmpScalingTag = c_UNKNOWN;

		try {
			if(s_INILB4InstanceID.exists())
			{
				tmpServerID = s_INILB4InstanceID.getNodeInstanceID() ;
				tmpScalingTag = s_INILB4InstanceID.getHostTag();
			}
		
			System.out.println(LogResource.getMessage("msgInfo001" , tmpServerID));
			// The host tag line is printed only for multi-instance nodes, even when the tag was
			// read.
			if( s_INIAgentENV.isMultiInstanceNode() )
			{
				System.out.println(LogResource.getMessage("msgInfo002" , tmpScalingTag));
			}
			System.out.println();
		
			// exists() is checked first, so checkRefreshNodeInstanceID runs only when the record
			// is present.
			if(s_INILB4InstanceID.exists() && s_INILB4InstanceID.checkRefreshNodeInstanceID())
			{
				System.out.println(LogResource.getMessage("msgInfo003")) ;
				System.out.println();
			}	
		}
		catch (Throwable e)
		{
			System.out.println( LogResource.getExceptionMessage(e) );
			LogWriter.writeErrorException(e);
			e.printStackTrace();
		}
	}

	@Override
	public String getHelpMessage() {
		return LogResource.getMessage("msgInfoHelp") ;
	}

}
