/*
 * Supplies the Directory prompt to the MainCUI command loop: two subcommand executors, edit and
 * show, keyed by name, input lines read under a "Directory" prompt, and help text from the message
 * resources.
 */
package com.sollerel.lb4.config;

import com.sollerel.lb4.resource.LogResource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Directory コマンド群の CUI(Character User Interface)の実装クラスです。
 *
 */
public class DirectoryCUI extends MainCUI {

	/**
	 * オブジェクトを構築します。
	 */
	public DirectoryCUI(){
		super(DirectoryCUI.class.getName());
	}

	@Override
	protected Map<String, ICommandExecutor> initializeCommandMap() {
		// Insertion order is kept, so edit precedes show.
		Map<String, ICommandExecutor> tmpMap = new LinkedHashMap<String, ICommandExecutor>();

		tmpMap.put("edit", new ExecDirectoryEdit());
		tmpMap.put("show", new ExecDirectoryShow());

		return tmpMap;
	}

	@Override
	protected String[] readLine() {
		return CUIUtility.readLineAsMultipleValue("Directory");
	}

	@Override
	protected String getHelpMessage() {
		return LogResource.getMessage("msgDirectoryHelp");
	}
}
