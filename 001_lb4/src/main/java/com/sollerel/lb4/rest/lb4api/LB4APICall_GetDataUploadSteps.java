/*
 * Lists the previous data uploads of one step instance with a GET whose path is built from the
 * owner, task instance and step instance IDs, retried through the base class loop.
 */
package com.sollerel.lb4.rest.lb4api;

import com.sollerel.lb4.common.ServiceBase;

import java.io.IOException;

public class LB4APICall_GetDataUploadSteps
  extends LB4APIClient
{
  private String m_OwnerID;
  private String m_TaskInstanceID;
  private String m_StepInstanceID;
  
  public String getOwnerID()
  {
    return this.m_OwnerID;
  }
  
  public void setOwnerID(String ownerID)
  {
    this.m_OwnerID = ownerID;
  }
  
  public String getTaskInstanceID()
  {
    return this.m_TaskInstanceID;
  }
  
  public void setTaskInstanceID(String taskInstanceID)
  {
    this.m_TaskInstanceID = taskInstanceID;
  }
  
  public String getStepInstanceID()
  {
    return this.m_StepInstanceID;
  }
  
  public void setStepInstanceID(String stepInstanceID)
  {
    this.m_StepInstanceID = stepInstanceID;
  }
  
  public LB4APICall_GetDataUploadSteps(ServiceBase inService) {}
  
  @Override
  protected APICallResult doAPIRequest()
    throws IOException
  {
    // No query strings are appended, and any status other than OK throws inside the attempt, so it
    // is retried until the configured retry count is used up.
    String tmpUrl = getURLString(getFQDN(), getPort(), "lb4api", "2019-01-10", "Owners", this.m_OwnerID, "TaskInstances", this.m_TaskInstanceID, "StepInstances", this.m_StepInstanceID, "PreviousDataUploads");
    
    return doGetRequest(tmpUrl, getRequestHeaders());
  }
  
  public APICallResult getDataUploadSteps()
    throws IOException
  {
    return doRetryControlledAPIRequest();
  }
}
