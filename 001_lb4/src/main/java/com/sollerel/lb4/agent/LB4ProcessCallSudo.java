/*
 * Runs the module as another account through sudo. The vector is sudo, -u, the account name, then
 * -i when the account's load-profile flag is set or -s otherwise, then the module path. If the
 * argument string is null or empty nothing more is added; otherwise the pieces
 * StringUtil.getSeparatedStrings returns for that string and a space separator follow.
 */
package com.sollerel.lb4.agent;

import com.sollerel.lb4.util.StringUtil;

import java.util.ArrayList;

/**
 * プロセスコールクラス (sudo利用版)
 */
public class LB4ProcessCallSudo extends LB4ProcessCallBase {

	/**
	 * コンストラクタ
	 * @param inModulePath 実行モジュール
	 * @param inArguments 引数
	 * @param inAccountInfo 実行ユーザアカウント
	 */
	public LB4ProcessCallSudo(String inModulePath, String inArguments, AccountInfo inAccountInfo) {
		super(inModulePath, inArguments, inAccountInfo);
	}

	/* (non Javadoc)
	 * @see com.sollerel.lb4.agent.LB4ProcessCallBase#getCommandStrings()
	 */
	@Override
	protected String[] getCommandStrings() {
		ArrayList<String> tmpResult = new ArrayList<String>();

		tmpResult.add("sudo");
		tmpResult.add("-u");
		tmpResult.add(getAccountInfo().getAccount());
		if (getAccountInfo().getLoadProfile()) {
			tmpResult.add("-i");
		}
		else {
			tmpResult.add("-s");
		}
		tmpResult.add(getModulePath());

		if (StringUtil.isNullOrEmpty(getArguments())) {
			return tmpResult.toArray(new String[0]);
		}
		else {
			tmpResult.addAll(StringUtil.getSeparatedStrings(getArguments(), " "));
			return tmpResult.toArray(new String[tmpResult.size()]);
		}
	}
}
