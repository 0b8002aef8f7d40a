/*
 * Mutable flag object passed to service events; a handler sets cancel to make ServiceBase stop or
 * abort.
 */
package com.sollerel.lb4.common;

public class ServiceEventArgs
{
	public final boolean getCancel()
	{
		return m_Cancel;
	}

	public final void setCancel(boolean value)
	{
		m_Cancel = value;
	}
	private boolean m_Cancel = false;

}
