/*
 * Exposes the local host name, resolved once when the class loads, and the JVM's process ID as
 * given by ProcessUtil.
 */
package com.sollerel.ucs.common;

import com.sollerel.lb4.util.ProcessUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * このプロセスとホストの情報
 */
public class ProcessUtility
{
	public static final String HOSTNAME = doGetHostName( );

	private static String doGetHostName( )
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch( UnknownHostException e )
		{
			// An unresolvable host gives the name localhost instead of an error during class
			// loading.
			return "localhost";
		}
	}

	public static int getJVMProcessID( )
	{
		return ProcessUtil.getJVMProcessID();
	}
}
