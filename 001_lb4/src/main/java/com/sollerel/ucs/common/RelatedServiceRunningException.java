/*
 * Checked exception that carries the services found running. Its message embeds the list's text
 * form, and getRunningServices returns the same list object the constructor received.
 */
package com.sollerel.ucs.common;

import com.sollerel.ucs.common.ServiceUtility.AppBridgeService;

import java.util.List;

/**
 * 関連するサービスが動いているため処理できない
 */
public class RelatedServiceRunningException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final List<AppBridgeService> m_RunningServices;

	public RelatedServiceRunningException( List<AppBridgeService> inRunningServices )
	{
		super( "Related services are running: " + inRunningServices );
		m_RunningServices = inRunningServices;
	}

	public List<AppBridgeService> getRunningServices( )
	{
		return m_RunningServices;
	}
}
