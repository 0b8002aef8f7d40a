/*
 * Runs "lb4-control.sh status" from the bin folder, waits for its output lines and prints each one
 * unchanged. The command arguments are ignored.
 */
package com.sollerel.lb4.config;

import com.sollerel.bridge.common.ProcessCall;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.lb4.resource.LogResource;

import java.util.List;

/**
 * 実行制御シェル(status)実行クラス
 */
public class ExecStatus
    implements ICommandExecutor
{
    public void execute(List<String> inCommand)
    {
        List<String> resultList = ProcessCall.executeCommand_wait4Result(new String[] { LB4Environments.getBinFolderPath() + "/lb4-control.sh", "status" });

        // Lines are printed in the order the call returns them.
        for (String result : resultList)
            System.out.println(result);
    }

    public String getHelpMessage()
    {
        return LogResource.getMessage("msgStatusUCSHelp");
    }
}
