/*
 * Runs "lb4-control.sh stop" from the bin folder and prints each returned output line in order. It
 * follows the same flow as the status command and differs only in the script argument.
 */
package com.sollerel.lb4.config;

import com.sollerel.bridge.common.ProcessCall;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.lb4.resource.LogResource;

import java.util.List;

/**
 * 実行制御シェル(stop)実行クラス
 */
public class ExecStop
    implements ICommandExecutor
{
    public void execute(List<String> inCommand)
    {
        List<String> resultList = ProcessCall.executeCommand_wait4Result(new String[] { LB4Environments.getBinFolderPath() + "/lb4-control.sh", "stop" });

        for (String result : resultList)
            System.out.println(result);
    }

    public String getHelpMessage()
    {
        return LogResource.getMessage("msgStopUCSHelp");
    }
}
