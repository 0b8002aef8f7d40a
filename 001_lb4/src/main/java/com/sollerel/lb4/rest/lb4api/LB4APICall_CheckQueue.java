/*
 * Polls an owner's CheckQueue resource with a GET plus any added query strings, retried by the
 * base loop, and skips the request once the service passed to checkQueue reports a stop.
 */
package com.sollerel.lb4.rest.lb4api;

import com.sollerel.lb4.common.ServiceBase;

import java.io.IOException;

public class LB4APICall_CheckQueue
  extends LB4APIClient
{
  private String m_OwnerID;
  private ServiceBase m_ServiceBase;
  
  public String getOwnerID()
  {
    return this.m_OwnerID;
  }
  
  public void setOwnerID(String ownerID)
  {
    this.m_OwnerID = ownerID;
  }
  
  public LB4APICall_CheckQueue(ServiceBase inService) {}
  
  @Override
  protected APICallResult doAPIRequest()
    throws IOException
  {
    // Returning null makes the retry loop return null at once, so callers must handle a null
    // result after a stop.
    if (this.m_ServiceBase.getStopRequested()) {
      return null;
    }
    String tmpUrl = getURLString(getFQDN(), getPort(), "lb4api", "2019-01-10", "Owners", this.m_OwnerID, "CheckQueue");
    tmpUrl = tmpUrl + getQueryStrings().concat();
    return doGetRequest(tmpUrl, getRequestHeaders());
  }
  
  public APICallResult checkQueue(ServiceBase inServiceBase)
    throws IOException
  {
    // Stored before the loop starts because doAPIRequest reads it on every attempt.
    this.m_ServiceBase = inServiceBase;
    return doRetryControlledAPIRequest();
  }
}
