/*
 * Wraps the StepInstances JSON array in a Gson-mapped list and exposes it as an array.
 */
package com.sollerel.lb4.rest.lb4api.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * List of StepInstance
 */
public class StepInstances extends AbstractEntity {

    //////////////////////////////////////////////////
    // JSON members
    //////////////////////////////////////////////////

    @SerializedName("StepInstances")
    private List<StepInstance> stepInstances; ///< List of StepInstances

    //////////////////////////////////////////////////
    // methods
    //////////////////////////////////////////////////

    /**
     * @return stepInstances
     */
    public StepInstance[] getStepInstances() {
        // Throws NullPointerException when the key was absent; the array is new, the StepInstance
        // objects are shared.
        return stepInstances.toArray(new StepInstance[stepInstances.size()]);
    }

}
