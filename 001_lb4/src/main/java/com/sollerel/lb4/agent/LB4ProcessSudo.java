package com.sollerel.lb4.agent;

import com.sollerel.lb4.common.LB4UserException;
import com.sollerel.lb4.resource.LogWriter;
import com.sollerel.lb4.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Runs a module as another account through sudo.
 */
public class LB4ProcessSudo extends LB4ProcessBase
{
	// Properties
	//
	
	private AccountInfo m_AccountInfo;
	private String m_ModulePath;
	private String m_Arguments;
	private StringBuffer m_StandardOutputBuffer;
	private StringBuffer m_StandardErrorBuffer;
	private Thread m_StandardOutputReadThread;
	private Thread m_StandardErrorReadThread;
	
	public AccountInfo getAccountInfo()
	{
		return m_AccountInfo;
	}
	
	// Output
	
	public String getStandardOutput()
	{
		waitReadThread(m_StandardOutputReadThread);
		return m_StandardOutputBuffer.toString();
	}
	
	public String getStandardError()
	{
		waitReadThread(m_StandardErrorReadThread);
		return m_StandardErrorBuffer.toString();
	}
	
	// Constructor
	//
	
	public LB4ProcessSudo(String inModulePath, String inArguments, AccountInfo inAccountInfo)
	{
		m_ModulePath = inModulePath;
		m_Arguments = inArguments;
		m_AccountInfo = inAccountInfo;
		m_StandardOutputBuffer = new StringBuffer();
		m_StandardErrorBuffer = new StringBuffer();
	}
	
	
	// Start the process with redirected input and output streams
	//
	@Override
	public void start() throws IOException
	{
		// The command must be set before doStartProcess, which launches whatever command is
		// current.
		setProcessCommand(getCommandStrings());
		
		doStartProcess();
		
		try
		{
			// Close the process's standard input; nothing is written to it.
			//
			m_Process.getOutputStream().close();
		}
		catch (IOException inException) {}
		
		// Drain stdout and stderr on separate threads so a full pipe on either side cannot block
		// the child process.
		m_StandardOutputReadThread = new Thread(new Runnable () { @Override public void run() { doOutputReceived(m_Process.getInputStream(), m_StandardOutputBuffer); } });
		m_StandardOutputReadThread.start();
		
		m_StandardErrorReadThread = new Thread(new Runnable () { @Override public void run() { doOutputReceived(m_Process.getErrorStream(), m_StandardErrorBuffer); } });
		m_StandardErrorReadThread.start();
	}
	
	
	private String[] getCommandStrings()
	{
		ArrayList<String> tmpResult = new ArrayList<String>();
		
		tmpResult.add("sudo");
		tmpResult.add("-u");
		tmpResult.add(m_AccountInfo.getAccount());
		
		// "-i" runs a login shell for the target account; "-s" runs the shell without loading that
		// account's profile.
		if (m_AccountInfo.getLoadProfile())
		{
			// Use the selected account information to rebuild the login shell.
			
			tmpResult.add("-i");
		}
		else
		{
			// Stay with the provided settings for the login shell.
			
			tmpResult.add("-s");
		}
		
		// Module file path
		
		tmpResult.add(m_ModulePath);
		
		// Arguments
		
		if (StringUtil.isNullOrEmpty(m_Arguments))
		{
			// No arguments provided.
			
			return tmpResult.toArray(new String[0]);
		}
		
		// Arguments are split on single spaces only, so an argument containing a space cannot be
		// passed as one token.
		tmpResult.addAll(StringUtil.getSeparatedStrings(m_Arguments, " "));

		return tmpResult.toArray(new String[tmpResult.size()]);
	}
	
		
	/**
	 * Runs on a reader thread; failures are logged rather than thrown because no caller can catch
	 * them here.
	 */
	private void doOutputReceived(InputStream inInputStream, StringBuffer inBuffer)
	{
		// Read lines one by one, appending each with a newline to the supplied buffer.
		// The default charset for this system is used to decode the output.
		//
		
		InputStreamReader tmpInputStreamReader = null;
		BufferedReader tmpBufferedReader = null;
		
		try
		{
			tmpInputStreamReader = new InputStreamReader(inInputStream, Charset.defaultCharset());
			tmpBufferedReader = new BufferedReader(tmpInputStreamReader);
			
			String tmpLine = null;
			while ((tmpLine = tmpBufferedReader.readLine()) != null)
			{
				// readLine strips the line terminator, so "\n" is always appended, including after
				// a final line that had none.
				inBuffer.append(tmpLine);
				inBuffer.append("\n");
			}
		}
		catch (Exception inException)
		{
			// Don't throw the exception.  Write a fatal log line.
			//
			
			LogWriter.writeFatal("LB4ProcessSudo-994", getCommandWithArguments(), LB4UserException.getExceptionMessage(inException));
		}
	}
}
