/*
 * Holds this node's owner code, node ID, gateway host and port, service password, node type and
 * multi-instance flag, read from AgentENV.ini into a lazily created singleton. doLoad copies the
 * values into fields with defaults, and refresh reloads them when the file has changed. isValid
 * tells whether the required values are present.
 */
package com.sollerel.ucs.common;

import com.sollerel.bridge.common.INIFile;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.lb4.util.StringUtil;

/**
 * AgentENV.ini (このノードの業務・ノード・接続先の設定)
 */
public class INIAgentENV
{
	private static INIAgentENV s_INIInstance;

	public static final String c_FileName = "AgentENV.ini";

	// INI Key (Download.ini / Download_FQDN.ini も同じキー)
	static final String c_OwnerCD = "OwnerCD";
	static final String c_NodeID = "NodeID";
	static final String c_WebGateFQDN = "WebGateFQDN";
	static final String c_WebGatePort = "WebGatePort";
	static final String c_WebServicePassword = "WebServicePassword";
	static final String c_AgentNodeType = "AgentNodeType";
	static final String c_MultiInstanceNode = "MultiInstanceNode";

	private INIFile m_INIFile;

	private String m_OwnerCD;
	private String m_NodeID;
	private String m_WebGateFQDN;
	private int m_WebGatePort;
	private String m_WebServicePassword;
	private int m_AgentNodeType;
	private boolean m_MultiInstanceNode;

	public static INIAgentENV getInstance( )
	{
		if( s_INIInstance == null )
		{
			synchronized( INIAgentENV.class )
			{
				// The second check inside the lock prevents two instances from being built.
				if( s_INIInstance == null )
				{
					s_INIInstance = new INIAgentENV( );
				}
			}
		}
		return s_INIInstance;
	}

	private INIAgentENV( )
	{
		m_INIFile = new INIFile( LB4Environments.getINIFileFolderPath(), c_FileName, false );
		doLoad( );
	}

	private void doLoad( )
	{
		m_OwnerCD = m_INIFile.getINIRecord( c_OwnerCD ).getStringSingleValue( "" );
		m_NodeID = m_INIFile.getINIRecord( c_NodeID ).getStringSingleValue( "" );
		m_WebGateFQDN = m_INIFile.getINIRecord( c_WebGateFQDN ).getStringSingleValue( "" );
		// The port defaults to 443 and the node type to 0 when the value is missing or not an
		// integer.
		m_WebGatePort = m_INIFile.getINIRecord( c_WebGatePort ).getIntSingleValue( 443 );
		m_WebServicePassword = m_INIFile.getINIRecord( c_WebServicePassword ).getStringSingleValue( "" );
		m_AgentNodeType = m_INIFile.getINIRecord( c_AgentNodeType ).getIntSingleValue( 0 );
		// Only true or false, in any case, counts; anything else gives false.
		m_MultiInstanceNode = m_INIFile.getINIRecord( c_MultiInstanceNode ).getBoolSingleValue( false );
	}

	public void refresh( )
	{
		if( m_INIFile.refresh() )
		{
			doLoad( );
		}
	}

	/**
	 * ファイルがあり、業務コード・ノードID・接続先・パスワードが空でない
	 */
	public boolean isValid( )
	{
		// Port, node type and the multi-instance flag are not part of the check; they always hold
		// a default.
		return m_INIFile.getINIAttribute().getExists()
				&& !StringUtil.isNullOrEmpty( m_OwnerCD )
				&& !StringUtil.isNullOrEmpty( m_NodeID )
				&& !StringUtil.isNullOrEmpty( m_WebGateFQDN )
				&& !StringUtil.isNullOrEmpty( m_WebServicePassword );
	}

	public String getOwnerCD( ) { return m_OwnerCD; }

	public String getOwnerID( ) { return StringUtil.getOwnerID( m_OwnerCD ); }

	public String getNodeID( ) { return m_NodeID; }

	public String getWebGateFQDN( ) { return m_WebGateFQDN; }

	public int getWebGatePort( ) { return m_WebGatePort; }

	public String getWebServicePassword( ) { return m_WebServicePassword; }

	public int getAgentNodeType( ) { return m_AgentNodeType; }

	public boolean isMultiInstanceNode( ) { return m_MultiInstanceNode; }
}
