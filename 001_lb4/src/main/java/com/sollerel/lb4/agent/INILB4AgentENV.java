/*
 * Holds the agent settings from LB4AgentENV.ini in one lazily created shared instance: the
 * constructor opens the file and doLoad copies each key into a field, using a default when the key
 * yields no value. Setters change a field and raise its matching Updated flag only when the value
 * differs. save writes back only the flagged keys, and doClear then resets every flag. refresh
 * reloads only when the INIFile reports a change. Each load or save also drops the cached folder
 * File objects, so the next getter rebuilds them from the current LB4AgentFolderPath. Tags4Agent
 * is derived at load time from Tags and, on a multi-instance node, from the host tag.
 */
package com.sollerel.lb4.agent;

import com.sollerel.bridge.common.CSV;
import com.sollerel.bridge.common.INIFile;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.lb4.util.FileUtil;
import com.sollerel.lb4.util.StringUtil;
import com.sollerel.ucs.common.INIAgentENV;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * LB4AgentENV.ini
 */
public class INILB4AgentENV
{
	private static volatile INILB4AgentENV s_INIInstance;
	/**
	 * LB4AgentENV.ini
	 */
	public static final String c_FileName = "LB4AgentENV.ini";
	/**
	 * LB4AgentENV.ini
	 */
	private INIFile m_INIFile;

	/**
	 * LB4AgentENV.ini
	 * @return LB4AgentENV
	 */
	public static INILB4AgentENV getInstance( )
	{
		// Double-checked lazy creation; the field is volatile, so another thread sees the
		// reference only after the constructor's load has finished.
		if( s_INIInstance == null )
		{
			synchronized( INILB4AgentENV.class )
			{
				if( s_INIInstance == null )
				{
					s_INIInstance = new INILB4AgentENV( );
				}
			}
		}
		return s_INIInstance;
	}

	/**
	 * LB4Agent
	 */
	private static final String c_LB4AgentFolderPath = "LB4AgentFolderPath";
	/**
	 * LB4Agent
	 */
	private String m_LB4AgentFolderPath;
	/**
	 * Each m_Updated flag marks its field as changed since the last load or save; save writes only
	 * the keys whose flag is set, and doClear resets all of them.
	 */
	private boolean m_UpdatedLB4AgentFolderPath = false;
	
	public String getLB4AgentFolderPath( )
	{
		return m_LB4AgentFolderPath;
	}
	
	public void setLB4AgentFolderPath( String value )
	{
		// The comparison uses FileUtil.isSamePath rather than equals, so a path the helper treats
		// as the current one leaves the flag unset and save will not rewrite the key.
		if( !FileUtil.isSamePath(m_LB4AgentFolderPath,value) )
		{
			m_LB4AgentFolderPath = value;
			m_UpdatedLB4AgentFolderPath = true;
		}
	}

	private String doGetDefaultLB4AgentFolderPath( )
	{
		// Default used by doLoad when the file gives no LB4AgentFolderPath: /var/lb4 joined with
		// AppBridgeKicker.
		return FileUtil.combinePath( "/var/lb4", "AppBridgeKicker" );
	}

	/**
	 * LB4AgentWorker
	 */
	private static final String c_WorkerThreadCount = "WorkerThreadCount";
	/**
	 * LB4AgentWorker
	 */
	private int m_WorkerThreadCount;
	private boolean m_UpdatedWorkerThreadCount = false;
	
	public int getWorkerThreadCount( )
	{
		return m_WorkerThreadCount;
	}

	public void setWorkerThreadCount( int value )
	{
		// Assigning the count already held leaves the flag false, so save skips this key.
		if( m_WorkerThreadCount != value )
		{
			m_WorkerThreadCount = value;
			m_UpdatedWorkerThreadCount = true;
		}
	}


	/**
	 * LB4AgentTAGJob
	 */
	private static final String c_Tags = "Tags";
	/**
	 * LB4AgentTAGJob
	 * @see #m_Tags4Agent
	 */
	private String m_Tags;
	private boolean m_UpdatedTags = false;
	
	public String getTags( )
	{
		return m_Tags;
	}

	public void setTags( String value )
	{
		// m_Tags4Agent is derived only in doLoad, so changing Tags here does not alter
		// getTags4Agent until the file is loaded again.
		if( !m_Tags.equals(value) )
		{
			m_Tags = value;
			m_UpdatedTags = true;
		}
	}

	/**
	 * LB4AgentTAGJob
	 */
	private String m_Tags4Agent;
	
	/**
	 * Built in doLoad: on a multi-instance node it is the host tag, followed by a comma and m_Tags
	 * when m_Tags is non-empty; otherwise it is m_Tags unchanged. Example: host tag H and Tags
	 * "a,b" give "H,a,b", while empty Tags give just "H".
	 */
	public String getTags4Agent( )
	{
		return m_Tags4Agent;
	}

	/**
	 * TaskEventLevelError
	 */
	private static final String c_TaskEventLevelError = "TaskEventLevelError";
	/**
	 * TaskEventLevelError
	 */
	private boolean m_TaskEventLevelError;
	private boolean m_UpdatedTaskEventLevelError = false;

	public boolean getTaskEventLevelError( )
	{
		return m_TaskEventLevelError;
	}

	public void setTaskEventLevelError( boolean value )
	{
		if( m_TaskEventLevelError != value )
		{
			m_TaskEventLevelError = value;
			m_UpdatedTaskEventLevelError = true;
		}
	}

	/**
	 * LB4Agent
	 */
	private static final String c_RejectShutdownByAgent = "RejectShutdownByAgent";
	/**
	 * LB4Agent
	 */
	private boolean m_RejectShutdownByAgent;
	private boolean m_UpdatedRejectShutdownByAgent = false;

	public boolean getRejectShutdownByAgent( )
	{
		return m_RejectShutdownByAgent;
	}

	public void setRejectShutdownByAgent( boolean value)
	{
		if( m_RejectShutdownByAgent != value )
		{
			m_RejectShutdownByAgent = value;
			m_UpdatedRejectShutdownByAgent = true;
		}
	}

	/**
	 * LB4AgentAccountInfo
	 */
	private static final String c_ProcessAccountInfos = "ProcessAccountInfos";
	/**
	 * Process accounts, kept sorted by priority
	 */
	private AccountInfo[] m_ProcessAccountInfos;
	private boolean m_UpdatedProcessAccountInfos = false;
	
	public AccountInfo[] getProcessAccountInfos( )
	{
		return m_ProcessAccountInfos;
	}

	public AccountInfo getProcessAccountInfoByPriority( int inPriority )
	{
		// Returns the first account in array order whose priority equals inPriority, or null when
		// none matches. Arrays passed to setProcessAccountInfos are in ascending priority order,
		// while arrays from doLoad keep the order of the file.
		for( AccountInfo tmpAccountInfo : m_ProcessAccountInfos )
		{
			if( inPriority == tmpAccountInfo.getPriority() )
			{
				return tmpAccountInfo;
			}
		}
		return null;
	}
	
	public void setProcessAccountInfos( AccountInfo[] value )
	{
		// Sorts the caller's array in place by ascending priority and then stores that same array,
		// so the caller and this object share it; the flag is set even if the contents match the
		// current ones.
		Arrays.sort( value
					, new Comparator<AccountInfo>( )
					{
				
						@Override
						public int compare( AccountInfo inInfo1 , AccountInfo inInfo2 )
						{
							return inInfo1.getPriority() - inInfo2.getPriority();
						}
					}
			);
		m_ProcessAccountInfos = value;
		m_UpdatedProcessAccountInfos = true;
	}
	
	/**
	 * LB4AgentFolderInfo
	 */
	private File m_LB4AgentFolderInfo;
	/**
	 * History
	 */
	private File m_HistoryFolderInfo;
	/**
	 * LIB
	 */
	private File m_LIBFolderInfo;
	/**
	 * Pool
	 */
	private File m_PoolFolderInfo;
	/**
	 * Pool\Running
	 */
	private File m_Pool_RunningFolderInfo;
	/**
	 * Pool\Queue
	 */
	private File m_Pool_QueueFolderInfo;
	/**
	 * Pool\Result
	 */
	private File m_Pool_ResultFolderInfo;
	/**
	 * Pool\Trash
	 */
	private File m_Pool_TrashFolderInfo;
	
	/**
	 * LB4AgentENV.ini
	 */
	private INILB4AgentENV( )
	{
		// The file is opened in the folder given by LB4Environments.getINIFileFolderPath and
		// loaded at once, so getInstance never returns an unloaded object.
		m_INIFile = new INIFile( LB4Environments.getINIFileFolderPath(),c_FileName,false,false);
		doLoad( );
	}

	/**
	 * LB4AgentENV.ini
	 */
	private void doLoad( )
	{
		m_LB4AgentFolderPath = m_INIFile.getINIRecord( c_LB4AgentFolderPath ).getStringSingleValue( doGetDefaultLB4AgentFolderPath( ) );
		// The default is four workers per available processor; for example, 8 processors give 32.
		m_WorkerThreadCount = m_INIFile.getINIRecord( c_WorkerThreadCount ).getIntSingleValue( LB4Environments.availableProcessors( ) * 4 );
		m_Tags = m_INIFile.getINIRecord( c_Tags ).getStringSingleValue( "" );
		m_TaskEventLevelError = m_INIFile.getINIRecord( c_TaskEventLevelError ).getBoolSingleValue( false );
		m_RejectShutdownByAgent = m_INIFile.getINIRecord( c_RejectShutdownByAgent ).getBoolSingleValue( false );
		ArrayList<AccountInfo> tmpAccountInfoList = new ArrayList<>(  );
		// Each param of ProcessAccountInfos is one CSV-encoded account, parsed into an AccountInfo
		// in file order; when there are no params, the result is an empty array rather than null.
		for( String eachEncodeString : m_INIFile.getINIRecord( c_ProcessAccountInfos ).getParams() )
		{
			CSV tmpCSV = new CSV( );
			tmpCSV.setCSVString( eachEncodeString );
			tmpAccountInfoList.add( new AccountInfo( tmpCSV ) );
		}
		m_ProcessAccountInfos = tmpAccountInfoList.toArray( new AccountInfo[0] );

		INIAgentENV tmpINIAgentENV = INIAgentENV.getInstance( );
		INILB4InstanceID tmpINILB4InstanceID = INILB4InstanceID.getInstance( );
		if( tmpINIAgentENV.isMultiInstanceNode( ) )
		{
			// A null or empty Tags value leaves only the host tag, with no trailing comma.
			if( StringUtil.isNullOrEmpty(m_Tags) )
			{
				m_Tags4Agent = tmpINILB4InstanceID.getHostTag( );
			}
			else
			{
				m_Tags4Agent = tmpINILB4InstanceID.getHostTag( )+ "," + m_Tags;
			}
		}
		else
		{
			m_Tags4Agent = m_Tags;
		}
		// doClear runs after loading, so the fresh values count as unchanged and folder Files
		// built from an older folder path are discarded.
		doClear( );
	}

	/**
	 * Resets the update flags and the cached folder infos
	 */
	private void doClear( )
	{
		m_UpdatedLB4AgentFolderPath = false;
		m_UpdatedWorkerThreadCount = false;
		m_UpdatedTags = false;
		m_UpdatedTaskEventLevelError = false;
		m_UpdatedRejectShutdownByAgent = false;
		m_UpdatedProcessAccountInfos = false;
		
		m_LB4AgentFolderInfo = null;
		m_HistoryFolderInfo = null;
		m_LIBFolderInfo = null;
		m_PoolFolderInfo = null;
		m_Pool_RunningFolderInfo = null;
		m_Pool_QueueFolderInfo = null;
		m_Pool_ResultFolderInfo = null;
		m_Pool_TrashFolderInfo = null;
	}	
	
	/**
	 * LB4AgentENV.ini
	 */
	public void refresh( )
	{
		// When INIFile.refresh returns false, all fields stay as they are, including unsaved
		// setter changes. When it returns true, doLoad overwrites every field and clears the
		// flags, so any unsaved changes are lost.
		if( !m_INIFile.refresh() )
		{
			return;
		}
		doLoad( );
	}

	/**
	 * LB4AgentENV.ini<br>
	 * @return true if any value was changed
	 */
	public boolean save( )
	{
		// tmpSave reports whether any flagged key was written; the file itself is saved below
		// either way.
		boolean tmpSave = false;
		if( m_UpdatedLB4AgentFolderPath )
		{
			m_INIFile.getINIRecord( c_LB4AgentFolderPath ).setSingleValue( m_LB4AgentFolderPath );
			tmpSave = true;
		}
		if( m_UpdatedWorkerThreadCount )
		{
			// Values are stored as text through String.valueOf, so booleans become "true" or
			// "false".
			m_INIFile.getINIRecord( c_WorkerThreadCount ).setSingleValue( String.valueOf(m_WorkerThreadCount) );
			tmpSave = true;
		}
		if( m_UpdatedTags )
		{
			m_INIFile.getINIRecord( c_Tags ).setSingleValue( String.valueOf(m_Tags) );
			tmpSave = true;
		}
		if( m_UpdatedTaskEventLevelError )
		{
			m_INIFile.getINIRecord( c_TaskEventLevelError ).setSingleValue( String.valueOf(m_TaskEventLevelError) );
			tmpSave = true;
		}
		if( m_UpdatedRejectShutdownByAgent )
		{
			m_INIFile.getINIRecord( c_RejectShutdownByAgent ).setSingleValue( String.valueOf(m_RejectShutdownByAgent) );
			tmpSave = true;
		}
		if( m_UpdatedProcessAccountInfos )
		{
			// The whole account list is rewritten as CSV strings in the current array order,
			// replacing the previous params.
			ArrayList<String> tmpAccountList = new ArrayList<>(  );
			for( AccountInfo eachProcessAccountInfo : m_ProcessAccountInfos )
			{
				tmpAccountList.add( eachProcessAccountInfo.getCSVString() );
			}
			m_INIFile.getINIRecord( c_ProcessAccountInfos ).setParamList( tmpAccountList );
			tmpSave = true;
		}
		// The file is saved on every call, even when no key was flagged; doClear then resets the
		// flags and the folder caches.
		m_INIFile.save( "LB4 Linux" );
		doClear( );
		return tmpSave;
	}

	public File getLB4AgentFolderInfo( )
	{
		if( m_LB4AgentFolderInfo == null )
		{
			// Double-checked creation of the root folder File; mkdirs runs only when the path is
			// not already a directory.
			synchronized (m_LB4AgentFolderPath)
			{
				if( m_LB4AgentFolderInfo == null )
				{
					m_LB4AgentFolderInfo = new File( m_LB4AgentFolderPath );
					if( !m_LB4AgentFolderInfo.isDirectory() )
					{
						m_LB4AgentFolderInfo.mkdirs();
					}
				}
			}
		}
		return m_LB4AgentFolderInfo;
	}

	public File getHistoryFolderInfo( )
	{
		if( m_HistoryFolderInfo == null )
		{
			// Each sub-folder is resolved once through Func_Common.getSubFolderInfo under the
			// agent folder and then cached; doClear nulls the cache, so a changed folder path
			// takes effect after the next load or save.
			m_HistoryFolderInfo = Func_Common.getSubFolderInfo(getLB4AgentFolderInfo( ), "History");
		}
		return m_HistoryFolderInfo;
	}
	
	public File getLIBFolderInfo( )
	{
		if( m_LIBFolderInfo == null )
		{
			m_LIBFolderInfo = Func_Common.getSubFolderInfo(INILB4AgentENV.getInstance().getLB4AgentFolderInfo( ), "LIB");
		}
		return m_LIBFolderInfo;
	}
	
	public File getPoolFolderInfo( )
	{
		if( m_PoolFolderInfo == null )
		{
			m_PoolFolderInfo = Func_Common.getSubFolderInfo(INILB4AgentENV.getInstance().getLB4AgentFolderInfo( ), "Pool");
		}
		return m_PoolFolderInfo;
	}
	
	public File getPool_RunningFolderInfo( )
	{
		if( m_Pool_RunningFolderInfo == null )
		{
			// Pool sub-folders are resolved under getPoolFolderInfo, so asking for Running first
			// also fills the Pool cache.
			m_Pool_RunningFolderInfo = Func_Common.getSubFolderInfo(getPoolFolderInfo( ), "Running");
		}
		return m_Pool_RunningFolderInfo;
	}
	
	public File getPool_QueueFolderInfo( )
	{
		if( m_Pool_QueueFolderInfo == null )
		{
			m_Pool_QueueFolderInfo = Func_Common.getSubFolderInfo(getPoolFolderInfo( ), "Queue");
		}
		return m_Pool_QueueFolderInfo;
	}
	
	public File getPool_ResultFolderInfo( )
	{
		if( m_Pool_ResultFolderInfo == null )
		{
			m_Pool_ResultFolderInfo = Func_Common.getSubFolderInfo(getPoolFolderInfo( ), "Result");
		}
		return m_Pool_ResultFolderInfo;
	}
	
	public File getPool_TrashFolderInfo( )
	{
		if( m_Pool_TrashFolderInfo == null )
		{
			m_Pool_TrashFolderInfo = Func_Common.getSubFolderInfo(getPoolFolderInfo( ), "Trash");
		}
		return m_Pool_TrashFolderInfo;
	}
}
