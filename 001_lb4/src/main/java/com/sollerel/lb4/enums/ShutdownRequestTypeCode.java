/*
 * Shutdown request kinds with integer codes; getEnum maps a code back and throws
 * IllegalArgumentException for any code not listed.
 */
package com.sollerel.lb4.enums;

public enum ShutdownRequestTypeCode {
    None(100),
    Shutdown(200),
    Restart(300),
    StopLB4Agent(900);

    ShutdownRequestTypeCode(int inValue){
        // Field initializers run before this body, so the 0 default is always overwritten with the
        // constant's code.
        m_Value = inValue;
    }

    private int m_Value = 0;
    public int getValue(){
        return m_Value;
    }

    public static ShutdownRequestTypeCode getEnum(int value){
        for(ShutdownRequestTypeCode tmpShutdownRequestTypeCode : ShutdownRequestTypeCode.values()){
            if (tmpShutdownRequestTypeCode.getValue() == value){
                return tmpShutdownRequestTypeCode;
            }
        }
        throw new IllegalArgumentException("Undefined ShutdownRequestTypeCode: " + value);
    }
}
