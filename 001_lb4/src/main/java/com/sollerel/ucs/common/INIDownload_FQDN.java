/*
 * Records the WebGate host and port used for a download in Download_FQDN.ini. The setters change
 * records in memory only, so save must follow them before anything reaches the file.
 */
package com.sollerel.ucs.common;

import com.sollerel.bridge.common.INIFile;
import com.sollerel.lb4.resource.LB4Environments;

/**
 * Download_FQDN.ini (ダウンロードに使った接続先)
 */
public class INIDownload_FQDN
{
	public static final String c_FileName = "Download_FQDN.ini";

	private INIFile m_INIFile;

	public INIDownload_FQDN( )
	{
		m_INIFile = new INIFile( LB4Environments.getINIFileFolderPath(), c_FileName, false );
	}

	INIFile getINIFile( )
	{
		return m_INIFile;
	}

	public void setFQDN( String value )
	{
		m_INIFile.getINIRecord( INIAgentENV.c_WebGateFQDN ).setSingleValue( value );
	}

	public void setPort( int value )
	{
		// The record holds text, so the port is written as its decimal string.
		m_INIFile.getINIRecord( INIAgentENV.c_WebGatePort ).setSingleValue( String.valueOf( value ) );
	}

	public void save( )
	{
		m_INIFile.save( LB4Environments.SYSTEM_CD );
	}
}
