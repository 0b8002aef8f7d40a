/*
 * Reports on this node's services. The enum joins its members' display names for messages, and
 * checkLB4AgentServiceStopped asks ProcessUtil whether any other process matches the agent's java
 * -jar command pattern.
 */
package com.sollerel.ucs.common;

import com.sollerel.lb4.resource.INIResource;
import com.sollerel.lb4.util.ProcessUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * サービスの状態
 */
public class ServiceUtility
{
	/**
	 * このノードのサービス
	 */
	public enum AppBridgeService
	{
		LB4Agent;

		/**
		 * サービスの表示名を「, 」でつなげる
		 */
		public static String getDisplayNamesAppended( List<AppBridgeService> inServices )
		{
			// With an empty list the joined result is an empty string.
			List<String> tmpNames = new ArrayList<String>( );
			for( AppBridgeService eachService : inServices )
			{
				tmpNames.add( eachService.doGetDisplayName( ) );
			}
			return String.join( ", ", tmpNames );
		}

		/**
		 * LB4Agent の表示名は Resource.ini のサービス名
		 */
		private String doGetDisplayName( )
		{
			// The name comes from Resource.ini whatever the constant is.
			return INIResource.getInstance().getServiceName();
		}
	}

	/**
	 * エージェントのプロセス（java … -jar … lb4agent.jar）がないか
	 */
	public static boolean checkLB4AgentServiceStopped( )
	{
		// True when ProcessUtil finds no other process matching the pattern.
		return !ProcessUtil.existsOtherProcess( "java.*-jar.*lb4agent.jar" );
	}
}
