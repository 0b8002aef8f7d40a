/*
 * Holds one named program argument: its ID, a default, the value parsed for it, and whether its
 * keyword has been seen; the package-private setters are used while parsing.
 */
package com.sollerel.lb4.lb4module;

public class EXEArgument
{
  public String getID() { return m_ID; }
  private String m_ID;
  
  
  public boolean isFound() { return m_IsFound; }
  void setIsFound(boolean value) { m_IsFound = value; }
  private boolean m_IsFound;
  
  
  public String getDefault() { return m_Default; }
  private String m_Default;

  String getRealParameter() { return m_Parameter; }
  void setRealParameter(String value) { m_Parameter = value; }
  private String m_Parameter;
  
  /**
   * A parsed value, even an empty one, takes the place of the default; the default is used only
   * while no value was set.
   */
  public String getParameter() 
  {
    if(m_Parameter == null)
    {
      return m_Default;
    }
    return m_Parameter; 
  }


  public EXEArgument(String inID, String inDefault)
  {
    m_ID        = inID;
    m_IsFound   = false;
    m_Default   = inDefault;
    m_Parameter = null;
  }
  
}
