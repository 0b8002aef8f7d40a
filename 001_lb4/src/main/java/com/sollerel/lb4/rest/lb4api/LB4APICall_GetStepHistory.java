/*
 * Reads one step history record with a GET whose path carries the owner, task instance, step
 * instance and step history IDs, retried through the base class loop until it returns an OK result
 * or the retries run out.
 */
package com.sollerel.lb4.rest.lb4api;

import com.sollerel.lb4.common.ServiceBase;

import java.io.IOException;

public class LB4APICall_GetStepHistory
  extends LB4APIClient
{
  /**
   * All four IDs go into the URL in this order, so each must be set before getStepHistory is
   * called.
   */
  private String m_OwnerID;
  private String m_TaskInstanceID;
  private String m_StepInstanceID;
  private String m_StepHistoryID;
  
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
  
  public String getStepHistoryID()
  {
    return this.m_StepHistoryID;
  }
  
  public void setStepHistoryID(String stepHistoryID)
  {
    this.m_StepHistoryID = stepHistoryID;
  }
  
  public LB4APICall_GetStepHistory(ServiceBase inService) {}
  
  @Override
  protected APICallResult doAPIRequest()
    throws IOException
  {
    String tmpUrl = getURLString(getFQDN(), getPort(), "lb4api", "2019-01-10", "Owners", this.m_OwnerID, "TaskInstances", this.m_TaskInstanceID, "StepInstances", this.m_StepInstanceID, "StepHistories", this.m_StepHistoryID);
    
    // No query strings are appended to this request.
    return doGetRequest(tmpUrl, getRequestHeaders());
  }
  
  public APICallResult getStepHistory()
    throws IOException
  {
    return doRetryControlledAPIRequest();
  }
}
