/*
 * Starts a step instance with a PUT that carries the request content and any added query strings,
 * retried through the base class loop, and accepts a 400 reply as a result.
 */
package com.sollerel.lb4.rest.lb4api;

import com.sollerel.lb4.common.ServiceBase;
import com.sollerel.lb4.http.InvalidHttpResponseCodeException;

import java.io.IOException;

public class LB4APICall_Start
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
  
  public LB4APICall_Start(ServiceBase inService) {}
  
  @Override
  protected APICallResult doAPIRequest()
    throws IOException
  {
    String tmpUrl = getURLString(getFQDN(), getPort(), "lb4api", "2019-01-10", "Owners", this.m_OwnerID, "TaskInstances", this.m_TaskInstanceID, "StepInstances", this.m_StepInstanceID, "Start");
    tmpUrl = tmpUrl + getQueryStrings().concat();
    
    // The body comes from setRequestContent and must be set before start; each retry attempt sends
    // the same content object again.
    return doPutRequest(tmpUrl, getRequestHeaders(), getRequestContent());
  }
  
  public APICallResult start()
    throws IOException
  {
    return doRetryControlledAPIRequest();
  }
  
  @Override
  protected void checkAPICallResult(APICallResult inAPICallResult)
    throws InvalidHttpResponseCodeException
  {
    // A 400 reply returns from the attempt normally, so it is neither retried nor thrown, and the
    // caller must check the status itself.
    if (inAPICallResult.isHTTP_BAD_REQUEST()) {
      return;
    }
    super.checkAPICallResult(inAPICallResult);
  }
}
