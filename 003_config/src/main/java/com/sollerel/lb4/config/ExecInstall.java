/*
 * Applies the downloaded INI settings from the command line. After an applicability check, an
 * environment that is already configured must answer a yes/no confirmation before applyINIDownload
 * runs, and a "no" prints a cancel message and returns. The argument list is never read. Every
 * exception, errors included, is caught here and printed, so the calling menu loop keeps running.
 */
package com.sollerel.lb4.config;

import com.sollerel.lb4.resource.LogResource;
import com.sollerel.lb4.resource.LogWriter;
import com.sollerel.ucs.common.INIAgentENV_Control;
import com.sollerel.ucs.common.InvalidConditionException;
import com.sollerel.ucs.common.RelatedServiceRunningException;
import com.sollerel.ucs.common.ServiceUtility;

import java.util.List;

public class ExecInstall
    implements ICommandExecutor
{
    /**
     * Prompt label passed to the yes/no reader.
     */
    private static final String CMD_HEADER = "install";

    public void execute(List<String> command)
    {
        try
        {
            INIAgentENV_Control iniEnv = new INIAgentENV_Control();
            iniEnv.checkApplicable();
            if (iniEnv.isConfigured())
            {
                String confirmMsg = null;
                // Only the wording of the confirmation depends on isChangedConfigureOnApply; both
                // branches ask the same yes/no question.
                if (iniEnv.isChangedConfigureOnApply())
                    confirmMsg = LogResource.getMessage("msgInstall905");
                else {
                    confirmMsg = LogResource.getMessage("msgInstall906");
                }
                if (!CUIUtility.readYesNO(confirmMsg, CMD_HEADER))
                {
                    System.out.println(LogResource.getMessage("msgInstall102"));
                    System.out.println();
                    return;
                }
            }
            iniEnv.applyINIDownload();
           
            System.out.println(LogResource.getMessage("msgInstall101"));
            System.out.println();
        }
        catch (RelatedServiceRunningException re)
        {
            // Prints the display names of the running services carried by the exception.
            System.out.println(LogResource.getMessage("msgInstall201", ServiceUtility.AppBridgeService.getDisplayNamesAppended(re.getRunningServices())));
        }
        catch (InvalidConditionException ice) {
            System.out.println(ice.getMessage());
        }
        catch (Throwable e)
        {
            // Unexpected failures are reported three ways: on the console, in the error log and as
            // a stack trace on standard error.
            System.out.println(LogResource.getExceptionMessage(e));
            LogWriter.writeErrorException(e);
            e.printStackTrace();
        }
    }

    public String getHelpMessage()
    {
        return LogResource.getMessage("msgInstallHelp");
    }
}
