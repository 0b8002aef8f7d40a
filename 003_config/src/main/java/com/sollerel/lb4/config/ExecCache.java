/*
 * Runs the cache command against the module folder, shrinking it by default and clearing it when
 * asked. Any argument other than "shrink" or "clear" prints the help text instead. Nothing happens
 * unless the agent service is stopped. After that, a yes/no confirmation leads to
 * ModuleFolder.shrink or ModuleFolder.clear, with a message printed and logged before and after
 * the call.
 */
package com.sollerel.lb4.config;

import com.sollerel.bridge.common.ListFilesNullResultException;
import com.sollerel.lb4.agent.ModuleFolder;
import com.sollerel.lb4.resource.LogResource;
import com.sollerel.lb4.resource.LogWriter;
import com.sollerel.ucs.common.ServiceUtility;

import java.util.List;

public class ExecCache implements ICommandExecutor
{
	private final static String CMD_HEADER = "cache";

	private final static String OPT_SHRINK = "shrink";

	private final static String OPT_CLEAR = "clear";

	@Override
	public void execute(List<String> inArray)
	{
		String tmpArgument ;

		// Only the first argument is read and any others are ignored; an empty list acts as
		// "shrink".
		if(inArray.size() == 0)
		{
			tmpArgument = OPT_SHRINK ;
		}
		else
		{
			tmpArgument = inArray.get(0);
		}


		// Shrink and clear fall through here. Any other word, such as "purge", prints the help and
		// returns before the service is even checked.
		if(tmpArgument.compareTo(OPT_SHRINK) == 0 || tmpArgument.compareTo(OPT_CLEAR) == 0)
		{
		}
		else
		{
			System.out.println(this.getHelpMessage());
			System.out.println();
			return;
		}

		// The service check comes before any prompt, so a running service ends the command without
		// asking anything.
		if( ServiceUtility.checkLB4AgentServiceStopped() == false )
		{
			System.out.println( LogResource.getMessage("msgCache001") );
			System.out.println();
			return;
		}


		try
		{

			if(tmpArgument.compareTo(OPT_SHRINK) == 0)
			{
				this.doShrinkModuleCache();
			}
			else if(tmpArgument.compareTo(OPT_CLEAR) == 0)
			{
				this.doClearModuleCache();
			}
		}
		catch(QuitFlagException e)
		{
			return ;
		}
		catch(Exception e)
		{
			System.out.println( LogResource.getExceptionMessage(e) );
			LogWriter.writeErrorException(e);
			e.printStackTrace();
		}

	}

	/**
	 * If the confirmation is declined, it returns with nothing printed or logged. The start
	 * message is logged before ModuleFolder.shrink, so a failure there leaves a start entry with
	 * no completion entry.
	 */
	private void doShrinkModuleCache() throws ListFilesNullResultException 
	{

		if( CUIUtility.readYesNO(LogResource.getMessage("msgCache201") , CMD_HEADER) == false)
		{
			return;
		}

		String tmpMessage = LogResource.getMessage("msgCache202");
		System.out.println( tmpMessage );
		LogWriter.writeInfoMessage(tmpMessage);

		ModuleFolder.shrink();

		tmpMessage = LogResource.getMessage("msgCache203");
		System.out.println( tmpMessage );
		System.out.println();
		LogWriter.writeInfoMessage(tmpMessage);

		return ;
	}

	/**
	 * This follows the same confirm, log, act, log order as the shrink path, but calls
	 * ModuleFolder.clear.
	 */
	private void doClearModuleCache() throws ListFilesNullResultException
	{
		if( CUIUtility.readYesNO(LogResource.getMessage("msgCache101") , CMD_HEADER) == false )
		{
			return;
		}

		String tmpMessage = LogResource.getMessage("msgCache102");
		System.out.println( tmpMessage );
		LogWriter.writeInfoMessage(tmpMessage);

		ModuleFolder.clear();

		tmpMessage = LogResource.getMessage("msgCache103");
		System.out.println( tmpMessage );
		System.out.println();
		LogWriter.writeInfoMessage(tmpMessage);

		return;
	}

	@Override
	public String getHelpMessage()
	{
		return LogResource.getMessage("msgCacheHelp") ;
	}

}
