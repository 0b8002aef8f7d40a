/*
 * Holds one account's settings: name, profile-load flag, task code pattern and priority. An
 * instance is built either from explicit values or from a CSV record read by position.
 * getCSVString writes the four values back in the same positions the CSV constructor reads them.
 */
package com.sollerel.lb4.agent;

import com.sollerel.bridge.common.CSV;

/**
 * <p>タイトル: AccountInfo</p>
 * <p>説明: アカウント情報クラス</p>
 */
public class AccountInfo{
	/* === 内部変数 === */
	/** アカウント名 */
	private String m_Account;
	public String getAccount(){return m_Account;}
	public void setAccount(String value){m_Account = value;}
	
	/** プロファイル読み込みフラグ */
	private boolean m_LoadProfile;
	public boolean getLoadProfile(){return m_LoadProfile;}
	public void setLoadProfile(boolean value){m_LoadProfile = value;}
	
	/** TaskCDマッチングパターン */
	private String m_TaskCDPattern;
	public String getTaskCDPattern(){return m_TaskCDPattern;}
	public void setTaskCDPattern(String value){m_TaskCDPattern = value;}
	
	/** アカウントの優先度 */
	private int m_Priority;
	public int getPriority(){return m_Priority;}
	public void setPriority(int value){m_Priority = value;}
	
	/* ==============================
	 * コンストラクタ
	 * ============================== */
	public AccountInfo(String inAccount, boolean inLoadProfile, String inTaskCDPattern, int inPriority){
		m_Account = inAccount;
		m_LoadProfile = inLoadProfile;
		m_TaskCDPattern = inTaskCDPattern;
		m_Priority = inPriority;
	}
	/**
	 * Reads the items by position, and each missing trailing item gets a default: an empty name,
	 * false, an empty pattern, and priority 10. For example, a record holding only "acct" and
	 * "true" yields pattern "" and priority 10.
	 */
	public AccountInfo(CSV inCSV){
		if(inCSV.getItemList().size() == 0){
			m_Account = "";
		}else{
			m_Account = inCSV.getItemList().get(0);
		}
		if(inCSV.getItemList().size() < 2){
			m_LoadProfile = false;
		}else{
			// Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
			// including an empty item, gives false.
			m_LoadProfile = Boolean.parseBoolean(inCSV.getItemList().get(1));
		}
		if(inCSV.getItemList().size() < 3){
			m_TaskCDPattern = "";
		}else{
			m_TaskCDPattern = inCSV.getItemList().get(2);
		}
		if(inCSV.getItemList().size() < 4){
			//  優先度の既定値
			m_Priority = 10;
		}else{
			// Integer.parseInt throws NumberFormatException on non-numeric text, and that
			// exception propagates out of this constructor.
			m_Priority = Integer.parseInt(inCSV.getItemList().get(3));
		}
	}
	
	/* ==============================
	 * CSV文字列の取得
	 * ============================== */
	public String getCSVString(){
		// The items go in the same order the CSV constructor reads them (account, flag, pattern,
		// priority), so the two must be changed together.
		CSV tmpResult = new CSV(0);
		tmpResult.getItemList().add(m_Account);
		tmpResult.getItemList().add(String.valueOf(m_LoadProfile));
		tmpResult.getItemList().add(m_TaskCDPattern);
		tmpResult.getItemList().add(String.valueOf(m_Priority));
		//> 結果格納＆戻り地
		return tmpResult.getCSVString();
	}
}
