/*
 * Unchecked marker signalling cancellation; ExecProxyEdit catches it and may rethrow.
 */
package com.sollerel.lb4.config;

/**
 * キャンセル実行時にスローする例外クラス
 */
public class QuitFlagException extends RuntimeException
{
  private static final long serialVersionUID = 1L;
}
