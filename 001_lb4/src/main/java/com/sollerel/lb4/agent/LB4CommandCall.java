package com.sollerel.lb4.agent;

import com.sollerel.lb4.common.ProcessRedirect;
import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * The Class LB4CommandCall.
 */
public class LB4CommandCall {

	public static boolean checkReturnCD(int[] inCheckReturnCDs, int inReturnCD) {
		// An empty array accepts every return code; a null array throws NullPointerException.
		if (inCheckReturnCDs.length == 0) {
			// ReturnCDs are Not checked
			return true;
		}
		for (int eachReturnCD : inCheckReturnCDs) {
			if (inReturnCD == eachReturnCD) {
				return true;
			}
		}
		return false;
	}
	
	/** The module path. */
	private String m_ModulePath;
	
	/** The arguments. */
	private String m_Arguments;
	
	/** The exit code. */
	private int m_ExitCode;
	
	/** The standard output message. */
	private String m_StandardOutputMessage;
	
	/** The standard error message. */
	private String m_StandardErrorMessage;
	
	// ********************************************************
	// Properties
	// ********************************************************
	/**
	 * Gets the module path.
	 *
	 * @return the module path
	 */
	public String getModulePath() {
		return m_ModulePath;
	}
	
	/**
	 * Gets the arguments.
	 *
	 * @return the arguments
	 */
	public String getArguments() {
		return m_Arguments;
	}
	
	/**
	 * module found
	 * @return true, if the module path is an existing file
	 */
	public boolean moduleFound() {
		// False for a null path is not guaranteed, since new File(null) throws
		// NullPointerException.
		return new File(m_ModulePath).isFile();
	}
	
	/**
	 * Gets the exit code.
	 *
	 * @return the exit code
	 */
	public int getExitCode() {
		return m_ExitCode;
	}
	
	/**
	 * Gets the standard output message.
	 *
	 * @return the standard output message
	 */
	public String getStandardOutputMessage() {
		return m_StandardOutputMessage;
	}
	
	/**
	 * Gets the standard error message.
	 *
	 * @return the standard error message
	 */
	public String getStandardErrorMessage() {
		return m_StandardErrorMessage;
	}
	
	public String getResultMessage() {
		StringBuffer tmpStringBuffer = new StringBuffer();
		tmpStringBuffer.append("ExitCode = ").append(m_ExitCode).append(Constants.LINE_SEPARATOR);
		// The output is always appended, even when null. The error section is added only when the
		// error text is non-empty.
		tmpStringBuffer.append(Constants.LINE_SEPARATOR).append(m_StandardOutputMessage);
		if (!StringUtil.isNullOrEmpty(m_StandardErrorMessage)) {
			tmpStringBuffer.append(Constants.LINE_SEPARATOR);
			tmpStringBuffer.append("*** Error Message ***").append(Constants.LINE_SEPARATOR).append(m_StandardErrorMessage);
		}
		return tmpStringBuffer.toString();
	}
	
	// ********************************************************
	// Constructor
	// ********************************************************
	/**
	 * Instantiates a new command call.
	 *
	 * @param inModulePath the module path
	 * @param inArguments the arguments
	 */
	public LB4CommandCall(String inModulePath, String inArguments) {
		m_ModulePath = inModulePath;
		m_Arguments = inArguments;
	}
	
	/**
	 * The map is created lazily; when it is still null, the child process gets no extra variables.
	 */
	private HashMap<String, String> m_EnvironmentVariables = null;
	
	public void setEnvironments(String inName, String inValue) {
		if (m_EnvironmentVariables == null) {
			m_EnvironmentVariables = new HashMap<String, String>();
		}
		// Setting the same name again replaces its earlier value.
		m_EnvironmentVariables.put(inName, inValue);
	}
	
	// ********************************************************
	// Methods
	// ********************************************************
	/**
	 * Runs the module and stores its exit code and output.
	 */
	public void call() {
		ProcessRedirect tmpProcessRedirect = null;
		try {
			// start() is expected to block until the exit code and output are available, since
			// they are read straight afterwards.
			tmpProcessRedirect = new ProcessRedirect(true, true);
			tmpProcessRedirect.setCommand(getModulePath(), getArguments());
			if (m_EnvironmentVariables != null) {
				tmpProcessRedirect.setEnvironments(m_EnvironmentVariables);
			}
			tmpProcessRedirect.start();
			// If start throws, the exit code and messages keep their previous values, and the
			// exception reaches the caller.
			m_ExitCode = tmpProcessRedirect.getExitCode();
			m_StandardOutputMessage = tmpProcessRedirect.getStandardOutputMessage();
			m_StandardErrorMessage = tmpProcessRedirect.getStandardErrorMessage();
		} finally {
			if (tmpProcessRedirect != null) {
				try {
					// Errors while closing are ignored, so they never hide the result or an
					// earlier exception.
					tmpProcessRedirect.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
}
