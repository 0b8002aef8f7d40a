/*
 * Prints the process account settings as a table; the edit and remove commands also call
 * showAccountInfoList to display the list before their prompts.
 */
package com.sollerel.lb4.config;

import com.sollerel.lb4.agent.AccountInfo;
import com.sollerel.lb4.agent.INILB4AgentENV;
import com.sollerel.lb4.resource.LogResource;

import java.util.List;

public class ExecAccountShow implements ICommandExecutor {

	public ExecAccountShow(){
	}

	@Override
	public void execute(List<String> inCommand) {
		INILB4AgentENV tmpINILB4AgentENV = INILB4AgentENV.getInstance();
		// Reloads the settings so the table shows what is currently stored.
		tmpINILB4AgentENV.refresh();

		ExecAccountShow.showAccountInfoList(tmpINILB4AgentENV.getProcessAccountInfos());
	}

	public static void showAccountInfoList(AccountInfo[] inAccountInfos){
		CUIListViewer tmpCUIListViewer = new CUIListViewer("Priority", "Account", "LoadProfile", "TaskCDPattern");

		for(AccountInfo tmpAccountInfo : inAccountInfos){
			// The profile flag is printed as true or false, and a null account or pattern appears
			// as an empty cell.
			tmpCUIListViewer.addLine(String.valueOf(tmpAccountInfo.getPriority()), tmpAccountInfo.getAccount(), String.valueOf(tmpAccountInfo.getLoadProfile()), tmpAccountInfo.getTaskCDPattern());
		}
		System.out.println("Current Setting");
		tmpCUIListViewer.show();
	}

	@Override
	public String getHelpMessage() {
		return LogResource.getMessage("msgAccountShowHelp");

	}
}
