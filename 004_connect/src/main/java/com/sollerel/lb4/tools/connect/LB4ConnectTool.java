/*
 * Runs a command-line connection check: it loads the agent environment settings, calls the Hello
 * REST API once, prints a localized result message and ends the process with a status code, which
 * is 0 on success, 8 for invalid settings, 1 for an IOException and 16 for any other exception.
 */
package com.sollerel.lb4.tools.connect;

import com.sollerel.lb4.resource.LogResource;
import com.sollerel.lb4.rest.lb4api.LB4APICall_Hello;
import com.sollerel.ucs.common.INIAgentENV;

import java.io.IOException;

/**
 * Little BigマネージャClient接続テストツール
 *
 *
 */
public class LB4ConnectTool {

	/**
	 * 
	 * LB4 Tools（接続テスト）実行
	 * 
	 * @param args
	 *            ツール引数（任意）
	 */
	public static void main(String[] args) {
		// 環境設定取得
		INIAgentENV tmpINIAgentENV = INIAgentENV.getInstance();
		// A failed hello() is reported through an exception, so the catch blocks below choose the
		// message and exit code.
		try {
			// 設定ファイル無し
			if (!tmpINIAgentENV.isValid()) {
				System.out.println(LogResource.getMessage("msgLB4ConnectTool001"));
				// 8：設定エラー
				System.exit(8);
			}

			// [REST API Call] Hello
			LB4APICall_Hello lb4HelloCall = new LB4APICall_Hello();
			// ヘルロー実行
			lb4HelloCall.hello();

			// OK
			System.out.println(LogResource.getMessage("msgLB4ConnectTool201", tmpINIAgentENV.getWebGateFQDN()));

			System.exit(0);
		// 接続エラー例外
		} catch (IOException e) {
			// The message names the configured WebGate FQDN so the user sees which host failed,
			// and the exception detail goes to stderr.
			System.out.println(LogResource.getMessage("msgLB4ConnectTool901", tmpINIAgentENV.getWebGateFQDN()));
			System.err.println(LogResource.getExceptionMessage(e));
			System.exit(1);
		// その他
		} catch (Exception e) {
			// This catch comes after the IOException one, so connection failures keep their own
			// code 1.
			System.out.println(LogResource.getMessage("msgLB4ConnectTool991", LogResource.getExceptionMessage(e)));
			// 16：その他エラー
			System.exit(16);
		}

	}
}
