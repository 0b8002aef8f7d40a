package com.sollerel.lb4.rest.lb4api.json;

import com.sollerel.lb4.agent.Func_Common;
import com.sollerel.lb4.agent.INILB4Check;
import com.sollerel.lb4.util.CodeUtil;
import com.sollerel.lb4.util.ParseOut;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;

/** 
 * 
 * Environment Variable Json Data Class
 * 
 */
public class EnvironmentVariable implements Comparable<EnvironmentVariable> {
	
	public String getKey() {
		return key;
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * Environment Variable Check
	 */
	public void check(){
		// check Key
		ParseOut<String> tmpKey = new ParseOut<>();
		// On OK the normalized key from tmpKey replaces the raw key, so check changes the object.
		CodeUtil.CheckResultCode tmpResultKey = CodeUtil.checkLB4Variable_Key(getKey(), tmpKey);
		if(tmpResultKey != CodeUtil.CheckResultCode.OK){
			throw new JsonCheckException(JsonCheckException.ReasonCode.VariableKey, getKey(), "Variable Invalid Key(" + tmpResultKey.toString() + ")");
		}
		// The key is only overwritten after the check has passed; on failure the raw key is kept
		// for the exception.
		this.key = tmpKey.get();

		// check Value
		ParseOut<String> tmpValue = new ParseOut<>();
		// The value is trimmed by the value rules and replaced only on OK. A failure reports the raw
		// value as VariableValue.
		CodeUtil.CheckResultCode tmpResultValue = CodeUtil.checkLB4Variable_Value(getValue(), tmpValue);
		if(tmpResultValue != CodeUtil.CheckResultCode.OK){
			throw new JsonCheckException(JsonCheckException.ReasonCode.VariableValue, getValue(), "Variable Encode Invalid Value(" + tmpResultValue.toString() + ")");
		}
		this.value = tmpValue.get();	
	}
	
	@SerializedName("Key")
	private String key;
	
	@SerializedName("Value")
	private String value;
	
	private static final String c_Separator = ":";
	
	/**
	 * Constructor
	 */
	public EnvironmentVariable(){		
	}
	
	/**
	 * constructor
	 * @param inEncodeString Json Environment Variable Encode String
	 */
	public EnvironmentVariable(String inEncodeString){
		setEncodeString(inEncodeString);
	}
	
	/**
	 * getter Json Encode Variable String
	 * @return Json Encode Variable String
	 */
	public String getEncodeString(){
		// Builds "key:value", for example key A and value 1 give "A:1". A null field is appended
		// as the text "null".
		StringBuffer tmpStringBuffer = new StringBuffer();
		tmpStringBuffer.append(this.key);
		tmpStringBuffer.append(c_Separator);
		tmpStringBuffer.append(this.value);
		return tmpStringBuffer.toString();
	}
	
	/**
	 * setter Json Encode Variable String
	 * @param inEncodeString Json Encode Variable String
	 */
	private void setEncodeString(String inEncodeString){
		// The split is at the first colon. "A=1" gives key "A=1" and value "". "A:" gives key "A"
		// and value "". "A:b:c" gives key "A" and value "b:c". A leading colon keeps the whole
		// string, colon included, as the value with an empty key.
		int tmpIndex = inEncodeString.indexOf(c_Separator);
		if(tmpIndex < 0){
			this.key = inEncodeString;
			this.value = "";
			
		}else if(tmpIndex == 0){
			this.key = "";
			this.value = inEncodeString;
			
		}else{
			// A single trailing colon leaves an empty value. This is the same result the general
			// branch would give.
			if(tmpIndex == (inEncodeString.length() - 1)){
				// last
				this.key = inEncodeString.substring(0, inEncodeString.length() - 1);
				this.value = "";
				
			}else{
				// other
				this.key = inEncodeString.substring(0, tmpIndex);
				this.value = inEncodeString.substring(tmpIndex + 1, inEncodeString.length());
			}
		}
		
	}
	
	/** 
	 * Compared For Sort
	 * @return 0:Equals
	 */
	@Override
    public int compareTo(final EnvironmentVariable o) {
        // The ordering is case-sensitive, by String.compareTo on keys, so "a" and "A" are distinct
        // keys.
        return getKey().compareTo(o.getKey());
    }
	
	/**
	 * Get Environment Variabled For LB4 JSON
	 * @param inCSVString comma-separated values String
	 * @return JSON Environment Variable Object Variables
	 */
	public static EnvironmentVariable[] getJsonEnvironmentVariables(String inCSVString){
		
		// The limit applies to raw items, before trimming. Blank items still count toward the
		// maximum.
		String[] tmpItemStrings = Func_Common.string2Items(inCSVString);
		
		// max count check
		INILB4Check tmpConstants = INILB4Check.getInstance();
		int tmpVariableCountInStep = tmpConstants.getLB4_VariableCountInStep();
		if(tmpItemStrings.length > tmpVariableCountInStep){
			// The error value is the configured limit, not the actual count.
			throw new JsonCheckException(JsonCheckException.ReasonCode.ItemOverflow, String.valueOf(tmpVariableCountInStep), "Variable Count Maximum Over");
		}
		
		// CSV -> Environment Variablle
		ArrayList<EnvironmentVariable> tmpJsonVariableList = new ArrayList<EnvironmentVariable>();			
		for(String eachEncodeString : tmpItemStrings){
			// Trim string
			String tmpEncodeString = eachEncodeString.trim();
			// Blank items are dropped, so ", ,A:1" yields one variable.
			if(tmpEncodeString.length() == 0){
				continue;
			}
			tmpJsonVariableList.add(new EnvironmentVariable(tmpEncodeString));
		}
		EnvironmentVariable[] tmpEnvironmentVariables = tmpJsonVariableList.toArray(new EnvironmentVariable[0]);
		
		// Check
		checkVariables(tmpEnvironmentVariables);
		
		return tmpEnvironmentVariables;
	}
	
	/**
	 * Check Json Environment Variables
	 * @param inEnvironmentVariables Target JSON Environment Variable Objects
	 */
	public static void checkVariables(EnvironmentVariable[] inEnvironmentVariables){
		// each check
		for(EnvironmentVariable eachEnvironmentVariable : inEnvironmentVariables){
			// Each variable is checked before sorting, so the duplicate test compares normalized
			// keys.
			eachEnvironmentVariable.check();
		}
		
		// duplication check
		Arrays.sort(inEnvironmentVariables);
		for(int i=1; i < inEnvironmentVariables.length; i++){
			// After sorting, equal keys are adjacent, so one pass finds any duplicate. An empty or
			// single-element array skips the loop.
			if(inEnvironmentVariables[i-1].compareTo(inEnvironmentVariables[i]) == 0){
				throw new JsonCheckException(JsonCheckException.ReasonCode.Duplicate, "Variable Key Duplication:" + inEnvironmentVariables[i].getKey());
			}			
		}
	}
}
