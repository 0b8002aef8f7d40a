/*
 * Marks an ended retry loop; as an IOException it passes through callers that declare IOException.
 */
package com.sollerel.lb4.rest.lb4api;

import java.io.IOException;

public class LB4APIControlException
  extends IOException
{
  public LB4APIControlException(String inMessage)
  {
    super(inMessage);
  }
}
