/*
 * Prints the agent folder path stored in the environment settings, ignoring any arguments and
 * without checking the service.
 */
package com.sollerel.lb4.config;

import com.sollerel.lb4.agent.INILB4AgentENV;
import com.sollerel.lb4.resource.LogResource;

import java.util.List;

public class ExecDirectoryShow implements ICommandExecutor
{

	@Override
	public void execute(List<String> inArray)
	{
		String tmpPath = INILB4AgentENV.getInstance().getLB4AgentFolderPath();
		System.out.println( LogResource.getMessage("msgDirectoryShow001" , tmpPath )  );
	}

	@Override
	public String getHelpMessage()
	{
		return LogResource.getMessage("msgDirectoryShowHelp") ;
	}

}
