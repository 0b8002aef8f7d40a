/*
 * IOException subtype raised when an archive entry name repeats.
 */
package com.sollerel.lb4.lb4datatransport;

import java.io.IOException;

public class ZIPEncodeException extends IOException
{

  public ZIPEncodeException(String inMessage)
  {
    super(inMessage);
  }
  
}
