/*
 * Holds the HTTP proxy settings from Proxy.ini in one shared instance. The constructor opens the
 * file and copies its four records into fields. Getters and setters touch only those fields,
 * refresh reloads them when the file changed on disk, and save writes the fields back into the
 * records and then to the file. A setter reaches the disk only through save, and a refresh after
 * an outside change overwrites values that were set but not saved.
 */
package com.sollerel.ucs.common;

import com.sollerel.bridge.common.INIFile;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.lb4.util.StringUtil;

import java.net.Proxy;

/**
 * Proxy.ini (接続に使う HTTP プロキシ)
 */
public class INIProxy
{
	private static INIProxy s_INIInstance;

	public static final String c_FileName = "Proxy.ini";

	private static final String c_ProxyFQDN = "ProxyFQDN";
	private static final String c_ProxyPort = "ProxyPort";
	private static final String c_ProxyUserID = "ProxyUserID";
	private static final String c_ProxyPassword = "ProxyPassword";

	private INIFile m_INIFile;

	private String m_ProxyFQDN;
	private int m_ProxyPort;
	private String m_ProxyUserID;
	private String m_ProxyPassword;

	/**
	 * Creates the instance on first use. The second null check inside the lock stops two threads
	 * that both saw null from each building one.
	 */
	public static INIProxy getInstance( )
	{
		if( s_INIInstance == null )
		{
			synchronized( INIProxy.class )
			{
				if( s_INIInstance == null )
				{
					s_INIInstance = new INIProxy( );
				}
			}
		}
		return s_INIInstance;
	}

	private INIProxy( )
	{
		m_INIFile = new INIFile( LB4Environments.getINIFileFolderPath(), c_FileName, false );
		doLoad( );
	}

	private void doLoad( )
	{
		m_ProxyFQDN = m_INIFile.getINIRecord( c_ProxyFQDN ).getStringSingleValue( "" );
		// A missing or non-numeric port reads as 0.
		m_ProxyPort = m_INIFile.getINIRecord( c_ProxyPort ).getIntSingleValue( 0 );
		m_ProxyUserID = m_INIFile.getINIRecord( c_ProxyUserID ).getStringSingleValue( "" );
		m_ProxyPassword = m_INIFile.getINIRecord( c_ProxyPassword ).getStringSingleValue( "" );
	}

	public void refresh( )
	{
		// INIFile.refresh reports true only when the file changed since it was read, including a
		// deletion, so the fields are reloaded only then.
		if( m_INIFile.refresh() )
		{
			doLoad( );
		}
	}

	public void save( )
	{
		m_INIFile.getINIRecord( c_ProxyFQDN ).setSingleValue( m_ProxyFQDN );
		m_INIFile.getINIRecord( c_ProxyPort ).setSingleValue( String.valueOf( m_ProxyPort ) );
		m_INIFile.getINIRecord( c_ProxyUserID ).setSingleValue( m_ProxyUserID );
		m_INIFile.getINIRecord( c_ProxyPassword ).setSingleValue( m_ProxyPassword );
		m_INIFile.save( LB4Environments.SYSTEM_CD );
	}

	/**
	 * プロキシのホスト名があれば使う
	 */
	public boolean isEnabled( )
	{
		// An absent record gives an empty host, so a port alone does not enable the proxy.
		return !StringUtil.isNullOrEmpty( m_ProxyFQDN );
	}

	public Proxy.Type getProxyType( ) { return Proxy.Type.HTTP; }

	public String getProxyFQDN( ) { return m_ProxyFQDN; }

	public void setProxyFQDN( String value ) { m_ProxyFQDN = value; }

	public int getProxyPort( ) { return m_ProxyPort; }

	public void setProxyPort( int value ) { m_ProxyPort = value; }

	public String getProxyUserID( ) { return m_ProxyUserID; }

	public void setProxyUserID( String value ) { m_ProxyUserID = value; }

	public String getProxyPassword( ) { return m_ProxyPassword; }

	public void setProxyPassword( String value ) { m_ProxyPassword = value; }
}
