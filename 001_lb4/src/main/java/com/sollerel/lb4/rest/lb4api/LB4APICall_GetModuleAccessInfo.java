/*
 * Fetches an owner's module access info with a GET carrying any added query strings; failures,
 * including non-OK statuses, are retried by the base class loop until it gives up with
 * LB4APIControlException.
 */
package com.sollerel.lb4.rest.lb4api;

import com.sollerel.lb4.common.ServiceBase;

import java.io.IOException;

public class LB4APICall_GetModuleAccessInfo
  extends LB4APIClient
{
  private String m_OwnerID;
  
  public String getOwnerID()
  {
    return this.m_OwnerID;
  }
  
  public void setOwnerID(String ownerID)
  {
    this.m_OwnerID = ownerID;
  }
  
  public LB4APICall_GetModuleAccessInfo(ServiceBase inService) {}
  
  @Override
  protected APICallResult doAPIRequest()
    throws IOException
  {
    String tmpUrl = getURLString(getFQDN(), getPort(), "lb4api", "2019-01-10", "Owners", this.m_OwnerID, "AccessInfo", "Module");
    tmpUrl = tmpUrl + getQueryStrings().concat();
    return doGetRequest(tmpUrl, getRequestHeaders());
  }
  
  public APICallResult getModuleAccessInfo()
    throws IOException
  {
    return doRetryControlledAPIRequest();
  }
}
