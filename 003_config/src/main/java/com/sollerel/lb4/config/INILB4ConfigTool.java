/*
 * Reads the maximum input command length from LB4ConfigTool.ini in the INI folder, once, when the
 * single shared instance is first created, and serves it afterwards. No other method reloads the
 * file, so later edits to it are not seen by this instance.
 */
package com.sollerel.lb4.config;

import com.sollerel.bridge.common.INIFile;
import com.sollerel.lb4.resource.LB4Environments;

/**
 * INIファイル(LB4ConfigTool.ini)の入力コマンド最大長パラメータを管理するクラス
 */
public class INILB4ConfigTool
{
	private INIFile m_INIFile;
    /**
     * プロパティ：ファイル名
     */
    private static final String FILE_NAME = "LB4ConfigTool.ini";
    /**
     * プロパティ：ファイルパス
     */
    private static final String FILE_PATH = LB4Environments.getINIFileFolderPath();

    /**
     * Key of the record read in doLoad.
     */
    private static final String INPUTCOMMAND_MAXLENGTH = "InputCommandMaxLength";

    private static INILB4ConfigTool s_INILB4ConfigTool = null;

    /**
     * プロパティ：入力コマンド最大長
     */
    private int m_InputCommandMaxLength;

    /**
     * インスタンス生成メソッド
     *
     * @return INILB4ConfigTool インスタンス
     */
    public static INILB4ConfigTool getInstance()
    {
        // Double-checked creation: the unlocked test skips locking once the instance exists, and
        // the second test inside the class lock stops two threads from both constructing it.
        if (s_INILB4ConfigTool == null)
        {
            synchronized (INILB4ConfigTool.class)
            {
                if (s_INILB4ConfigTool == null)
                    s_INILB4ConfigTool = new INILB4ConfigTool();
            }
        }
        return s_INILB4ConfigTool;
    }

    /**
     * コンストラクタ
     */
    private INILB4ConfigTool()
    {
    	// 1024 is the value held before loading, and it is also passed to getIntSingleValue in
    	// doLoad.
    	m_InputCommandMaxLength = 1024;
        m_INIFile = new INIFile(FILE_PATH, FILE_NAME, false);
        doLoad();
    }

    /**
     * 設定ファイル読み込みメソッド
     */
    private void doLoad()
    {
        m_InputCommandMaxLength = this.m_INIFile.getINIRecord(INPUTCOMMAND_MAXLENGTH).getIntSingleValue(1024);
    }

    /**
     * 入力コマンド最大長取得メソッド
     *
     * @return 入力コマンド最大長
     */
    public int getInputCommandMaxLength()
    {
        return m_InputCommandMaxLength;
    }
}
