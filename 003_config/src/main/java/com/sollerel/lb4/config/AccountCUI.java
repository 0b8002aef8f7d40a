/*
 * Wires the Account prompt into the shared MainCUI command loop: it supplies four subcommand
 * executors keyed by name, reads each input line under an "Account" prompt, and returns the help
 * text from the message resources.
 */
package com.sollerel.lb4.config;

import com.sollerel.lb4.resource.LogResource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Account コマンド群の CUI(Character User Interface)の実装クラスです。
 *
 */
public class AccountCUI extends MainCUI {

	/**
	 * オブジェクトを構築します。
	 */
	public AccountCUI(){
		super(AccountCUI.class.getName());
	}

	@Override
	protected Map<String, ICommandExecutor> initializeCommandMap() {
		// A LinkedHashMap keeps the keys in the order they are put.
		Map<String, ICommandExecutor> tmpMap = new LinkedHashMap<String, ICommandExecutor>();

		tmpMap.put("add", new ExecAccountAdd());
		tmpMap.put("show", new ExecAccountShow());
		tmpMap.put("rm", new ExecAccountRemove());
		tmpMap.put("edit", new ExecAccountEdit());

		return tmpMap;
	}

	@Override
	protected String[] readLine() {
		return CUIUtility.readLineAsMultipleValue("Account");
	}

	@Override
	protected String getHelpMessage() {
		return LogResource.getMessage("msgAccountHelp");
	}

}
