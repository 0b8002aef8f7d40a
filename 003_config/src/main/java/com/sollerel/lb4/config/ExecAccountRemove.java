/*
 * Deletes one process account entry chosen by priority. It shows the list, stops with a message
 * when the list is empty, and prompts until an existing priority is entered. It then saves the
 * remaining entries and prints and logs the result. The quit marker at the priority prompt
 * abandons the command without changes.
 */
package com.sollerel.lb4.config;

import com.sollerel.lb4.agent.AccountInfo;
import com.sollerel.lb4.agent.INILB4AgentENV;
import com.sollerel.lb4.resource.LogResource;
import com.sollerel.lb4.resource.LogWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Account の削除(設定の削除)を行います。
 *
 */
public class ExecAccountRemove implements ICommandExecutor {

	/**
	 * Account の削除で使用するコマンドです。
	 */
	private static final String CMD_HEADER = "rm";

	/**
	 * オブジェクトを構築します。
	 */
	public ExecAccountRemove(){
	}

	/**
	 * {@inheritDoc}
	 * @see com.sollerel.lb4.config.ICommandExecutor#execute(java.util.List)
	 */
	@Override
	public void execute(List<String> inCommand) {
		try{
			INILB4AgentENV tmpINILB4AgentENV = INILB4AgentENV.getInstance();
			AccountInfo[] tmpAccountInfos = tmpINILB4AgentENV.getProcessAccountInfos();
			// The list is displayed before prompting so the user can see which priorities exist.
			ExecAccountShow.showAccountInfoList(tmpAccountInfos);

			if(tmpAccountInfos.length == 0){
				System.out.println(LogResource.getMessage("msgAccountRemove101"));
				System.out.println();
				return;
			}

			int tmpRemoveTargetPriority;
			AccountInfo tmpTarget = null;
			while(true){
				tmpRemoveTargetPriority = CUIUtility.readNumber(LogResource.getMessage("msgAccountRemove002"), CMD_HEADER, 0, 99999);
				tmpTarget = tmpINILB4AgentENV.getProcessAccountInfoByPriority(tmpRemoveTargetPriority);
				if(tmpTarget != null){
					break;
				}

				System.out.println(LogResource.getMessage("msgAccountRemove102"));
				System.out.println();
			}

			ArrayList<AccountInfo> tmpNewAccountList = new ArrayList<AccountInfo>();
			// Keeps each entry that is not the same object as the one found by priority.
			for(AccountInfo tmpAccountInfo : tmpINILB4AgentENV.getProcessAccountInfos()){
				if(tmpTarget != tmpAccountInfo){
					tmpNewAccountList.add(tmpAccountInfo);
				}
			}

			// Settings are reloaded before the filtered array replaces the stored list and is
			// saved.
			tmpINILB4AgentENV.refresh();
			tmpINILB4AgentENV.setProcessAccountInfos(tmpNewAccountList.toArray(new AccountInfo[0]));
			tmpINILB4AgentENV.save();

			String tmpMessage = LogResource.getMessage("msgAccountRemove003");
			System.out.println(tmpMessage);
			System.out.println();
			LogWriter.writeInfoMessage(tmpMessage);

			CUIUtility.showNeedRestartMessage();
		}catch(QuitFlagException qe){}
	}

	/**
	 * {@inheritDoc}
	 * @see com.sollerel.lb4.config.ICommandExecutor#getHelpMessage()
	 */
	@Override
	public String getHelpMessage() {
		return LogResource.getMessage("msgAccountRemoveHelp");
	}

}
