/*
 * Shared holder for the settings in LB4Module.ini, read from the configured INI folder on
 * construction; its one value, StartTimeoutSeconds, defaults to 600 when the record is absent. The
 * setter marks the value changed only when it differs. save writes back a changed value, saves the
 * file either way, then clears the flag.
 */
package com.sollerel.lb4.lb4module;

import com.sollerel.bridge.common.INIFile;
import com.sollerel.lb4.resource.LB4Environments;

public class INILB4Module
{
  
  // - Fields -----------------------------------------------------------------------
  private static INILB4Module s_INIInstance = null;

  /**
   * The instance is built on the first call and returned on every later one; the public
   * constructor still allows separate instances.
   */
  public static INILB4Module getInstance()
  {
    if(s_INIInstance == null) 
    {
      synchronized(INILB4Module.class)
      {
        if(s_INIInstance == null)
        {
          s_INIInstance = new INILB4Module();
        }
      }
    }
    return s_INIInstance; 
  }

  public static final String c_FileName = "LB4Module.ini";
  
  private INIFile m_INIFile;
  
  // Elements
  private static final String c_StartTimeoutSeconds = "StartTimeoutSeconds";
  public int getStartTimeoutSeconds() { return m_StartTimeoutSeconds; }
  public void setStartTimeoutSeconds(int value)
  { 
    // Setting the current value leaves the flag clear, so save does not rewrite that record.
    if(m_StartTimeoutSeconds != value)
    {
      m_StartTimeoutSeconds = value; 
      m_UpdatedStartTimeoutSeconds = true;
    }
  }
  private int m_StartTimeoutSeconds;

  private boolean m_UpdatedStartTimeoutSeconds;

// - Constructor --------------------------------------------------------------- 
  public INILB4Module()
  {
    m_UpdatedStartTimeoutSeconds = false;

    m_INIFile = new INIFile(LB4Environments.getINIFileFolderPath(), c_FileName, false, false);

    doLoad();
  }
  
  private void doLoad()
  {
    m_StartTimeoutSeconds = m_INIFile.getINIRecord(c_StartTimeoutSeconds).getIntSingleValue(600);

    doClearUpdate();
  }
  
  private void doClearUpdate()
  {
    m_UpdatedStartTimeoutSeconds = false;
  }

  public void save()
  {
    if(m_UpdatedStartTimeoutSeconds)
    {
      m_INIFile.getINIRecord(c_StartTimeoutSeconds).setSingleValue(String.valueOf(m_StartTimeoutSeconds));
    }
    // The file is saved even when no value changed.
    m_INIFile.save("LB4 Linux");

    doClearUpdate();
  }

}
