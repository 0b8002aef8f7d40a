/*
 * Numeric codes for the messages exchanged over stdin, stdout and stderr, grouped by phase: 1000
 * for step start, the 2000s for module and data download and unzip, the 4000s for the process run
 * and cancel, the 5000s for result zip and upload, and the 9000s for final outcomes. Each Start
 * code has an End code 90 higher in the same hundred, e.g. DataDownloadStart 2400 and
 * DataDownloadEnd 2490.
 */
package com.sollerel.lb4.enums;

/**
 * LB4 stdin/stdout/stderr メッセージコード
 */
public enum LB4MessageCD {

	//step start
	StepStart(1000),
	//パブリックモジュールのダウンロード
	PublicModuleDownloadStart(2000),
	PublicModuleDownloadEnd(2090),
	//パブリックモジュールのZIP解凍
	PublicModuleUnZIPStart(2100),
	PublicModuleUnZIPEnd(2190),
	//プライベートモジュールのダウンロード
	PrivateModuleDownloadStart(2200),
	PrivateModuleDownloadEnd(2290),
	//プライベートモジュールのZIP解凍
	PrivateModuleUnZIPStart(2300),
	PrivateModuleUnZIPEnd(2390),
	//必要データファイルのダウンロード
	DataDownloadStart(2400),
	DataDownloadEnd(2490),
	//必要データファイルのZIP解凍
	DataUnZIPStart(2500),
	DataUnZIPEnd(2590),

	//STEP処理開始
	ProcessStart(4000),
	//キャンセル
	ProcessCancelRequest(4800),
	ProcessKillStart(4805),
	ProcessKillComplete(4810),
	ProcessKillWarning(4815),
	ProcessKillError(4820),
	ProcessEnd(4900),

	//処理結果(出力ファイル)のZIP圧縮
	DataZIPStart(5000),
	DataZIPEnd(5090),
	//処理結果（出力ファイル)の保存
	DataUploadStart(5100),
	DataUploadEnd(5190),

	//STEP処理正常終了
	StepComplete(9000),
	//STEP処理キャンセル
	StepCanceled(9100),
	StepCancelFailed(9110),
	//戻り値異常
	StepError_ReturnCD(9200),

	//標準出力/標準エラーの出力データ
	StepError_StandardErrorOutputMessage(9300),
	StepError_StandardOutputMessage(9310),
	StepError_DataOverflow(9400),

	//LB4停止要求
	ShutdownRequest(9700),
	RejectShutdownRequest(9710),

    StepError_Environment(9800),

    //異常
	StepError_Exception(9900);

	private int m_Value = 0;

	public int getValue(){
		return m_Value;
	}

	private LB4MessageCD(int value) {
		m_Value = value;
	}

	public static LB4MessageCD getEnum(int value){
		for(LB4MessageCD tmpLB4MessageCD : LB4MessageCD.values()){
			if (tmpLB4MessageCD.getValue() == value){
				return tmpLB4MessageCD;
			}
		}
		// Unlike ConsoleEncodingTypeCode, an unknown code throws here instead of returning null,
		// so callers can't test membership through getEnum.
		throw new IllegalArgumentException("Undefined LB4MessageCD: " + value);
	}
}
