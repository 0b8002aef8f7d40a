package com.sollerel.lb4.command.processcall;

import com.sollerel.lb4.agent.LB4ProcessInfo;
import com.sollerel.lb4.agent.LB4ProcessRedirect;
import com.sollerel.lb4.agent.LB4ProcessResult;
import com.sollerel.lb4.agent.LB4ProcessStart;
import com.sollerel.lb4.common.LB4UserException;
import com.sollerel.lb4.resource.LogWriter;
import com.sollerel.lb4.util.ProcessUtil;

/**
 * Runs a process described by the given process info through a redirect,
 * records the JVM process id, waits until the process has exited and saves
 * its result (or the exception that occurred).
 */

public class LB4ProcessCaller {

    static {

        // Set in a static block so the logger name applies before main runs.
        LogWriter.setLoggerName("lb4processcaller");
    }

    public static void main(String[] argv) {

        try {

            if (argv.length != 1) {

                throw new LB4UserException("Invalid Arguments Number");
            }

            LB4ProcessInfo processInfo = new LB4ProcessInfo(argv[0]);

            doProcess(processInfo);
        }
        catch (Exception exception) {

            System.out.println("Exception occurred.");

            System.out.println(LB4UserException.getExceptionMessage(exception));

            System.exit(16);
        }
    }

    private static void doProcess(LB4ProcessInfo processInfo) {

        LB4ProcessRedirect processRedirect = null;

        LB4ProcessStart processStart = null;

        try {

            processStart = new LB4ProcessStart(processInfo);

            // The saved start record holds this JVM's id, not the id of the redirected child
            // process.
            processStart.setProcessID(ProcessUtil.getJVMProcessID());

            processStart.save();

            processRedirect = new LB4ProcessRedirect(processInfo);

            processRedirect.start();

            while (true) {

                // Polls twice a second; there is no timeout, so a child that never exits keeps
                // this caller alive.
                Thread.sleep(500);

                if (processRedirect.hasExited()) {

                    break;
                }
            }

            processRedirect.saveResultFile();
        }
        catch (Exception exception) {

            LB4ProcessResult processResult = new LB4ProcessResult(processInfo);

            processResult.setExceptionOccurred(true);

            processResult.setExceptionMessage(LB4UserException.getExceptionMessage(exception));

            processResult.save();
        }

        // Exits with status 0 once the result or the failure is saved; failures of the redirect
        // are carried only in the saved result. An exception while saving the failure goes on to
        // main, which prints it and exits with 16 like argument or parse errors.
        System.exit(0);
    }

}
