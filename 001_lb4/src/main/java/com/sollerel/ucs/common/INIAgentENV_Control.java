/*
 * Copies the seven node settings from the downloaded files into AgentENV.ini. The constructor
 * reads Download.ini, Download_FQDN.ini and AgentENV.ini once. checkApplicable tells whether a
 * valid download exists and the agent service is stopped. isChangedConfigureOnApply compares the
 * values, and applyINIDownload writes them and makes the shared INIAgentENV reload.
 */
package com.sollerel.ucs.common;

import com.sollerel.bridge.common.INIFile;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.ucs.common.ServiceUtility.AppBridgeService;

import java.util.Collections;

/**
 * ダウンロードした設定 (Download.ini, Download_FQDN.ini) を AgentENV.ini に反映する
 */
public class INIAgentENV_Control
{
	private static final String[] c_Keys = { INIAgentENV.c_OwnerCD, INIAgentENV.c_NodeID, INIAgentENV.c_WebGateFQDN,
			INIAgentENV.c_WebGatePort, INIAgentENV.c_WebServicePassword, INIAgentENV.c_AgentNodeType,
			INIAgentENV.c_MultiInstanceNode };

	private INIDownload m_INIDownload;
	private INIFile m_INIDownload_FQDN;
	private INIFile m_INIAgentENV;

	public INIAgentENV_Control( )
	{
		m_INIDownload = new INIDownload( );
		m_INIDownload_FQDN = new INIDownload_FQDN( ).getINIFile( );
		m_INIAgentENV = new INIFile( LB4Environments.getINIFileFolderPath(), INIAgentENV.c_FileName, false );
	}

	/**
	 * @throws InvalidConditionException 有効なダウンロードがない
	 * @throws RelatedServiceRunningException エージェントが動いている
	 */
	public void checkApplicable( ) throws InvalidConditionException, RelatedServiceRunningException
	{
		// The download is checked before the service, so a missing download is reported first.
		if( !m_INIDownload.isValidAgentNodeType() || !m_INIDownload_FQDN.getINIAttribute().getExists() )
		{
			throw new InvalidConditionException( "No valid download settings were found. Run download first." );
		}
		if( !ServiceUtility.checkLB4AgentServiceStopped() )
		{
			throw new RelatedServiceRunningException( Collections.singletonList( AppBridgeService.LB4Agent ) );
		}
	}

	public boolean isConfigured( )
	{
		// Refreshing first makes the result reflect the file as it is now.
		INIAgentENV.getInstance().refresh();
		return INIAgentENV.getInstance().isValid();
	}

	public boolean isChangedConfigureOnApply( )
	{
		for( String eachKey : c_Keys )
		{
			// Values are compared as first-line strings, and the first difference returns true. A
			// key missing on both sides compares "" with "" and counts as unchanged.
			if( !doGetDownloadValue( eachKey ).equals( m_INIAgentENV.getINIRecord( eachKey ).getStringSingleValue( "" ) ) )
			{
				return true;
			}
		}
		return false;
	}

	public void applyINIDownload( )
	{
		for( String eachKey : c_Keys )
		{
			// A key missing from the download is written as an empty "Key=" line.
			m_INIAgentENV.getINIRecord( eachKey ).setSingleValue( doGetDownloadValue( eachKey ) );
		}
		m_INIAgentENV.save( LB4Environments.SYSTEM_CD );
		// Makes the singleton reload so that later readers see the applied values.
		INIAgentENV.getInstance().refresh();
	}

	private String doGetDownloadValue( String inKey )
	{
		// Host and port come from Download_FQDN.ini, and all other keys from Download.ini.
		if( inKey.equals( INIAgentENV.c_WebGateFQDN ) || inKey.equals( INIAgentENV.c_WebGatePort ) )
		{
			return m_INIDownload_FQDN.getINIRecord( inKey ).getStringSingleValue( "" );
		}
		return m_INIDownload.getINIFile().getINIRecord( inKey ).getStringSingleValue( "" );
	}
}
