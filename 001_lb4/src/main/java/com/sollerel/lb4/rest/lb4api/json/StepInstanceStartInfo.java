/*
 * Groups a StepInstance, its StepHistory, module location and transfer settings, a credential
 * string and a list of StepErrors, all filled by Gson from JSON. The ModuleSkipDataDecode and
 * ModuleSkipDataEncode strings are read as booleans. getStepErrors always returns an array, which
 * is empty when the key is absent.
 */
package com.sollerel.lb4.rest.lb4api.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Information of step instance
 */
public class StepInstanceStartInfo extends AbstractEntity {

    //////////////////////////////////////////////////
    // JSON members
    //////////////////////////////////////////////////

    @SerializedName("StepInstance")
    private StepInstance stepInstance;
    @SerializedName("StepHistory")
    private StepHistory stepHistory;
    @SerializedName("ModuleRelativePath")
    private String moduleRelativePath;
    @SerializedName("ModuleLength")
    private int moduleLength;
    @SerializedName("ModulePieceSizeMB")
    private int modulePieceSizeMB;
    @SerializedName("ModuleBaseKey")
    private String moduleBaseKey;
    /**
     * String flags parsed in their getters: only "true", in any letter case, reads as true, and a
     * missing key gives false.
     */
    @SerializedName("ModuleSkipDataDecode")
    private String moduleSkipDataDecode;
    @SerializedName("ModuleSkipDataEncode")
    private String moduleSkipDataEncode;
    @SerializedName("ModuleAPICredential")
    private String moduleAPICredential;
    @SerializedName("StepErrors")
    private List<StepError> stepErrors;

    //////////////////////////////////////////////////
    // methods for JSON properties
    //////////////////////////////////////////////////

    /**
     * @return StepInstance
     */
    public StepInstance getStepInstance() {
        return stepInstance;
    }

    /**
     * @return StepHistory
     */
    public StepHistory getStepHistory() {
        return stepHistory;
    }

    /**
     * @return ModuleRelativePath
     */
    public String getModuleRelativePath() {
        return moduleRelativePath;
    }

    /**
     * @return ModuleLength
     */
    public int getModuleLength() {
        return moduleLength;
    }

    /**
     * @return ModulePieceSizeMB
     */
    public int getModulePieceSizeMB() {
        return modulePieceSizeMB;
    }

    /**
     * @return ModuleBaseKey
     */
    public String getModuleBaseKey() {
        return moduleBaseKey;
    }

    /**
     * @return ModuleSkipDataDecode
     */
    public boolean getModuleSkipDataDecode() {
        return Boolean.parseBoolean(moduleSkipDataDecode);
    }

    /**
     * @return ModuleSkipDataEncode
     */
    public boolean getModuleSkipDataEncode() {
        return Boolean.parseBoolean(moduleSkipDataEncode);
    }

    /**
     * @return ModuleAPICredential
     */
    public String getModuleAPICredential() {
        return moduleAPICredential;
    }

    /**
     * @return StepErrors
     */
    public StepError[] getStepErrors() {
        // A missing StepErrors key leaves the list null; returning a zero-length array here lets
        // callers loop over the result without a null check.
        if (stepErrors == null) {
            return new StepError[0];
        } else {
            // The array is new, but the StepError objects in it are the same ones the list holds.
            return stepErrors.toArray(new StepError[stepErrors.size()]);
        }
    }
}
