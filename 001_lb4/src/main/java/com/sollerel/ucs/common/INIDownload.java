/*
 * Gives access to Download.ini in the INI folder. getFilePath builds the file's full path, the
 * constructor opens the file through INIFile, and isValidAgentNodeType reads the agent node type
 * record from it.
 */
package com.sollerel.ucs.common;

import com.sollerel.bridge.common.INIFile;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.lb4.util.FileUtil;

/**
 * Download.ini (サーバーからダウンロードした設定、受け取ったままの行)
 */
public class INIDownload
{
	public static final String c_FileName = "Download.ini";

	private INIFile m_INIFile;

	public static String getFilePath( )
	{
		return FileUtil.combinePath( LB4Environments.getINIFileFolderPath(), c_FileName );
	}

	public INIDownload( )
	{
		// Passing false lets the object be built when the file does not exist yet, and reads then
		// fall back to their defaults.
		m_INIFile = new INIFile( LB4Environments.getINIFileFolderPath(), c_FileName, false );
	}

	INIFile getINIFile( )
	{
		return m_INIFile;
	}

	/**
	 * エージェントのノード種別（110, 111）か
	 */
	public boolean isValidAgentNodeType( )
	{
		// A missing or non-numeric record reads as 0, so the result is false.
		int tmpAgentNodeType = m_INIFile.getINIRecord( INIAgentENV.c_AgentNodeType ).getIntSingleValue( 0 );
		return tmpAgentNodeType == 110 || tmpAgentNodeType == 111;
	}
}
