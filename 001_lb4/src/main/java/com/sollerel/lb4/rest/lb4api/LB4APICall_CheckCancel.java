/*
 * Sends an authenticated GET for one step history's CheckCancel resource, addressed by four IDs
 * that callers set before calling checkCancel, which runs the request through the base class retry
 * loop.
 */
package com.sollerel.lb4.rest.lb4api;

import com.sollerel.lb4.common.ServiceBase;

import java.io.IOException;

public class LB4APICall_CheckCancel
  extends LB4APIClient
{
  /**
   * Owner, task instance, step instance and step history IDs fill the URL path in this order, so
   * all four should be set before checkCancel.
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
  
  public LB4APICall_CheckCancel(ServiceBase inService) {}
  
  @Override
  protected APICallResult doAPIRequest()
    throws IOException
  {
    // No query strings are appended here, so values added through addQueryString do not reach this
    // request.
    String tmpUrl = getURLString(getFQDN(), getPort(), "lb4api", "2019-01-10", "Owners", this.m_OwnerID, "TaskInstances", this.m_TaskInstanceID, "StepInstances", this.m_StepInstanceID, "StepHistories", this.m_StepHistoryID, "CheckCancel");
    
    return doGetRequest(tmpUrl, getRequestHeaders());
  }
  
  /**
   * Retries on any exception. It throws LB4APIControlException if interrupted while waiting between
   * attempts.
   */
  public APICallResult checkCancel()
    throws IOException
  {
    return doRetryControlledAPIRequest();
  }
}
