/*
 * Runs a long-lived service and supervises its life cycle through events that subclasses
 * implement. onStart stores the arguments and start time, builds an environment summary and fires
 * the initialize event, then starts a monitor thread. The monitor thread waits out a start delay,
 * fires the monitor-start event, then loops: it sleeps, logs periodic alive messages and fires the
 * cyclic monitor event until a stop is requested. onStop sets the shared stop flag, fires the
 * stop-request event and polls until the monitor thread and any threads the subclass reports have
 * ended. A cancel set by any of the first three events, or an exception, ends in stopMyService or
 * abortMyService, which run an external service stop command.
 */
package com.sollerel.lb4.common;

import com.sollerel.bridge.common.CSV;
import com.sollerel.bridge.common.ProcessCall;
import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.resource.INIResource;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.lb4.resource.LB4Version;
import com.sollerel.lb4.resource.LogWriter;
import com.sollerel.lb4.util.DateTimeUtil;
import com.sollerel.lb4.util.StringUtil;

public abstract class ServiceBase
{
	/**
	 * Exit codes kept in m_ExitCode: onStart falls back to the first when initialization is
	 * cancelled without a code, abortMyService sets the second, and onStop checks for the second
	 * to log an abort warning.
	 */
	private static final int ERROR_SERVICE_NOT_ACTIVE = 1062;
	private static final int ERROR_PROCESS_ABORTED = 1067;
	private static final int ERROR_SERVICE_SPECIFIC_ERROR = 1066;

	/// <summary>
	/// 各スレッドのスリープインターバル(ミリ秒)
	/// </summary>
	private int m_ServiceSleepIntervalMilliSeconds = 500;

	public int getServiceSleepIntervalMilliSeconds()
	{
		return m_ServiceSleepIntervalMilliSeconds;
	}

	public void setServiceSleepIntervalMilliSeconds(int value)
	{
		m_ServiceSleepIntervalMilliSeconds = value;
	}

	/// <summary>
	/// サービス起動時の処理を中断させるまでの秒数
	/// </summary>
	private int m_ServiceStartWaitSeconds = 30;

	/// <summary>
	/// サービス起動時の処理を中断させるまでの秒数
	/// </summary>
	public int getServiceStartWaitSeconds()
	{
		return m_ServiceStartWaitSeconds;
	}

	public void setServiceStartWaitSeconds(int value)
	{
		m_ServiceStartWaitSeconds = value;
	}

	/// <summary>
	/// サービスの生存情報を記録する分間隔
	/// </summary>
	private int m_ServiceAliveIntervalMinutes = 15;

	/// <summary>
	/// サービスの生存情報を記録する分間隔
	/// </summary>
	public int getServiceAliveIntervalMinutes()
	{
		return m_ServiceAliveIntervalMinutes;
	}

	public void setServiceAliveIntervalMinutes(int value)
	{
		m_ServiceAliveIntervalMinutes = value;
	}

	/// <summary>
	/// モニターイベントの起動間隔(ミリ秒)
	/// </summary>
	private int m_MonitorEventIntervalMilliSeconds = 15000;

	/// <summary>
	/// モニターイベントの起動間隔(ミリ秒)
	/// </summary>
	public int getMonitorEventIntervalMilliSeconds()
	{
		return m_MonitorEventIntervalMilliSeconds;
	}

	public void setMonitorEventIntervalMilliSeconds(int value)
	{
		m_MonitorEventIntervalMilliSeconds = value;
	}

	/// <summary>
	/// モニターイベントの起動間隔(秒)
	/// </summary>
	public int getMonitorEventIntervalSeconds()
	{
		// Integer division truncates, so 15500 ms reads back as 15 seconds.
		return m_MonitorEventIntervalMilliSeconds / 1000;
	}

	public void setMonitorEventIntervalSeconds(int value)
	{
		// The value is stored in milliseconds, so 20 becomes 20000.
		m_MonitorEventIntervalMilliSeconds = value * 1000;
	}

	private int m_ExitCode = 0;
	/**
	 * Volatile because onStop's thread writes it while the monitor thread and the start-wait loop
	 * read it.
	 */
	private volatile boolean m_StopRequested = false;
	/**
	 * Milliseconds from DateTimeUtil.getNow, set in onStart; the start-wait deadline, the first
	 * alive and monitor deadlines and the active-time text are all measured from it.
	 */
	private long m_StartTime = 0;
	private Thread m_MonitorThread;
	private String[] m_Args;

	public boolean getStopRequested()
	{
		return m_StopRequested;
	}

	public long getStartTime()
	{
		return m_StartTime;
	}

	//////////////////////////////////////////////////////////////////////////
	// Log Writer
	//		基本的に以下以外からの呼び出しは禁止

	protected void writePrivateInformationMessage(String inMessageCD, String... inMessageValues)
	{
		LogWriter.writeInfo(inMessageCD, inMessageValues);
	}

	protected void writePrivateWarningMessage(String inMessageCD, String... inMessageValues)
	{
		LogWriter.writeWarn(inMessageCD, inMessageValues);
	}

	protected void writePrivateFatalMessage(String inMessageCD, String... inMessageValues)
	{
		LogWriter.writeFatal(inMessageCD, inMessageValues);
	}

	protected void writePrivateExceptionMessage(Exception inException)
	{
		LogWriter.writeFatalException(inException);
	}

	//////////////////////////////////////////////////////////////////////////
	// Log Writer
	//		各ModuleLevelにおいては、以下のMethodのみを使用する

	public void writeDebugMessage(String inMessage)
	{
		LogWriter.writeDebugMessage(inMessage);
	}

	public void writeDebugMessage2(String inSubModule, String inOwnerCD, String inMessage)
	{
		LogWriter.writeDebugMessage2(inSubModule, inOwnerCD, inMessage);
	}

	public void writeInformationMessage(String inMessageCD, String... inMessageValues)
	{
		LogWriter.writeInfo(inMessageCD, inMessageValues);
	}

	public void writeInformationMessage2(String inSubModule, String inOwnerCD, String inMessageCD, String... inMessageValues)
	{
		LogWriter.writeInfo2(inSubModule, inOwnerCD, inMessageCD, inMessageValues);
	}

	public void writeWarningMessage(String inMessageCD, String... inMessageValues)
	{
		LogWriter.writeWarn(inMessageCD, inMessageValues);
	}

	public void writeWarningMessage2(String inSubModule, String inOwnerCD, String inMessageCD, String... inMessageValues)
	{
		LogWriter.writeWarn2(inSubModule, inOwnerCD, inMessageCD, inMessageValues);
	}

	public void writeErrorMessage(String inMessageCD, String... inMessageValues)
	{
		LogWriter.writeError(inMessageCD, inMessageValues);
	}

	public void writeErrorMessage2(String inSubModule, String inOwnerCD, String inMessageCD, String... inMessageValues)
	{
		LogWriter.writeError2(inSubModule, inOwnerCD, inMessageCD, inMessageValues);
	}

	public void writeFatalMessage(String inMessageCD, String... inMessageValues)
	{
		LogWriter.writeFatal(inMessageCD, inMessageValues);
	}

	public void writeFatalMessage2(String inSubModule, String inOwnerCD, String inMessageCD, String... inMessageValues)
	{
		LogWriter.writeFatal2(inSubModule, inOwnerCD, inMessageCD, inMessageValues);
	}

	public void writeExceptionMessage(Exception inException)
	{
		LogWriter.writeFatalException(inException);
	}

	public String getExceptionMessage(Exception inException)
	{
		return LB4UserException.getExceptionMessage(inException);
	}

	public void writeExceptionMessage(String inSubModule, String inOwnerCD, Exception inException)
	{
		LogWriter.writeFatalException2(inSubModule, inOwnerCD, inException);
	}

	//////////////////////////////////////////////////////////////////////////
	// Arguments
	//		Service起動時のargsを取得する
	///////////////////////////////////////////////////////////////////////////

	public String[] getArgs()
	{
		return m_Args;
	}

	/**
	 * Each start argument is split as CSV, so the arguments {"a,b", "c"} match "b"; it needs
	 * onStart to have stored the arguments first.
	 */
	public boolean checkStartArguments(String inArgument)
	{
		// カンマ区切りのArgsを分解し、指定文字列があるかチェックする
		CSV tmpCSV = new CSV();

		for (String tmpArg : m_Args)
		{
			tmpCSV.setCSVString(tmpArg);
			for (String tmpItem : tmpCSV.getItems())
			{
				if (tmpItem.equals(inArgument))
				{
					return true;
				}
			}
		}
		return false;
	}

	//////////////////////////////////////////////////////////////////////////
	// Start
	//////////////////////////////////////////////////////////////////////////

	protected void onStart(String[] args)
	{
		try
		{
			// Resets the start time, exit code and stop flag so a restart begins from a clean
			// state.
			m_Args = args;

			m_StartTime = DateTimeUtil.getNow();

			m_ExitCode = 0;
			m_StopRequested = false;

			if (!initialThread())
			{
				// A cancelled initialize event may set its own exit code; only when it left 0 is
				// the generic not-active code used.
				if (m_ExitCode == 0)
				{
					// Generic Code
					m_ExitCode = ERROR_SERVICE_NOT_ACTIVE;
				}
				// Returns without creating the monitor thread, so checkThreadAlive later sees no
				// monitor thread to wait for.
				stopMyService();
				return;
			}

			m_MonitorThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					doMonitorThread();
				}
			});
			m_MonitorThread.start();
		}
		catch (Exception e1)
		{
			writePrivateExceptionMessage(e1);
			// Any exception during start is logged and ends in an abort, which marks the exit code
			// and requests a stop.
			abortMyService();
		}
	}

	private boolean m_UseStopMyService = false;

	public void stopMyService()
	{
		// Once a stop is already underway the external stop command is not issued again.
		if (getStopRequested() == true)
		{
			return;
		}
		m_UseStopMyService = true;
		ProcessCall.executeCommand(new String[]
			{ "service", "lb4agentd", "stop" });
	}

	public void abortMyService()
	{
		// The exit code is set before stopping so that onStop's check for an aborted process sees
		// it.
		m_ExitCode = ERROR_PROCESS_ABORTED;
		if (m_StopRequested == false)
		{
			stopMyService();
		}
	}

	private String m_EnvironmentsString;

	public String getEnvironmentsString()
	{
		return m_EnvironmentsString;
	}

	public void setEnvironmentsString(String value)
	{
		m_EnvironmentsString = value;
	}

	private boolean initialThread()
	{

		writePrivateInformationMessage("ServiceBase-10");

		// One line each for host, CPU, OS, Java and service version, each ending in a line
		// separator; writeAlive reuses this text in every alive message.
		StringBuffer tmpStringBuilder = new StringBuffer();
		tmpStringBuilder.append("Host : ");
		tmpStringBuilder.append(LB4Environments.getHostName());
		tmpStringBuilder.append(Constants.LINE_SEPARATOR);

		tmpStringBuilder.append("CPU : ");
		tmpStringBuilder.append(LB4Environments.getCPUSize());
		tmpStringBuilder.append(Constants.LINE_SEPARATOR);

		tmpStringBuilder.append("OS : ");
		tmpStringBuilder.append(LB4Environments.getOSInformation());
		tmpStringBuilder.append(Constants.LINE_SEPARATOR);

		tmpStringBuilder.append("Java : ver.");
		tmpStringBuilder.append(LB4Environments.getJavaVersion());
		tmpStringBuilder.append(Constants.LINE_SEPARATOR);

		tmpStringBuilder.append("Service : ");
		tmpStringBuilder.append(INIResource.getInstance().getServiceName());
		tmpStringBuilder.append(" ver.");
		tmpStringBuilder.append(LB4Version.getVersionStringZeroSuppress());
		tmpStringBuilder.append(Constants.LINE_SEPARATOR);

		setEnvironmentsString(tmpStringBuilder.toString());

		writeInformationMessage("ServiceBase-15", m_EnvironmentsString);

		// Service Initializing
		ServiceEventArgs tmpServiceEventArgs = new ServiceEventArgs();
		doServiceInitializeEvent(this, tmpServiceEventArgs);

		// A subclass cancels start by setting the cancel flag in its initialize handler.
		if (tmpServiceEventArgs.getCancel())
		{
			writeWarningMessage("ServiceBase-31");
			return false;
		}
		return true;
	}

	private void doMonitorThread()
	{
		try
		{
			writePrivateInformationMessage("ServiceBase-21");

			// A false result means a stop arrived during the start wait, so the loop never starts
			// and no monitor events run.
			if (doServiceStartWait() == false)
			{
				return;
			}
			writePrivateInformationMessage("ServiceBase-20");

			// Both deadlines are set one interval before the start time, so each fires on the
			// first loop pass; with a start of 1,000,000 and 15 minutes the alive deadline is
			// 100,000, which has already passed.
			long tmpAliveTime = m_StartTime + ((m_ServiceAliveIntervalMinutes * -1) * 60 * 1000);
			long tmpMonitorTime = m_StartTime + m_MonitorEventIntervalMilliSeconds * -1;

			if (doMonitorStart() == false)
			{
				// abort
				abortMyService();
				return;
			}

			while (true)
			{
				// Thread.sleep is used directly here, so an interrupt lands in the catch below and
				// aborts the service.
				Thread.sleep(m_ServiceSleepIntervalMilliSeconds);
				if (stopCheck())
				{
					return;
				}

				long tmpNow = DateTimeUtil.getNow();

				if (tmpNow >= tmpAliveTime)
				{
					// The next deadline counts from the current time, not from the old deadline,
					// so each tick can drift later by up to one sleep interval.
					tmpAliveTime = tmpNow + (m_ServiceAliveIntervalMinutes * 1000 * 60);
					writeAlive(tmpNow);
				}

				if (tmpNow >= tmpMonitorTime)
				{
					tmpMonitorTime = tmpNow + m_MonitorEventIntervalMilliSeconds;
					if (doMonitor() == false)
					{
						// abort
						abortMyService();
						return;
					}
				}

				// Checked again after the events, so a stop requested while they ran ends the loop
				// before the next sleep.
				if (stopCheck())
				{
					return;
				}
			}
		}
		catch (Exception e1)
		{
			writeExceptionMessage(e1);
			// abort
			abortMyService();
			return;
		}
	}

	private boolean doServiceStartWait()
	{
		// A value of 0 or less skips the wait entirely.
		if (m_ServiceStartWaitSeconds < 1)
		{
			//￮StartWaitSecondsが0以下の場合はスキップ
			writeInformationMessage("ServiceBase-16");
			return true;
		}

		// With the default of 30 seconds and a start at T, the loop wakes every sleep interval and
		// returns true once the time passes T+30000, or false at once if a stop is requested
		// first.
		long tmpStartWaitTime = m_StartTime + (m_ServiceStartWaitSeconds * 1000);
		writeInformationMessage("ServiceBase-11", DateTimeUtil.toUTCDateTimeString(tmpStartWaitTime));

		while (true)
		{
			if (tmpStartWaitTime < DateTimeUtil.getNow())
			{
				writeInformationMessage("ServiceBase-12");
				return true;
			}

			if (m_StopRequested)
			{
				writeInformationMessage("ServiceBase-13");
				return false;
			}

			sleepMilliseconds(m_ServiceSleepIntervalMilliSeconds);
		}
	}

	private boolean stopCheck()
	{
		if (m_StopRequested)
		{
			writeInformationMessage("ServiceBase-22");
			return true;
		}
		return false;
	}

	private boolean doMonitorStart()
	{
		// Service Monitor Initializing
		ServiceEventArgs tmpServiceEventArgs = new ServiceEventArgs();
		doServiceMonitorStartEvent(this, tmpServiceEventArgs);
		if (tmpServiceEventArgs.getCancel())
		{
			writeWarningMessage("ServiceBase-32");
			return false;
		}
		return true;
	}

	private boolean doMonitor()
	{
		// Service Monitor Cyclic Event
		ServiceEventArgs tmpServiceEventArgs = new ServiceEventArgs();
		doServiceMonitorEvent(this, tmpServiceEventArgs);
		if (tmpServiceEventArgs.getCancel())
		{
			writeWarningMessage("ServiceBase-33");
			return false;
		}
		return true;
	}

	private void writeAlive(long inNow)
	{
		String tmpActiveTimeString = editActiveTime(inNow);
		if (StringUtil.isNullOrEmpty(tmpActiveTimeString))
		{
			return;
		}

		// Message layout: the active-time line, a blank line, the environment text, and then any
		// subclass text followed by its own line separator.
		StringBuffer tmpStringBuilder = new StringBuffer();
		tmpStringBuilder.append(tmpActiveTimeString);
		tmpStringBuilder.append(Constants.LINE_SEPARATOR);
		tmpStringBuilder.append(Constants.LINE_SEPARATOR);
		tmpStringBuilder.append(getEnvironmentsString());

		// Service Alive Event
		String tmpAdditionalMessage = getAliveAdditionalMessage();
		if (!StringUtil.isNullOrEmpty(tmpAdditionalMessage))
		{
			tmpStringBuilder.append(tmpAdditionalMessage);
			tmpStringBuilder.append(Constants.LINE_SEPARATOR);
		}

		writeInformationMessage("ServiceBase-70", tmpStringBuilder.toString());
	}

	private String editActiveTime(long inNow)
	{
		long tmpUnit;

		// Splits the elapsed time into days, hours and minutes and drops any seconds: 90,061,000
		// ms gives 1 day (86,400,000), then 1 hour (3,600,000), then 1 minute, with 1,000 ms left
		// over. Under a minute no unit is printed.
		long tmpTimeSpan = inNow - m_StartTime;

		StringBuffer tmpStringBuilder = new StringBuffer();

		tmpStringBuilder.append(" :-> Active Total Time : ");

		tmpUnit = 24 * 60 * 60 * 1000;
		if (tmpTimeSpan >= tmpUnit)
		{
			long tmpDays = tmpTimeSpan / tmpUnit;
			if (tmpDays == 1)
			{
				tmpStringBuilder.append("1 day ");
			}
			else
			{
				tmpStringBuilder.append(StringUtil.format(tmpDays) + " days " );
			}
			tmpTimeSpan -= tmpUnit * tmpDays;
		}

		tmpUnit = 60 * 60 * 1000;
		if (tmpTimeSpan >= tmpUnit)
		{
			long tmpHours = tmpTimeSpan / tmpUnit;
			if (tmpHours == 1)
			{
				tmpStringBuilder.append("1 hour ");
			}
			else
			{
				tmpStringBuilder.append(StringUtil.format(tmpHours) + " hours ");
			}
			tmpTimeSpan -= tmpUnit * tmpHours;
		}

		tmpUnit = 60 * 1000;
		if (tmpTimeSpan >= tmpUnit)
		{
			long tmpMinutes = tmpTimeSpan / tmpUnit;
			if (tmpMinutes == 1)
			{
				tmpStringBuilder.append("1 minute ");
			}
			else
			{
				tmpStringBuilder.append(StringUtil.format(tmpMinutes) + " minutes ");
			}
		}

		tmpStringBuilder.append(" [ Start Time(UTC) : ");
		tmpStringBuilder.append(DateTimeUtil.toUTCDateTimeString(m_StartTime));
		tmpStringBuilder.append(" ]");

		return tmpStringBuilder.toString();
	}

	/**
	 * Subclasses override this to add text to each alive message; an empty or null result adds
	 * nothing.
	 */
	protected String getAliveAdditionalMessage()
	{
		/// <summary>
		/// 生存情報時の追加メッセージ
		/// サブクラスにて再定義する
		/// </summary>
		return "";
	}

	//////////////////////////////////////////////////////////////////////////
	// Stop
	//////////////////////////////////////////////////////////////////////////

	protected void onStop()
	{
		try
		{
			writeInformationMessage("ServiceBase-30");
			doStop();
			// Reports that this stop came from an abort, either a cancelled monitor event or an
			// exception.
			if (m_ExitCode == ERROR_PROCESS_ABORTED)
			{
				writeWarningMessage("ServiceBase-98");
			}
			writeInformationMessage("ServiceBase-40");
		}
		catch (Exception e1)
		{
			writeExceptionMessage(e1);
		}
	}

	private void doStop()
	{
		// set stop request
		setStopRequest();

		// Polls with no time limit until no tracked thread is alive.
		while (true)
		{
			if (allThreadNotActive())
			{
				break;
			}

			// しばらく待機する
			sleepMilliseconds(m_ServiceSleepIntervalMilliSeconds);

		}

		// Logged only when at least one poll found a thread still running.
		if (m_80Message)
		{
			writeInformationMessage("ServiceBase-82");
		}

		// onServiceThreadStopped Event
		ServiceEventArgs tmpServiceEventArgs = new ServiceEventArgs();
		doServiceThreadStopEvent(this, tmpServiceEventArgs);
	}

	private void setStopRequest()
	{
		m_StopRequested = true;

		// onServiceStopRequested Event
		ServiceEventArgs tmpServiceEventArgs = new ServiceEventArgs();
		// The subclass uses this event to tell its own threads to finish; the cancel flag is not
		// read here.
		doServiceStopRequestEvent(this, tmpServiceEventArgs);

	}

	/**
	 * The flag records that at least one wait happened. The time is when the next waiting warning
	 * is due, where -1 means none has been scheduled yet.
	 */
	private boolean m_80Message = false;
	private long m_80MessageTime = -1;

	private boolean allThreadNotActive()
	{
		CheckThreadAliveResult tmpResult = checkThreadAlive();
		if (true == tmpResult.getCheckResult())
		{
			// all thread was stopped
			return true;
		}

		// This flag remembers that at least one wait happened, so doStop logs that all threads
		// ended after waiting.
		if (m_80Message == false)
		{
			m_80Message = true;
			// waiting immediately thread was existed.
		}

		long tmpNow = DateTimeUtil.getNow();
		// 最初の待機メッセージは2秒後に出力する
		if (m_80MessageTime == -1)
		{
			// The first waiting warning comes 2 seconds after the first failed check, and later
			// ones every 60 seconds.
			m_80MessageTime = tmpNow + 2000;
		}

		if (m_80MessageTime <= tmpNow)
		{
			// waiting thread information
			if (tmpResult.getWaitingThreadName().length() == 0)
			{
				writeWarningMessage("ServiceBase-80");
			}
			else
			{
				writeWarningMessage("ServiceBase-81", tmpResult.getWaitingThreadName());
			}

			m_80MessageTime = tmpNow + 60000;
		}

		return false;
	}

	private CheckThreadAliveResult checkThreadAlive()
	{
		// Counts the monitor thread plus the threads the subclass reports. If the subclass reports
		// threads alive, its name replaces "Monitor Thread": a live monitor thread plus 2 reported
		// threads gives their name and a count of 3. A total of 0 yields the all-stopped result,
		// even when the subclass set isAlive with a count of 0.
		String tmpThreadName = null;
		int tmpThreadCount = 0;

		if (m_MonitorThread != null)
		{
			if (m_MonitorThread.isAlive())
			{
				tmpThreadName = "Monitor Thread";
				tmpThreadCount = 1;
			}
		}

		ServiceThreadCheckEventArgs tmpServiceThreadCheckEventArgs = new ServiceThreadCheckEventArgs();
		doServiceThreadCheckEvent(this, tmpServiceThreadCheckEventArgs);
		if (tmpServiceThreadCheckEventArgs.getIsAlive())
		{
			tmpThreadName = tmpServiceThreadCheckEventArgs.getWaitingThreadName();
			tmpThreadCount += tmpServiceThreadCheckEventArgs.getWaitingThreadCount();
		}

		if (tmpThreadCount == 0)
		{
			return new CheckThreadAliveResult();
		}
		return new CheckThreadAliveResult(tmpThreadName, tmpThreadCount);
	}

	/**
	 * Immutable result of one check: whether all threads stopped, plus the name and count of the
	 * threads still running.
	 */
	final class CheckThreadAliveResult
	{
		private boolean m_CheckResult;
		private String m_WaitingThreadName;
		private int m_WaitingThreadCount;

		private boolean getCheckResult()
		{
			return m_CheckResult;
		}

		private String getWaitingThreadName()
		{
			return m_WaitingThreadName;
		}

		private int getWaitingThreadCount()
		{
			return m_WaitingThreadCount;
		}

		/// <summary>
		/// 全スレッド終了時コンストラクタ
		/// </summary>
		private CheckThreadAliveResult()
		{
			m_CheckResult = true;
			m_WaitingThreadName = "";
			m_WaitingThreadCount = 0;
		}

		/// <summary>
		/// スレッド稼働時コンストラクタ
		/// </summary>
		private CheckThreadAliveResult(String inThreadName, int inThreadCount)
		{
			m_CheckResult = false;
			m_WaitingThreadName = inThreadName;
			m_WaitingThreadCount = inThreadCount;
		}

	}


	protected void sleepSeconds(int inSleepTimeSeconds)
	{
		sleepMilliseconds(inSleepTimeSeconds * 1000);
	}

	/**
	 * An interrupt is swallowed, so the sleep only ends early; the loops that call this re-check
	 * their conditions on the next pass.
	 */
	protected void sleepMilliseconds(int inSleepTimeMilliseconds)
	{
		try
		{
			Thread.sleep(inSleepTimeMilliseconds);
		}
		catch (InterruptedException ex)
		{
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// Service Event
	//////////////////////////////////////////////////////////////////////////
	public abstract void doServiceInitializeEvent(ServiceBase sender, ServiceEventArgs eventArgs);

	/**
	 * The monitor-start and cyclic monitor events run on the monitor thread; setting cancel in
	 * either aborts the service.
	 */
	public abstract void doServiceMonitorStartEvent(ServiceBase sender, ServiceEventArgs eventArgs);

	public abstract void doServiceMonitorEvent(ServiceBase sender, ServiceEventArgs eventArgs);

	/**
	 * The stop-request, thread-check and thread-stop events run on the thread calling onStop, and
	 * none of them reads the cancel flag.
	 */
	public abstract void doServiceStopRequestEvent(ServiceBase sender, ServiceEventArgs eventArgs);

	public abstract void doServiceThreadCheckEvent(ServiceBase sender, ServiceThreadCheckEventArgs eventArgs);

	public abstract void doServiceThreadStopEvent(ServiceBase sender, ServiceEventArgs eventArgs);
	//////////////////////////////////////////////////////////////////////////

}
