/*
 * Holds one link to another step by its StepID and StepCD, together with a SelectReturnCDs array,
 * as read by Gson from JSON; StepInstance keeps lists of these as its previous and next steps.
 */
package com.sollerel.lb4.rest.lb4api.json;

import com.google.gson.annotations.SerializedName;

/**
 * Relay information of previous/next steps
 */
public class StepRelayInfo extends AbstractEntity {

    //////////////////////////////////////////////////
    // JSON members
    //////////////////////////////////////////////////

    @SerializedName("StepID")
    private String stepID;
    @SerializedName("StepCD")
    private String stepCD;
    @SerializedName("SelectReturnCDs")
    private int[] selectReturnCDs;

    //////////////////////////////////////////////////
    // methods
    //////////////////////////////////////////////////

    /**
     * @return StepID
     */
    public String getStepID() {
        return stepID;
    }

    /**
     * @return StepCD
     */
    public String getStepCD() {
        return stepCD;
    }

    /**
     * @return SelectReturnCDs
     */
    public int[] getSelectReturnCDs() {
        // Returns the stored array itself, not a copy, or null if the key was absent.
        return selectReturnCDs;
    }

}
