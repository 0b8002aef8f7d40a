/*
 * Step lifecycle states with integer codes. isCloseStatus splits them into finished (Complete,
 * Abort, Canceled) and not finished, and Canceling and Disabled count as not finished.
 */
package com.sollerel.lb4.enums;

/**
 * StepのStatus
 */
public enum StepStatusTypeCode{
	WaitingForTime(100),
	WaitingForStep(110),
	Running(200),
	Canceling(290),
	Complete(300),
	Abort(500),
	Canceled(600),
	Disabled(900);

	private int m_Value = 0;
	public int getValue(){
		return m_Value;
	}
	
	private StepStatusTypeCode(int value) {
		m_Value = value;
	}

	public static StepStatusTypeCode getEnum(int value){
		for(StepStatusTypeCode tmpStepStatusTypeCode : StepStatusTypeCode.values()){
			if (tmpStepStatusTypeCode.getValue() == value){
				return tmpStepStatusTypeCode;
			}
		}
		throw new IllegalArgumentException("Undefined StepStatusTypeCode: " + value);
	}

	//正常/異常終了か？
	public static boolean isCloseStatus(int value){
		// An unknown code throws IllegalArgumentException before the check.
		StepStatusTypeCode tmpStepStatusTypeCode = StepStatusTypeCode.getEnum(value);
		return StepStatusTypeCode.isCloseStatus(tmpStepStatusTypeCode);
	}

	//終了済みか？
	public static boolean isCloseStatus(StepStatusTypeCode value){
		if (value == StepStatusTypeCode.WaitingForTime) {
			return false;
		}
		if (value == StepStatusTypeCode.WaitingForStep) {
			return false;
		}
		if (value == StepStatusTypeCode.Canceling) {
			return false;
		}
		if (value == StepStatusTypeCode.Running) {
			return false;
		}
		if (value == StepStatusTypeCode.Disabled) {
			return false;
		}
		// Reached by Complete, Abort and Canceled, and also by a null argument, which matches none
		// of the checks above.
		return true;
	}
}
