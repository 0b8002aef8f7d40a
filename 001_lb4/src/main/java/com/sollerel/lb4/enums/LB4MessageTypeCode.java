/*
 * Message severity codes 100, 500 and 900, converted back from an int by getEnum.
 */
package com.sollerel.lb4.enums;

/**
 * LB4 stdin/stdout/stderr メッセージ種別コード
 */
public enum LB4MessageTypeCode {
	Information(100),
	Warning(500),
	Error(900);

	private int m_Value = 0;
	public int getValue(){
		return m_Value;
	}

	private LB4MessageTypeCode(int value) {
		m_Value = value;
	}

	public static LB4MessageTypeCode getEnum(int value){
		for(LB4MessageTypeCode tmpLB4MessageTypeCode : LB4MessageTypeCode.values()){
			if (tmpLB4MessageTypeCode.getValue() == value){
				return tmpLB4MessageTypeCode;
			}
		}
		// Any other int, including 0, throws IllegalArgumentException.
		throw new IllegalArgumentException("Undefined LB4MessageTypeCode: " + value);
	}
}
