/*
 * Runs the LB4ConnectTool.sh script from the bin folder with an empty argument string and echoes
 * its standard output to the console. The output is logged at a level chosen by the exit code.
 * Failures are caught and printed, never thrown.
 */
package com.sollerel.lb4.config;

import com.sollerel.lb4.agent.LB4CommandCall;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.lb4.resource.LogResource;
import com.sollerel.lb4.resource.LogWriter;
import com.sollerel.lb4.util.FileUtil;

import java.util.List;

/**
 * プロキシ設定テスト実行クラス
 */
public class ExecProxyTest
    implements ICommandExecutor
{
    public void execute(List<String> inCommand)
    {
        try
        {
            String filePath = FileUtil.combinePath(LB4Environments.getBinFolderPath(), "LB4ConnectTool.sh");

            LB4CommandCall command = new LB4CommandCall(filePath, "");
            command.call();
            System.out.println(command.getStandardOutputMessage());
            // Exit code 0 logs the output as info. Any other code logs it as an error, and code 1
            // also logs standard error; code 2, for example, records only standard output.
            if (command.getExitCode() == 0)
            {
                LogWriter.writeInfo(command.getStandardOutputMessage());
            }
            else
            {
                LogWriter.writeErrorMessage(command.getStandardOutputMessage());
                if (command.getExitCode() == 1)
                    LogWriter.writeErrorMessage(command.getStandardErrorMessage());
            }
        } catch (Throwable e) {
            System.out.println(LogResource.getExceptionMessage(e));
            LogWriter.writeErrorException(e);
            e.printStackTrace();
        }
    }

    public String getHelpMessage()
    {
        return LogResource.getMessage("msgProxyTestHelp");
    }
}
