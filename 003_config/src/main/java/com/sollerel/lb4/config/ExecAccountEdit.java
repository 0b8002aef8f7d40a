/*
 * Edits one process account entry chosen by its priority. The current list is shown first, and the
 * command ends if the list is empty. Otherwise each field is prompted in turn with its current
 * value in the message, and the same checks as when adding apply. The chosen AccountInfo is
 * changed in place, then the array read at the start, which holds that object, is written back
 * after refresh and saved. The quit marker at any prompt abandons the edit before anything is
 * written.
 */
package com.sollerel.lb4.config;

import com.sollerel.bridge.common.CheckMethod;
import com.sollerel.lb4.agent.AccountInfo;
import com.sollerel.lb4.agent.INILB4AgentENV;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.lb4.resource.LogResource;
import com.sollerel.lb4.resource.LogWriter;

import java.util.List;

public class ExecAccountEdit implements ICommandExecutor {
	private static final String CMD_HEADER = "edit";

	public ExecAccountEdit(){
	}

	@Override
	public void execute(List<String> inCommand) {
		try{
			INILB4AgentENV tmpINILB4AgentENV = INILB4AgentENV.getInstance();
			AccountInfo[] tmpAccountInfos = tmpINILB4AgentENV.getProcessAccountInfos();
			ExecAccountShow.showAccountInfoList(tmpAccountInfos);

			if(tmpAccountInfos.length == 0){
				System.out.println(LogResource.getMessage("msgAccountEdit101"));
				System.out.println();
				return;
			}

			int tmpEditTargetPriority;
			AccountInfo tmpTarget = null;
			while(true){
				tmpEditTargetPriority = CUIUtility.readNumber(LogResource.getMessage("msgAccountEdit001"), CMD_HEADER, 0, 99999);
				// A null result means no entry has that priority, so the prompt repeats.
				tmpTarget = tmpINILB4AgentENV.getProcessAccountInfoByPriority(tmpEditTargetPriority);
				if(tmpTarget != null){
					break;
				}

				System.out.println(LogResource.getMessage("msgAccountEdit002"));
				System.out.println();
			}

			int tmpPriority = tmpTarget.getPriority();
			String tmpAccount = tmpTarget.getAccount();
			boolean tmpLoadProfile = tmpTarget.getLoadProfile();
			String tmpTaskCDPattern = tmpTarget.getTaskCDPattern();

			while(true){
				tmpPriority = CUIUtility.readNumber(LogResource.getMessage("msgAccountEdit012", String.valueOf(tmpPriority)), CMD_HEADER, 0, 99999);
				// Keeping the entry's own priority is allowed; any other value must not already
				// belong to another entry.
				if(tmpPriority == tmpTarget.getPriority()){
					break;
				}
				AccountInfo tmpAccountInfo = tmpINILB4AgentENV.getProcessAccountInfoByPriority(tmpPriority);
				if(tmpAccountInfo == null){
					break;
				}

				System.out.println(LogResource.getMessage("msgAccountEdit013"));
				System.out.println();
			}

			while(true){
				tmpAccount = CUIUtility.readLineAsSingleValue(LogResource.getMessage("msgAccountEdit022", tmpAccount), CMD_HEADER, false, true);
				if(LB4Environments.existsAccount(tmpAccount) == false){
					System.out.println(LogResource.getMessage("msgAccountEdit023", tmpAccount));
					System.out.println();
					continue;
				}
				break;
			}

			// The current flag is shown as yes or no to match the accepted answers.
			tmpLoadProfile = CUIUtility.readYesNO(LogResource.getMessage("msgAccountEdit032", CUIUtility.getYesNo(tmpLoadProfile)), CMD_HEADER);

			while(true){
				tmpTaskCDPattern = CUIUtility.readLineAsSingleValue(LogResource.getMessage("msgAccountEdit042", tmpTaskCDPattern), CMD_HEADER, true, true);
				if(CheckMethod.isValidRegularExpression(tmpTaskCDPattern)){
					break;
				}
				System.out.println(LogResource.getMessage("msgAccountEdit043"));
				System.out.println();
			}

			// Fields are set only after all prompts succeed, so quitting midway leaves the target
			// unchanged.
			tmpTarget.setPriority(tmpPriority);
			tmpTarget.setAccount(tmpAccount);
			tmpTarget.setLoadProfile(tmpLoadProfile);
			tmpTarget.setTaskCDPattern(tmpTaskCDPattern);

			tmpINILB4AgentENV.refresh();
			// Passes the array read before the prompts, so this array replaces the list loaded by
			// refresh.
			tmpINILB4AgentENV.setProcessAccountInfos(tmpAccountInfos);
			tmpINILB4AgentENV.save();

			String tmpMessage = LogResource.getMessage("msgAccountEdit102");
			System.out.println(tmpMessage);
			System.out.println();
			LogWriter.writeInfoMessage(tmpMessage);

			CUIUtility.showNeedRestartMessage();
		}catch(QuitFlagException qe){}
	}

	@Override
	public String getHelpMessage() {
		return LogResource.getMessage("msgAccountEditHelp");
	}
}
