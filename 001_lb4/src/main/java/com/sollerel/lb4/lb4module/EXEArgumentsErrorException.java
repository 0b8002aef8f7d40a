/*
 * User-level error for invalid program arguments, optionally wrapping the exception that caused
 * it.
 */
package com.sollerel.lb4.lb4module;

import com.sollerel.lb4.common.LB4UserException;

public class EXEArgumentsErrorException extends LB4UserException
{
  public EXEArgumentsErrorException(String inMessage)
  {
    super(inMessage);
  }
  public EXEArgumentsErrorException(String inMessage, Exception e)
  {
    super(inMessage, e);
  }
  
  
}
