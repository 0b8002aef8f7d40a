/*
 * Starts the service through "lb4-control.sh start", waits a fixed 3000 ms, then runs ExecStatus
 * to print the state.
 */
package com.sollerel.lb4.config;

import com.sollerel.bridge.common.ProcessCall;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.lb4.resource.LogResource;

import java.util.List;

/**
 * 実行制御シェル(start)実行クラス
 */
public class ExecStart
    implements ICommandExecutor
{
    public void execute(List<String> inCommand)
    {
        ProcessCall.executeCommand(new String[] { LB4Environments.getBinFolderPath() + "/lb4-control.sh", "start" });
        try
        {
            // An interrupt ends the pause early and is ignored; the status check still runs.
            Thread.sleep(3000L);
        }
        catch (InterruptedException e)
        {
        }
        new ExecStatus().execute(null);
    }

    public String getHelpMessage()
    {
        return LogResource.getMessage("msgStartUCSHelp");
    }
}
