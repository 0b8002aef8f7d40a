/*
 * Sends one unretried GET to the Hello resource using the configured agent credentials, returning
 * only if the status is OK.
 */
package com.sollerel.lb4.rest.lb4api;

import java.io.IOException;

public class LB4APICall_Hello
  extends LB4APIClient
{
  @Override
  protected APICallResult doAPIRequest()
    throws IOException
  {
    String tmpUrl = getURLString(getFQDN(), getPort(), "lb4api", "2019-01-10", "Hello");
    
    return doGetRequest(tmpUrl, getRequestHeaders());
  }
  
  public APICallResult hello()
    throws IOException
  {
    return doAPIRequest();
  }
}
