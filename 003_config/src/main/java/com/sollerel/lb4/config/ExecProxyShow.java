/*
 * Prints the proxy host, port and user ID as one message block, with a fixed mask always shown in
 * place of the password. ExecProxyEdit calls it with null before its prompts, and the argument is
 * never read.
 */
package com.sollerel.lb4.config;

import com.sollerel.lb4.resource.LogResource;
import com.sollerel.ucs.common.INIProxy;

import java.util.List;

/**
 * プロキシ情報表示実行クラス
 */
public class ExecProxyShow
    implements ICommandExecutor
{
    /**
     * INIファイル管理クラス
     */
    private INIProxy m_INIProxy = INIProxy.getInstance();

    /**
     * 実行メソッド
     */
    public void execute(List<String> command)
    {
        // The instance is fetched once, when this object is built, so refresh is called on every
        // run before the getters are read.
        this.m_INIProxy.refresh();

        StringBuffer sb = new StringBuffer();
        sb.append(LogResource.getMessage("msgProxyShow00"));
        sb.append(LogResource.getMessage("msgProxyShow01", this.m_INIProxy.getProxyFQDN()));
        // The int port is converted with String.valueOf to serve as the message argument.
        sb.append(LogResource.getMessage("msgProxyShow02", String.valueOf(this.m_INIProxy.getProxyPort())));
        sb.append(LogResource.getMessage("msgProxyShow03", this.m_INIProxy.getProxyUserID()));
        sb.append(LogResource.getMessage("msgProxyShow04", "********"));
        System.out.println(sb.toString());
    }

    /**
     * ヘルプメッセージ取得
     */
    public String getHelpMessage()
    {
        return LogResource.getMessage("msgProxyShowHelp");
    }
}
