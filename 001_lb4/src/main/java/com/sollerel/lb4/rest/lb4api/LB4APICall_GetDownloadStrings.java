/*
 * Reads a node's download strings from a separate API root using explicitly supplied credentials,
 * in one attempt without the retry loop, and treats an unauthorized reply as a result rather than
 * an error.
 */
package com.sollerel.lb4.rest.lb4api;

import com.sollerel.lb4.http.InvalidHttpResponseCodeException;

import java.io.IOException;

public class LB4APICall_GetDownloadStrings
  extends LB4APIClient
{
  private String m_OwnerCD;
  private String m_NodeCD;
  
  public String getOwnerCD()
  {
    return this.m_OwnerCD;
  }
  
  public void setOwnerCD(String inOwnerCD)
  {
    this.m_OwnerCD = inOwnerCD;
  }
  
  public String getNodeCD()
  {
    return this.m_NodeCD;
  }
  
  public void setNodeCD(String inNodeCD)
  {
    this.m_NodeCD = inNodeCD;
  }
  
  /**
   * These credentials replace the configured agent account, so the signature header is built from
   * this user and password.
   */
  public LB4APICall_GetDownloadStrings(String inAuthUserCD, String inAuthPassword)
  {
    super(inAuthUserCD, inAuthPassword);
  }
  
  @Override
  protected APICallResult doAPIRequest()
    throws IOException
  {
    String tmpUrl = getURLString(getFQDN(), getPort(), "UCSWebGate2", "2018-09-28", "Owners", this.m_OwnerCD, "Nodes", this.m_NodeCD, "DownloadStrings");
    
    return doGetRequest(tmpUrl, getRequestHeaders());
  }
  
  public APICallResult getDownloadStrings()
    throws IOException
  {
    // Calls doAPIRequest directly, so any IOException reaches the caller after a single try.
    return doAPIRequest();
  }
  
  @Override
  protected void checkAPICallResult(APICallResult inAPICallResult)
    throws InvalidHttpResponseCodeException
  {
    // A 401 result is handed back to the caller instead of throwing; every other status still goes
    // through the OK check.
    if (inAPICallResult.isHTTP_UNAUTHORIZED()) {
      return;
    }
    super.checkAPICallResult(inAPICallResult);
  }
}
