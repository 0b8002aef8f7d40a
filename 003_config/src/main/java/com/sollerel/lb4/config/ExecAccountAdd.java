/*
 * Adds one process account entry through a fixed sequence of prompts. It asks for a priority from
 * 0 to 99999 that no current entry uses, an account name that LB4Environments reports as existing,
 * a yes/no profile flag, and a task code pattern that may be empty but must be a valid regular
 * expression. Typing the quit marker at any prompt throws QuitFlagException, which is caught here,
 * so nothing is saved. On completion the settings are reloaded, the new entry is appended and
 * saved, and the result is printed and logged.
 */
package com.sollerel.lb4.config;

import com.sollerel.bridge.common.CheckMethod;
import com.sollerel.lb4.agent.AccountInfo;
import com.sollerel.lb4.agent.INILB4AgentENV;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.lb4.resource.LogResource;
import com.sollerel.lb4.resource.LogWriter;

import java.util.Arrays;
import java.util.List;

/**
 * Account の追加を行います。
 *
 */
public class ExecAccountAdd implements ICommandExecutor {

	/**
	 * Account の追加で使用するコマンドです。
	 */
	private static final String CMD_HEADER = "add";

	/**
	 * オブジェクトを構築します。
	 */
	public ExecAccountAdd(){
	}

	/**
	 * {@inheritDoc}
	 * @see com.sollerel.lb4.config.ICommandExecutor#execute(java.util.List)
	 */
	@Override
	public void execute(List<String> inCommand) {
		try{
			int tmpPriority = 0;
			String tmpAccount = null;
			boolean tmpUseProfile = true;
			String tmpTaskCDPattern = null;

			INILB4AgentENV tmpINILB4AgentENV = INILB4AgentENV.getInstance();

			// 既存の優先度と重複しない値が入力されるまで繰り返す
			priorityLoop:
			while(true){
				tmpPriority = CUIUtility.readNumber(LogResource.getMessage("msgAccountAdd005"), CMD_HEADER, 0, 99999);
				// The duplicate check runs against the entries held before refresh is called
				// below.
				for(AccountInfo tmpAccountInfo : tmpINILB4AgentENV.getProcessAccountInfos()){
					if(tmpPriority == tmpAccountInfo.getPriority()){
						System.out.println(LogResource.getMessage("msgAccountAdd102"));
						System.out.println();
						continue priorityLoop;
					}
				}
				break;
			}
			while(true){
				tmpAccount = CUIUtility.readLineAsSingleValue(LogResource.getMessage("msgAccountAdd001"), CMD_HEADER, false, true);
				if(LB4Environments.existsAccount(tmpAccount) == false){
					System.out.println(LogResource.getMessage("msgAccountAdd100"));
					System.out.println();
					continue;
				}
				break;
			}
			tmpUseProfile = CUIUtility.readYesNO(LogResource.getMessage("msgAccountAdd002"), CMD_HEADER);
			while(true){
				tmpTaskCDPattern = CUIUtility.readLineAsSingleValue(LogResource.getMessage("msgAccountAdd003"), CMD_HEADER, true, true);
				if(CheckMethod.isValidRegularExpression(tmpTaskCDPattern) == false){
					System.out.println(LogResource.getMessage("msgAccountAdd101"));
					System.out.println();
					continue;
				}
				break;
			}

			// Reloads before appending, so the saved array is built from the stored settings
			// rather than from the copy read at the start.
			tmpINILB4AgentENV.refresh();
			// Copies into an array one slot longer; the new entry fills the last slot, at the old
			// length as index.
			AccountInfo[] tmpAccounts = Arrays.copyOf(tmpINILB4AgentENV.getProcessAccountInfos(), tmpINILB4AgentENV.getProcessAccountInfos().length + 1);
			tmpAccounts[tmpINILB4AgentENV.getProcessAccountInfos().length] = new AccountInfo(tmpAccount, tmpUseProfile, tmpTaskCDPattern, tmpPriority);
			tmpINILB4AgentENV.setProcessAccountInfos(tmpAccounts);
			tmpINILB4AgentENV.save();
			String tmpMessage = LogResource.getMessage("msgAccountAdd004");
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
		return LogResource.getMessage("msgAccountAddHelp");
	}

}
