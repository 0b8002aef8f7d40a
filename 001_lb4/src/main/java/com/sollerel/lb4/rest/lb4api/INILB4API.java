/*
 * Loads the HTTP, TLS and S3 transfer settings from LB4API.ini into a process-wide singleton,
 * using defaults for missing or unreadable values. doLoad copies every value into fields. refresh
 * reloads only when INIFile reports a change, and save writes back only the two bandwidth limits
 * that have setters. Getters return the cached fields, so a change on disk shows only after
 * refresh.
 */
package com.sollerel.lb4.rest.lb4api;

import com.sollerel.bridge.common.INIFile;
import com.sollerel.lb4.resource.LB4Environments;

/**
 * LB4API.ini (REST API と S3 の通信設定)
 */
public class INILB4API
{
	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static INILB4API s_INIInstance;

	public static final String c_FileName = "LB4API.ini";

	private INIFile m_INIFile;

	private int m_HTTPTimeoutMilliseconds;
	private int m_HTTPReadTimeoutMilliseconds;
	private int m_RetryCount;
	private int m_RetryIntervalMilliseconds;
	private String m_SSLAlgorithm;
	private int m_S3TimeoutMilliseconds;
	private int m_S3RetryCount;
	private int m_S3RetryIntervalMilliseconds;
	private int m_S3UploadMaximumBandwidthMbps;
	private int m_S3DownloadMaximumBandwidthMbps;
	private int m_S3UploadPieceSizeMB_Data;

	public static INILB4API getInstance( )
	{
		// The outer check skips locking once the instance exists; the inner one stops two threads
		// that both passed it from building two instances.
		if( s_INIInstance == null )
		{
			synchronized( INILB4API.class )
			{
				if( s_INIInstance == null )
				{
					s_INIInstance = new INILB4API( );
				}
			}
		}
		return s_INIInstance;
	}

	private INILB4API( )
	{
		// A missing file is allowed; every field then takes its default.
		m_INIFile = new INIFile( LB4Environments.getINIFileFolderPath(), c_FileName, false );
		doLoad( );
	}

	private void doLoad( )
	{
		// Each key falls back to its default when absent or not an integer. Example:
		// "RetryCount=abc" gives 3, and "RetryCount= 5 " gives 5 because ints are trimmed.
		m_HTTPTimeoutMilliseconds = m_INIFile.getINIRecord( "HTTPTimeoutMilliseconds" ).getIntSingleValue( 30000 );
		m_HTTPReadTimeoutMilliseconds = m_INIFile.getINIRecord( "HTTPReadTimeoutMilliseconds" ).getIntSingleValue( 60000 );
		m_RetryCount = m_INIFile.getINIRecord( "RetryCount" ).getIntSingleValue( 3 );
		m_RetryIntervalMilliseconds = m_INIFile.getINIRecord( "RetryIntervalMilliseconds" ).getIntSingleValue( 5000 );
		// Strings are not trimmed, so spaces around the algorithm name are kept.
		m_SSLAlgorithm = m_INIFile.getINIRecord( "SSLAlgorithm" ).getStringSingleValue( "TLS" );
		m_S3TimeoutMilliseconds = m_INIFile.getINIRecord( "S3TimeoutMilliseconds" ).getIntSingleValue( 60000 );
		m_S3RetryCount = m_INIFile.getINIRecord( "S3RetryCount" ).getIntSingleValue( 3 );
		m_S3RetryIntervalMilliseconds = m_INIFile.getINIRecord( "S3RetryIntervalMilliseconds" ).getIntSingleValue( 5000 );
		m_S3UploadMaximumBandwidthMbps = m_INIFile.getINIRecord( "S3UploadMaximumBandwidthMbps" ).getIntSingleValue( 64 );
		m_S3DownloadMaximumBandwidthMbps = m_INIFile.getINIRecord( "S3DownloadMaximumBandwidthMbps" ).getIntSingleValue( 64 );
		m_S3UploadPieceSizeMB_Data = m_INIFile.getINIRecord( "S3UploadPieceSizeMB_Data" ).getIntSingleValue( 8 );
	}

	public void refresh( )
	{
		if( m_INIFile.refresh() )
		{
			doLoad( );
		}
	}

	/**
	 * 変更できる帯域幅だけを書き込む
	 */
	public void save( )
	{
		// Values set through the setters reach the file only here; other keys keep what was last
		// loaded.
		m_INIFile.getINIRecord( "S3UploadMaximumBandwidthMbps" ).setSingleValue( String.valueOf( m_S3UploadMaximumBandwidthMbps ) );
		m_INIFile.getINIRecord( "S3DownloadMaximumBandwidthMbps" ).setSingleValue( String.valueOf( m_S3DownloadMaximumBandwidthMbps ) );
		// The whole file is rewritten from the records in memory, so lines added on disk since the
		// last load or refresh are replaced.
		m_INIFile.save( LB4Environments.SYSTEM_CD );
	}

	public int getHTTPTimeoutMilliseconds( ) { return m_HTTPTimeoutMilliseconds; }

	public int getHTTPReadTimeoutMilliseconds( ) { return m_HTTPReadTimeoutMilliseconds; }

	public int getRetryCount( ) { return m_RetryCount; }

	public int getRetryIntervalMilliseconds( ) { return m_RetryIntervalMilliseconds; }

	public String getSSLAlgorithm( ) { return m_SSLAlgorithm; }

	public int getS3TimeoutMilliseconds( ) { return m_S3TimeoutMilliseconds; }

	public int getS3RetryCount( ) { return m_S3RetryCount; }

	public int getS3RetryIntervalMilliseconds( ) { return m_S3RetryIntervalMilliseconds; }

	public int getS3UploadMaximumBandwidthMbps( ) { return m_S3UploadMaximumBandwidthMbps; }

	public void setS3UploadMaximumBandwidthMbps( int value ) { m_S3UploadMaximumBandwidthMbps = value; }

	public int getS3DownloadMaximumBandwidthMbps( ) { return m_S3DownloadMaximumBandwidthMbps; }

	public void setS3DownloadMaximumBandwidthMbps( int value ) { m_S3DownloadMaximumBandwidthMbps = value; }

	public int getS3UploadPieceSizeMB_Data( ) { return m_S3UploadPieceSizeMB_Data; }
}
