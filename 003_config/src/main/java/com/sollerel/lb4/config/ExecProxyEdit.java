/*
 * First shows the current values, then prompts for proxy host, port, user and password, sets each
 * on the shared INIProxy instance and saves. A null command list marks an internal call: the
 * result message is skipped, and a QuitFlagException is passed on to the caller instead of being
 * absorbed.
 */
package com.sollerel.lb4.config;

import com.sollerel.lb4.resource.LogResource;
import com.sollerel.lb4.resource.LogWriter;
import com.sollerel.ucs.common.INIProxy;

import java.util.List;

/**
 * プロキシ情報編集実行クラス
 */
public class ExecProxyEdit
    implements ICommandExecutor
{
    private static final String CMD_HEADER = "edit";

    /**
     * Prompt label for every read; it defaults to "edit" and can be replaced through setPrompt.
     */
    private String m_Prompt;

    /**
     * コンストラクタ
     */
	public ExecProxyEdit()
	{
		m_Prompt = CMD_HEADER;
	}

	public void setPrompt(String inPrompt)
	{
        m_Prompt = inPrompt;
	}

    /**
     * 実行メソッド
     */
    public void execute(List<String> inCommand)
    {
        try
        {
            new ExecProxyShow().execute(null);
            INIProxy iniProxy = INIProxy.getInstance();
            iniProxy.setProxyFQDN(CUIUtility.readLineAsSingleValue(LogResource.getMessage("msgProxy103"), m_Prompt, false, true));

            iniProxy.setProxyPort(CUIUtility.readPortNumber(LogResource.getMessage("msgProxy104"), m_Prompt));

            iniProxy.setProxyUserID(CUIUtility.readLineAsSingleValue(LogResource.getMessage("msgProxy105"), m_Prompt, true, true));

            iniProxy.setProxyPassword(CUIUtility.readPassword(LogResource.getMessage("msgProxy106"), m_Prompt, true));

            // The save runs only after all four reads return, so a QuitFlagException raised
            // earlier in the block skips it.
            iniProxy.save();
            LogWriter.writeInfo("msgProxy101");
            if (inCommand != null)
            {
                System.out.println(LogResource.getMessage("msgProxy101"));
                System.out.println();
                CUIUtility.showNeedRestartMessage();
            }
        }
        catch (QuitFlagException qfe) {
            // For a user-entered command the cancel ends here silently; an internal caller gets a
            // new QuitFlagException to handle.
            if (inCommand == null) {
                throw new QuitFlagException();
            }
        }
    }

    /**
     * ヘルプメッセージ取得
     */
    public String getHelpMessage()
    {
    	return LogResource.getMessage("msgProxyEditHelp");
    }
}
