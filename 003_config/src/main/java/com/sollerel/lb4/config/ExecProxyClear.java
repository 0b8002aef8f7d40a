/*
 * Wipes the stored proxy settings by writing an empty host, user and password and port 0 to the
 * shared INIProxy instance, then saving it.
 */
package com.sollerel.lb4.config;

import com.sollerel.lb4.resource.LogResource;
import com.sollerel.lb4.resource.LogWriter;
import com.sollerel.ucs.common.INIProxy;

import java.util.List;

/**
 * プロキシ情報クリア実行クラス
 */
public class ExecProxyClear
    implements ICommandExecutor
{
    /**
     * 実行メソッド
     */
    public void execute(List<String> inCommand)
    {
        INIProxy iniProxy = INIProxy.getInstance();
        iniProxy.setProxyFQDN("");
        iniProxy.setProxyPassword("");
        iniProxy.setProxyPort(0);
        iniProxy.setProxyUserID("");
        iniProxy.save();
        LogWriter.writeInfoMessage(LogResource.getMessage("msgProxy102"));
        // The info log entry is written in every case. Console output and the restart notice
        // appear only when a command list is given, so a caller passing null clears the settings
        // silently.
        if (inCommand != null)
        {
            System.out.println(LogResource.getMessage("msgProxy102"));
            System.out.println();
            CUIUtility.showNeedRestartMessage();
        }
    }

    /**
     * ヘルプメッセージ取得
     */
    public String getHelpMessage()
    {
        return LogResource.getMessage("msgProxyClearHelp");
    }
}
