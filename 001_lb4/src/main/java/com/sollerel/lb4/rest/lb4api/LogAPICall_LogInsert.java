/*
 * Posts log content to a step history's Logs resource, addressed by owner, task instance, step
 * instance and step history IDs, with the body set through setRequestContent. Requests go through
 * the base class retry loop, and a 400 reply is accepted as a result instead of causing a retry.
 */
package com.sollerel.lb4.rest.lb4api;

import com.sollerel.lb4.common.ServiceBase;
import com.sollerel.lb4.http.InvalidHttpResponseCodeException;

import java.io.IOException;

public class LogAPICall_LogInsert
  extends LB4APIClient
{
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
  
  public LogAPICall_LogInsert(ServiceBase inService) {}
  
  @Override
  protected APICallResult doAPIRequest()
    throws IOException
  {
    // No query strings are appended, so addQueryString values are ignored by this call.
    String tmpUrl = getURLString(getFQDN(), getPort(), "lb4api", "2019-01-10", "Owners", this.m_OwnerID, "TaskInstances", this.m_TaskInstanceID, "StepInstances", this.m_StepInstanceID, "StepHistories", this.m_StepHistoryID, "Logs");
    
    return doPostRequest(tmpUrl, getRequestHeaders(), getRequestContent());
  }
  
  public APICallResult insert()
    throws IOException
  {
    return doRetryControlledAPIRequest();
  }
  
  @Override
  protected void checkAPICallResult(APICallResult inAPICallResult)
    throws InvalidHttpResponseCodeException
  {
    // Since a 400 result returns normally, insert hands it to the caller unretried; every other
    // status except OK still throws and is retried.
    if (inAPICallResult.isHTTP_BAD_REQUEST()) {
      return;
    }
    super.checkAPICallResult(inAPICallResult);
  }
}
