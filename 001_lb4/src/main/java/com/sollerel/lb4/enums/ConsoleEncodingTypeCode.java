/*
 * Maps console encoding names to fixed integer codes (Default 100, UTF8 200, Unicode 300, ShiftJIS
 * 400) and back. The two getEnum lookups return null when nothing matches. parse builds on them
 * and turns that null into an LB4UserException, while isEnum only reports whether the lookup found
 * a constant.
 */
package com.sollerel.lb4.enums;

import com.sollerel.lb4.common.LB4UserException;
import com.sollerel.lb4.util.StringUtil;

public enum ConsoleEncodingTypeCode {
    Default(100),
    UTF8(200),
    Unicode(300),
    ShiftJIS(400);

    private int m_Value;

    public int getValue(){
        return m_Value;
    }
	
	private ConsoleEncodingTypeCode(int value) {
		this.m_Value = value;
    }

    public static ConsoleEncodingTypeCode getEnum(String value) {
        // A null name throws NullPointerException here rather than returning null.
        String tmpValue = value.toLowerCase();
        for(ConsoleEncodingTypeCode tmpEnum : ConsoleEncodingTypeCode.values()) {
            // Matches against the lowercased constant name, so "utf8" and "Utf8" both give UTF8,
            // but "UTF-8" or "shift_jis" give null.
            if (String.valueOf(tmpEnum).toLowerCase().compareTo(tmpValue) == 0) {
                return tmpEnum;
            }
        }
        // Null marks an unknown name, as in the int lookup below. parse(String) and
        // isEnum(String) rely on this null.
        return null;
    }

    public static ConsoleEncodingTypeCode getEnum(int value) {
        for(ConsoleEncodingTypeCode tmpEnum : ConsoleEncodingTypeCode.values()) {
            if (tmpEnum.getValue() == value) {
                return tmpEnum;
            }
        }
        return null;
    }

    public static ConsoleEncodingTypeCode parse(int value) {
        ConsoleEncodingTypeCode tmpResult = getEnum(value);
        if (tmpResult == null){
            // StringUtil.format gets the enum's simple class name and the rejected value, e.g.
            // 999, as its two arguments.
            throw new LB4UserException(StringUtil.format("Invalid enum({0}) value. {1}"
                , ConsoleEncodingTypeCode.class.getSimpleName(), value));
        } else {
            return tmpResult;
        }
    }

    public static ConsoleEncodingTypeCode parse(String value) {
        ConsoleEncodingTypeCode tmpResult = getEnum(value);
        if (tmpResult == null){
            throw new LB4UserException(StringUtil.format("Invalid enum({0}) value. {1}"
                , ConsoleEncodingTypeCode.class.getSimpleName(), value));
        } else {
            return tmpResult;
        }
    }

    public static boolean isEnum(int value){
        if (ConsoleEncodingTypeCode.getEnum(value) == null){
            return false;
        } else {
            return true;
        }
    }

    public static boolean isEnum(String value){
        if (ConsoleEncodingTypeCode.getEnum(value) == null){
            return false;
        } else {
            return true;
        }
    }
}
