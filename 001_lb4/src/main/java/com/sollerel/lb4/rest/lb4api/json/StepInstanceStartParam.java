package com.sollerel.lb4.rest.lb4api.json;

import com.sollerel.lb4.util.DateTimeUtil;
import com.google.gson.annotations.SerializedName;

/**
 * Parameter for starting step instance
 */
public class StepInstanceStartParam extends AbstractEntity {

    //////////////////////////////////////////////////
    // JSON members
    //////////////////////////////////////////////////

    @SerializedName("NodeInstanceID")
    private String nodeInstanceID;
    @SerializedName("HostName")
    private String hostName;
    @SerializedName("StartTime")
    private long startTime;

    //////////////////////////////////////////////////
    // methods
    //////////////////////////////////////////////////

    /**
     * @param inNodeInstanceID Instance ID of the node
     * @param inHostName Host name of the node
     */
    public StepInstanceStartParam(String inNodeInstanceID, String inHostName) {
        // Only these three fields are serialized; the object is meant to be built once and sent as
        // the start request.
        nodeInstanceID = inNodeInstanceID;
        hostName = inHostName;
        // The start time is taken when the object is built, not when it is sent, so build it right
        // before the request.
        startTime = DateTimeUtil.getNow();
    }

}
