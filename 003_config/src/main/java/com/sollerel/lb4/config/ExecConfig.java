/*
 * Interactive editor for six agent settings held in two singletons, the agent environment settings
 * and the API settings. Each pass of the menu loop refreshes both, shows their current values,
 * reads a choice from 1 to 6 and runs one editor. Each editor reads a value, refreshes its
 * settings object, sets one field, saves, and prints and logs a notice followed by a restart
 * reminder. The loop never breaks. A QuitFlagException leaves silently; any other Throwable is
 * printed and logged.
 */
package com.sollerel.lb4.config;

import com.sollerel.bridge.common.CSV;
import com.sollerel.lb4.agent.INILB4AgentENV;
import com.sollerel.lb4.agent.INILB4AgentSRV;
import com.sollerel.lb4.resource.LogResource;
import com.sollerel.lb4.resource.LogWriter;
import com.sollerel.lb4.rest.lb4api.INILB4API;
import com.sollerel.lb4.util.CodeUtil;

import java.util.Arrays;
import java.util.List;

public class ExecConfig implements ICommandExecutor
{

	private final static String CMD_HEADER = "config";

	/**
	 * These are shared by the menu and every editor. The editors re-read them just before writing,
	 * so each save starts from the stored values.
	 */
	private final static INILB4AgentSRV s_INILB4AgentSRV = INILB4AgentSRV.getInstance(); 

	private final static INILB4AgentENV s_INILB4AgentENV = INILB4AgentENV.getInstance(); 

	private final static INILB4API s_INILB4API = INILB4API.getInstance();
 
	public ExecConfig()
	{	
	}

	@Override
	public void execute(List<String> inArray)
	{
		try
		{

			while(true)
			{
				// Reloading on every pass makes the menu show what the previous edit saved.
				s_INILB4AgentENV.refresh();
				s_INILB4API.refresh();

				String tmpMessage ;
				tmpMessage = LogResource.getMessage("msgConfig001",
					s_INILB4AgentENV.getTags() ,
					String.valueOf(s_INILB4AgentENV.getWorkerThreadCount()) , 
					String.valueOf(s_INILB4API.getS3UploadMaximumBandwidthMbps()),
					String.valueOf(s_INILB4API.getS3DownloadMaximumBandwidthMbps()),
					String.valueOf( s_INILB4AgentENV.getRejectShutdownByAgent() ) ,
					String.valueOf( s_INILB4AgentENV.getTaskEventLevelError() )
					); 

				// The range passed is 1 to 6. Choices 1 to 5 have their own branches, so only 6
				// reaches the task-abort editor at the end.
				int tmpEditTarget = CUIUtility.readNumber( tmpMessage , CMD_HEADER , 1 , 6 );

				if(tmpEditTarget == 1)
				{
					this.doEditTags();
					continue;
				}

				if(tmpEditTarget == 2)
				{
					this.doEditWorkerThreadCount();
					continue;
				}

				if(tmpEditTarget == 3)
				{
					this.doEditBandwidthOfUpload() ;
					continue;
				}

				if(tmpEditTarget == 4)
				{
					this.doEditBandwidthOfDownload() ;
					continue;
				}

				if(tmpEditTarget == 5)
				{
					this.doEditRejectShutdown();
					continue;
				}

				this.doEditTaskAbort();
				continue ;
			}
		}
		catch(QuitFlagException e)
		{
			return ;
		}
		catch(Throwable e)
		{
			System.out.println( LogResource.getExceptionMessage(e) );
			LogWriter.writeErrorException(e);
			e.printStackTrace();
		}

	}

	/**
	 * Repeats the prompt until the answer is empty or passes doCheckTags. An empty answer also
	 * ends the loop and is saved as an empty tag string.
	 */
	private void doEditTags()
	{
			String tmpValue;
			while(true)
			{
				 tmpValue = CUIUtility.readLineAsSingleValue( LogResource.getMessage("msgConfig101") , CMD_HEADER , true , true );

				 if( tmpValue.length() == 0 )
				 {
					 break;
				 }

				 if( this.doCheckTags( tmpValue ) ==true )
				 {
					 break;
				 }

			}


			// Reloading right before set and save means the write is based on the current stored
			// values, not on those read when the menu was drawn.
			s_INILB4AgentENV.refresh();
			s_INILB4AgentENV.setTags(tmpValue);
			s_INILB4AgentENV.save();

			final String tmpMessage = LogResource.getMessage("msgConfig105") ;
			System.out.println( tmpMessage );
			System.out.println();	
			LogWriter.writeInfoMessage(tmpMessage);


			CUIUtility.showNeedRestartMessage();
	}

	/**
	 * Splits the input as CSV and prints the reason for any rejection. It rejects the input in
	 * three cases: a tag fails CodeUtil.checkLB4Tag4User, there are more tags than the server
	 * maximum, or a tag repeats. Tag validity is checked before the count, so an invalid tag is
	 * reported even in an over-long list.
	 */
	private boolean doCheckTags(String inTagsString)
	{
		CSV tmpCSV = new CSV();
		tmpCSV.setCSVString(inTagsString);
		String[] tmpTags = tmpCSV.getItems(); 

		for(String tmpTag : tmpTags )
		{
			if( CodeUtil.checkLB4Tag4User(tmpTag) != CodeUtil.CheckResultCode.OK )
			{
				System.out.println( LogResource.getMessage("msgConfig102", tmpTag ) );
				System.out.println();
				return false;
			}
		}

		if(tmpTags.length > INILB4AgentSRV.getInstance().getTagMaximumCount() )
		{
			System.out.println( LogResource.getMessage("msgConfig103") );
			System.out.println();
			return false;
		}

		// Sorting puts equal tags side by side, so one pass over adjacent pairs finds duplicates.
		// For example, "b,a,b" sorts to a,b,b and "b" is reported. The bound length-1 makes zero
		// or one tag skip the comparison.
		Arrays.sort(tmpTags);

		for(int i=0 ; i<tmpTags.length -1 ; i++)
		{
			if( tmpTags[i].equals( tmpTags[i+1] ) )
			{
				System.out.println( LogResource.getMessage( "msgConfig104" , tmpTags[i] ) );
				System.out.println();
				return false;
			}			
		}

		return true;
	}

	private void doEditWorkerThreadCount()
	{

		// Accepts 1 up to the thread maximum from the server settings.
		int tmpValue = CUIUtility.readNumber( LogResource.getMessage("msgConfig201") , CMD_HEADER  , 1 , s_INILB4AgentSRV.getThreadMaximumCount() );

		s_INILB4AgentENV.refresh();
		s_INILB4AgentENV.setWorkerThreadCount( tmpValue );
		s_INILB4AgentENV.save();

		final String tmpMessage = LogResource.getMessage("msgConfig203") ;
		System.out.println( tmpMessage );
		System.out.println();		
		LogWriter.writeInfoMessage(tmpMessage);
		CUIUtility.showNeedRestartMessage();
	}

	private void doEditBandwidthOfUpload()
	{

		// Only the listed Mbps values are accepted, each twice the one before, from 8 to 512.
		int tmpValue = CUIUtility.readSelectedNumber( LogResource.getMessage("msgConfig301") ,CMD_HEADER  , 8 , 16 , 32 , 64  , 128 , 256 , 512  );

		s_INILB4API.refresh();
		s_INILB4API.setS3UploadMaximumBandwidthMbps(tmpValue);
		s_INILB4API.save();

		final String tmpMessage = LogResource.getMessage("msgConfig303") ;
		System.out.println( tmpMessage );
		System.out.println();		
		LogWriter.writeInfoMessage(tmpMessage);
		CUIUtility.showNeedRestartMessage();
	}

	private void doEditBandwidthOfDownload()
	{
		// The download limit offers the same choices as the upload limit but is stored in its own
		// field.
		int tmpValue = CUIUtility.readSelectedNumber( LogResource.getMessage("msgConfig401") ,CMD_HEADER , 8 , 16 , 32 , 64  , 128 , 256 , 512  );

		s_INILB4API.refresh();
		s_INILB4API.setS3DownloadMaximumBandwidthMbps(tmpValue);
		s_INILB4API.save();

		final String tmpMessage = LogResource.getMessage("msgConfig403") ;
		System.out.println( tmpMessage );
		System.out.println();		
		LogWriter.writeInfoMessage(tmpMessage);
		CUIUtility.showNeedRestartMessage();
	}

	private void doEditRejectShutdown()
	{

		// A yes answer stores true.
		boolean tmpRejectShutdown = CUIUtility.readYesNO( LogResource.getMessage("msgConfig501"), CMD_HEADER );

		s_INILB4AgentENV.refresh();
		s_INILB4AgentENV.setRejectShutdownByAgent( tmpRejectShutdown );
		s_INILB4AgentENV.save();

		final String tmpMessage = LogResource.getMessage("msgConfig502") ;
		System.out.println( tmpMessage );
		System.out.println();	
		LogWriter.writeInfoMessage(tmpMessage);
		CUIUtility.showNeedRestartMessage();

	}

	private void doEditTaskAbort()
	{
		// The yes/no answer is stored directly as the task-event-level-error flag.
		boolean tmpTaskAbort = CUIUtility.readYesNO( LogResource.getMessage("msgConfig601"), CMD_HEADER );

		s_INILB4AgentENV.refresh();
		s_INILB4AgentENV.setTaskEventLevelError( tmpTaskAbort );
		s_INILB4AgentENV.save();

		final String tmpMessage = LogResource.getMessage("msgConfig602") ;
		System.out.println( tmpMessage );
		System.out.println();		
		LogWriter.writeInfoMessage(tmpMessage);
		CUIUtility.showNeedRestartMessage();
	}

	@Override
	public String getHelpMessage()
	{
		return LogResource.getMessage("msgConfigHelp") ;
	}
}
