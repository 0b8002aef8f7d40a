package com.sollerel.lb4.agent;

import java.util.ArrayList;

/**
 * プロセスコールクラス (Bash利用版)
 */
public class LB4ProcessCallBash extends LB4ProcessCallBase {

	/**
	 * @param inModulePath 実行ファイルパス
	 * @param inArguments 実行時引数
	 */
	public LB4ProcessCallBash(String inModulePath, String inArguments) {
		super(inModulePath, inArguments, null);
	}

	/* (Non Javadoc)
	 * @see com.sollerel.lb4.agent.LB4ProcessCallBase#getCommandStrings()
	 */
	@Override
	protected String[] getCommandStrings() {
		// Path and arguments reach bash as one -c string, so bash applies its own quoting,
		// splitting and expansion to them.
		ArrayList<String> tmpResult = new ArrayList<String>();

		// bashで実行を行う
		tmpResult.add("bash");
		// インラインコマンド実行のbash指定
		tmpResult.add("-c");
		// 実行ファイルパスと実行時引数の連結
		tmpResult.add(getModulePath() + " " + getArguments());

		return tmpResult.toArray(new String[tmpResult.size()]);
	}
}
