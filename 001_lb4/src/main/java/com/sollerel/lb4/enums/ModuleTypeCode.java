/*
 * Module kinds with integer codes, plus isLibraryModule, which treats only Public and Private as
 * library modules.
 */
package com.sollerel.lb4.enums;

/**
 * モジュール種別 Enum
 */
public enum ModuleTypeCode{
	Public(100),
	Private(200),
	Script(700),
	LocalFile(900);

	private int m_Value = 0;
	public int getValue(){
		return m_Value;
	}
	
	private ModuleTypeCode(int value) {
		m_Value = value;
	}

	public static ModuleTypeCode getEnum(int value){
		for(ModuleTypeCode tmpModuleTypeCode : ModuleTypeCode.values()){
			if (tmpModuleTypeCode.getValue() == value){
				return tmpModuleTypeCode;
			}
		}
		throw new IllegalArgumentException("Undefined ModuleTypeCode: " + value);
	}

	//ライブラリーモジュールか？
	public static boolean isLibraryModule(int value){
		// An unknown code such as 300 throws IllegalArgumentException here, before any
		// classification.
		ModuleTypeCode tmpModuleTypeCode = ModuleTypeCode.getEnum(value);
		return ModuleTypeCode.isLibraryModule(tmpModuleTypeCode);
	}

	public static boolean isLibraryModule(ModuleTypeCode value){
		if (value == ModuleTypeCode.Public) {
			return true;
		}
		if (value == ModuleTypeCode.Private) {
			return true;
		}
		// Script, LocalFile and a null argument all end here as false.
		return false;
	}
}
