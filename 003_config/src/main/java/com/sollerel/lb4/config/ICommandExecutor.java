package com.sollerel.lb4.config;

import java.util.List;

/**
 * コマンド実行クラスが実装するインタフェース
 */
public interface ICommandExecutor
{
    /**
     * コマンド実行メソッド
     *
     * @param inCommand 入力コマンド
     */
    public void execute(List<String> inCommand);

    /**
     * ヘルプメッセージ取得メソッド
     *
     * @return ヘルプメッセージ
     */
    public String getHelpMessage();
}
