/*
 * Proxy submenu that reuses the MainCUI loop with edit, clear, show and test commands. It has no
 * nested menus because it uses the class-name constructor, and exit returns to the menu that
 * started it.
 */
package com.sollerel.lb4.config;

import com.sollerel.lb4.resource.LogResource;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProxyCUI extends MainCUI
{
    /**
     * コンストラクタ
     */
    public ProxyCUI()
    {
    	super(ProxyCUI.class.getName());
    }
    
   protected Map<String, ICommandExecutor> initializeCommandMap()
   {
   	Map<String, ICommandExecutor> tmpCommandMap = new LinkedHashMap<String, ICommandExecutor>();
   	tmpCommandMap.put("edit", new ExecProxyEdit());
   	tmpCommandMap.put("clear", new ExecProxyClear());
   	tmpCommandMap.put("show", new ExecProxyShow());
   	tmpCommandMap.put("test", new ExecProxyTest());
    	return tmpCommandMap;
	}
    protected String[] readLine()
    {
        // Passes "Proxy" as the prompt label for this menu's input.
        return CUIUtility.readLineAsMultipleValue("Proxy");
    }

    protected String getHelpMessage()
    {
    	return LogResource.getMessage("msgProxyHelp");
    }
}
