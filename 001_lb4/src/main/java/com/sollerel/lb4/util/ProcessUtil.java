package com.sollerel.lb4.util;

import com.sollerel.bridge.common.ProcessCall;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.List;

public class ProcessUtil {
	/**
	 * Get process ID of JVM that Java method is running under.
	 * @return process ID.
	 */
	public static int getJVMProcessID() {
		// A "jvm.pid" system property wins; otherwise the PID is taken from the runtime name
		// before "@".
		String tmpPID = System.getProperty("jvm.pid");
		if (tmpPID == null) {
			RuntimeMXBean tmpRuntimeMXBean = ManagementFactory.getRuntimeMXBean();
	        String tmpVMName = tmpRuntimeMXBean.getName();
	        tmpPID = tmpVMName.split("@")[0];
		}
		
        return Integer.parseInt(tmpPID);
	}
	
	/**
	 * Check process that has command line of inProcessCommand parameter string.
	 * @param inProcessCommand Target process's command line.
	 * example : java Test -a
	 * @return If there are other processes than this JVM that have the command line string, true.
	 */
	public static boolean existsOtherProcess(String inProcessCommand) {
		int tmpMyPID = ProcessUtil.getJVMProcessID();
		// quote the pattern so the shell passes it to grep as a single literal argument.
		String tmpQuoted = "'" + inProcessCommand.replace("'", "'\\''") + "'";
		// The grep output is filtered to drop the grep line itself, but the shell running the
		// pipeline can still match.
		List<String> tmpResponse = ProcessCall.executeCommand_wait4Result(new String[] {"/bin/sh", "-c", "ps axww |grep " + tmpQuoted + "|grep -v grep"});
		//example1 : "  890 java      00:15:25 app_bridge_lb4"
		//example2 : " 8527 <defunct>"
		for (String eachLine : tmpResponse) {
			String[] tmpParts = eachLine.trim().split("\\s+");
			// The first field of each ps line is the PID; a line whose first field is not a number
			// makes this throw.
			int tmpOtherPID = Integer.valueOf(tmpParts[0]);
			if (tmpOtherPID != tmpMyPID) {
				return true;
			}
		}
		
		return false;
	}
}
