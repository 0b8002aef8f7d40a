/*
 * Runs a child process through ProcessBuilder and collects its standard output and standard error
 * as text. Callers set the command, extra environment variables, timeout and capture flags, then
 * call start. start launches the process, drains both streams on their own threads into buffers,
 * blocks until exit, and then copies the buffers into the message and line-array fields that the
 * getters return. When a timeout is set, a watchdog thread destroys the process once it runs past
 * the deadline. The exit code is stored by doWaitProcess and by hasExited, and close destroys the
 * process if one is still referenced.
 */
package com.sollerel.lb4.common;

import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.util.DateTimeUtil;
import com.sollerel.lb4.util.StringUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProcessRedirect implements Closeable
{
	/**
	 * プロセス実行タイムアウト時間(単位は、ミリ秒)。子プロセス実行中に、設定された時間内にプロセスが終了しない場合、子プロセスは中断されます。初期値は、0（処理時間設定なし）
	 */
	private int m_TimeoutMilliseconds;

	public int getTimeoutMilliseconds()
	{
		return m_TimeoutMilliseconds;
	}

	public void setTimeoutMilliseconds(int value)
	{
		m_TimeoutMilliseconds = value;
	}

	/**
	 * スタンダード出力メッセージを捕捉するか設定します。初期値は、「true（捕捉する）」
	 */
	private boolean m_RedirectStandardOutput;

	public boolean getRedirectStandardOutput()
	{
		return m_RedirectStandardOutput;
	}

	public void setRedirectStandardOutput(boolean value)
	{
		m_RedirectStandardOutput = value;
	}

	/**
	 * startメソッド実行後、プロセスによって出力された全ての標準出力メッセージを取得します。
	 */
	private String m_StandardOutputMessage;

	public String getStandardOutputMessage()
	{
		return m_StandardOutputMessage;
	}

	/**
	 * 標準出力メッセージ配列を取得
	 */
	private String[] m_StandardOutputStrings;	
	
	public String[] getStandardOutputStrings()
	{
		return m_StandardOutputStrings;
	}
	

	/**
	 * スタンダードエラーメッセージを捕捉するかを設定します。初期値は、「true（捕捉する）」
	 */
	private boolean m_RedirectStandardError;

	public boolean getRedirectStandardError()
	{
		return m_RedirectStandardError;
	}

	public void setRedirectStandardError(boolean value)
	{
		m_RedirectStandardError = value;
	}

	/**
	 * startメソッド実行後、プロセスによって出力された全ての標準エラーメッセージを取得します。
	 */
	private String m_StandardErrorMessage;

	public String getStandardErrorMessage()
	{
		return m_StandardErrorMessage;
	}	
	
	/**
	 * エラー出力メッセージ配列を取得
	 */
	private String[] m_StandardErrorStrings;	
	
	public String[] getStandardErrorStrings()
	{
		return m_StandardErrorStrings;
	}	
	
	public List<String> getCommand()
	{
		return m_ProcessBuilder.command();
	}

	/**
	 * 子プロセスを起動するのに使用されるコマンドを指定します。
	 * @param inCommand コマンド
	 * @param inArguments 空白区切りの引数
	 */

	public void setCommand(String inCommand, String inArguments)
	{
		List<String> tmpCommandList = new ArrayList<String>();
		tmpCommandList.add(inCommand);
		// A null or empty argument string gives a command of only inCommand; otherwise the pieces
		// that StringUtil.getSeparatedStrings returns for a space separator follow it.
		if (StringUtil.isNullOrEmpty(inArguments))
		{
			m_ProcessBuilder.command(tmpCommandList);
		}
		else
		{
			tmpCommandList.addAll(StringUtil.getSeparatedStrings(inArguments, " "));
			m_ProcessBuilder.command(tmpCommandList);
		}
	}

	private ProcessBuilder m_ProcessBuilder;
	private StringBuffer m_StandardOutputBuffer;
	private StringBuffer m_StandardErrorBuffer;
	private Process m_Process;

	/**
	 * ProcessRedirectを構築
	 */
	public ProcessRedirect()
	{
		this(true, true);
	}

	/**
	 * Processに環境変数を設定する
	 */
	private HashMap<String, String> m_EnvironmentVariables = null;

	public void setEnvironments(HashMap<String, String> inEnvironmentsVariables)
	{
		// A null map is ignored; entries are merged one at a time, so a later call overwrites an
		// earlier value for the same name.
		if (inEnvironmentsVariables == null)
		{
			return;
		}

		Iterator<Map.Entry<String, String>> i_Env = inEnvironmentsVariables.entrySet().iterator();
		while (i_Env.hasNext())
		{
			Map.Entry<String, String> eachentry = i_Env.next();
			this.setEnvironments(eachentry.getKey(), eachentry.getValue());
		}
	}

	public void setEnvironments(String inName, String inValue)
	{
		if (m_EnvironmentVariables == null)
		{
			m_EnvironmentVariables = new HashMap<String, String>();
		}

		m_EnvironmentVariables.put(inName, inValue);
	}

	/**
	 * 指定したパラメータを使って、ProcessRedirectを構築します。
	 * 
	 * @param inRedirectStandardOutput  標準出力に対応
	 * @param inRedirectStandardError   標準エラーに対応
	 */
	public ProcessRedirect(boolean inRedirectStandardOutput, boolean inRedirectStandardError)
	{
		m_ProcessBuilder = new ProcessBuilder();
		m_RedirectStandardOutput = inRedirectStandardOutput;
		m_RedirectStandardError = inRedirectStandardError;
		m_TimeoutMilliseconds = 0;

		// A buffer exists only when capture was requested at construction; with a null buffer the
		// reader thread still drains the stream but drops the lines.
		if (m_RedirectStandardOutput)
		{
			m_StandardOutputBuffer = new StringBuffer();
		}

		if (m_RedirectStandardError)
		{
			m_StandardErrorBuffer = new StringBuffer();
		}
	}

	/**
	 * プロセスを起動します。
	 */
	public void start()
	{
		// 出力文字列を初期化する
		m_StandardOutputMessage = "";
		// Reset before launching, so empty output or a failed launch leaves empty strings and
		// zero-length arrays rather than the results of an earlier run.
		m_StandardOutputStrings = new String[0];
		m_StandardErrorMessage = "";
		m_StandardErrorStrings = new String[0];

		try
		{
			if (m_EnvironmentVariables != null)
			{
				// putAll adds to the environment inherited from this JVM rather than replacing it.
				m_ProcessBuilder.environment().putAll(m_EnvironmentVariables);
			}

			m_Process = m_ProcessBuilder.start();
			Thread tmpStandardOutputReadThread;
			Thread tmpStandardErrorReadThread;

			// 標準出力読み取りスレッド
			{
				// Both streams are read at the same time, so a child that fills one pipe while the
				// other is being read does not block.
				tmpStandardOutputReadThread = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						doOutputReceived(m_Process.getInputStream(), m_StandardOutputBuffer);
					}
				});
				tmpStandardOutputReadThread.start();
			}

			// 標準エラー読み取りスレッド
			{
				tmpStandardErrorReadThread = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						doOutputReceived(m_Process.getErrorStream(), m_StandardErrorBuffer);
					}
				});
				tmpStandardErrorReadThread.start();
			}

			// waitFor returns when the process exits; the reader threads are joined so that their
			// last lines are in the buffers when these are read below (for at most 5 seconds each, so
			// a grandchild that keeps the output open is not waited for).
			doWaitProcess();
			tmpStandardOutputReadThread.join(5000);
			tmpStandardErrorReadThread.join(5000);

			if (m_StandardOutputBuffer != null && m_StandardOutputBuffer.length() > 0)
			{
				m_StandardOutputMessage = m_StandardOutputBuffer.toString();
				// Split uses the same separator the reader appended after each line, and split
				// drops trailing empty strings, so lines a and b stored as a, separator, b,
				// separator give [a, b].
				m_StandardOutputStrings = m_StandardOutputMessage.split(Constants.LINE_SEPARATOR);
			}

			if (m_StandardErrorBuffer != null && m_StandardErrorBuffer.length() > 0)
			{
				m_StandardErrorMessage = m_StandardErrorBuffer.toString();
				m_StandardErrorStrings = m_StandardErrorMessage.split(Constants.LINE_SEPARATOR);
			}
		}
		catch (IOException | InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	private void doWaitProcess()
	{
		// A timeout of 0 or less starts no watchdog, so waitFor can block for as long as the child
		// runs.
		if (m_TimeoutMilliseconds > 0)
		{
			Thread tmpTimeoutCheckThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// The deadline is fixed once, when the watchdog starts.
					doWaitTimeout(DateTimeUtil.getNow() + m_TimeoutMilliseconds);
				}
			});
			tmpTimeoutCheckThread.start();
		}

		try
		{
			this.m_ExitCode = m_Process.waitFor();
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	private void doWaitTimeout(long inTimeoutTime)
	{
		while (true)
		{
			try
			{
				// Polls every 500 ms, so the process is destroyed up to about 500 ms after the
				// deadline; a normal return from exitValue means the child has ended and the
				// watchdog stops.
				Thread.sleep(500);
				// 終了していなければ例外になる
				m_Process.exitValue();

				return;
			}
			catch (IllegalThreadStateException | InterruptedException e)
			{
				// An interrupt is handled like a still-running process and only checks the
				// deadline again.
				if (inTimeoutTime > DateTimeUtil.getNow())
				{
					continue;
				}
				else
				{
					// Destroying the process makes the blocked waitFor in doWaitProcess return
					// with the exit code of the killed process.
					m_Process.destroy();

					return;
				}
			}
		}
	}

	@SuppressWarnings("resource")
	private void doOutputReceived(InputStream inInputStream, StringBuffer inStringBuffer)
	{
		InputStreamReader tmpInputStreamReader = null;
		BufferedReader tmpBufferedReader = null;

		try
		{
			tmpInputStreamReader = new InputStreamReader(inInputStream, Charset.defaultCharset());
			tmpBufferedReader = new BufferedReader(tmpInputStreamReader);
			String tmpLine = "";

			// readLine strips each line terminator, and the loop then appends LINE_SEPARATOR,
			// whatever terminator the child wrote.
			while ((tmpLine = tmpBufferedReader.readLine()) != null)
			{
				if (inStringBuffer != null)
				{
					inStringBuffer.append(tmpLine);
					inStringBuffer.append(Constants.LINE_SEPARATOR);
				}
			}
		}
		catch (Exception e)
		{
			// An exception here ends only this reader thread; start is not told, and the buffer
			// keeps the lines read so far.
			throw new RuntimeException(e);
		}
		finally
		{
			// Closing the BufferedReader already closes the wrapped reader and the process stream,
			// so the second close has no further effect.
			if (tmpBufferedReader != null)
			{
				try
				{
					tmpBufferedReader.close();
				}
				catch (IOException e)
				{
				}
			}

			if (tmpInputStreamReader != null)
			{
				try
				{
					tmpInputStreamReader.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	// プロセスID
	private int m_Id = 0;

	public int getId()
	{
		return m_Id;
	}

	// 終了コード
	private int m_ExitCode = Integer.MIN_VALUE;

	/**
	 * Returns Integer.MIN_VALUE until doWaitProcess or hasExited has read an exit code.
	 */
	public int getExitCode()
	{
		return m_ExitCode;
	}

	/**
	 * プロセスが終了していたことをチェックする
	 * 
	 * @return 終了していたかの判断値
	 */
	public boolean hasExited()
	{
		// Needs start to have run and close not to have been called; exitValue throws
		// IllegalThreadStateException while the child runs, which becomes false, and a finished
		// child also updates m_ExitCode.
		try
		{
			this.m_ExitCode = m_Process.exitValue();

			return true;
		}
		catch (IllegalThreadStateException e)
		{
			return false;
		}
	}

	@Override
	public void close() throws IOException
	{
		// Clearing the field makes a second close do nothing, and later calls to hasExited fail
		// because m_Process is null.
		if (m_Process != null)
		{
			m_Process.destroy();
			m_Process = null;
		}
	}
}
