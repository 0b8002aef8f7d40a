/*
 * Parses a space-separated argument string against a fixed list of keyword IDs. A token equal to
 * an ID selects that argument, and the tokens after it, up to the next keyword, are joined with
 * single spaces into its value; the literal token "null" is skipped. A value before any keyword, a
 * keyword seen twice, or an argument left with neither a value nor a default raises
 * EXEArgumentsErrorException. Afterwards values are read by index or by ID, falling back to each
 * argument's default.
 */
package com.sollerel.lb4.lb4module;

import com.sollerel.lb4.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class EXEArguments 
{
  public EXEArgument[] getMembers() { return m_EXEArguments; }
  private EXEArgument[] m_EXEArguments;  // argument arrangement
  
  /**
   * Kept in a field, so the current argument and each argument's found flag carry over into a
   * later call of load.
   */
  private EXEArgument m_CurrentArgument;
  
  public String getEXEArgumentValue(int inIndex)
  {
    
    return m_EXEArguments[inIndex].getParameter();
  }
  
  public String getEXEArgumentValue(String inID)
  {

    
    for(EXEArgument tmpEXEArgument : m_EXEArguments)
    {
      if(tmpEXEArgument.getID().compareTo(inID) == 0)
      {
        return tmpEXEArgument.getParameter(); 
      }
    }
    // An unknown ID throws rather than returning null.
    throw new EXEArgumentsErrorException("Argument Keyword Not Found:" + inID);
  }
  
  
  
  public boolean contains(String inID)
  {

    for(EXEArgument tmpEXEArgument :m_EXEArguments)
    {
      if(inID.compareTo(tmpEXEArgument.getID()) == 0)
      {
        return true;
      }
    }
    return false;     
  } 
  
  public EXEArguments(String[] inIDs)
  {
    // Empty-string defaults make every argument optional, because the final check in load then
    // never finds a null.
    String[] tmpDefaults = new String[inIDs.length];
    for(int i = 0; i < inIDs.length; i++)
    {
      tmpDefaults[i] = "";
    }
    loadEXEArguments(inIDs, tmpDefaults);
  }
  

  
  public EXEArguments(String[] inIDs, String[] inDefaults)
  {
    loadEXEArguments(inIDs, inDefaults);
  }
  
  /**
   * Index lookups follow the map's iteration order, which HashMap does not define.
   */
  public EXEArguments(HashMap<String, String> inArgumentMap)
  {
    String[] tmpIDs      = new String[inArgumentMap.size()];
    String[] tmpDefaults = new String[inArgumentMap.size()];
    int tmpIndex = 0;
    for(Map.Entry<String, String> tmpEntry: inArgumentMap.entrySet())
    {
      tmpIDs[tmpIndex] = tmpEntry.getKey();
      tmpDefaults[tmpIndex] = tmpEntry.getValue();
      tmpIndex++;
    }
    loadEXEArguments(tmpIDs, tmpDefaults);
  }

  private void loadEXEArguments(String[] inIDs, String[] inDefaults)
  {
    // IDs and defaults are paired by position, so the two arrays must be the same length.
    if(inIDs.length != inDefaults.length)
    {
      throw new EXEArgumentsErrorException("Interface Error : The number of ID and Default");
    }
    m_EXEArguments = new EXEArgument[inIDs.length];
    for(int i = 0; i < inIDs.length; i++)
    {
      m_EXEArguments[i] = new EXEArgument(inIDs[i], inDefaults[i]);
    }
  }
  
  
  public void load(String inArguments)
  {
  
    // Space Separate
   
    String [] tmpCommands = StringUtil.getSeparatedStrings(inArguments, " ").toArray(new String[0]);    
    
    for(int i = 0; i < tmpCommands.length; i++)
    {
      // isArgument also switches the current argument and marks it found, so each keyword token is
      // consumed here and never stored as a value.
      if(!isArgument(tmpCommands[i]))
      {
        if(m_CurrentArgument == null)
        {
          throw new EXEArgumentsErrorException("Invalid Argument : " + tmpCommands[i]);
        }
        
        // Skipping "null" leaves the value unset, so for "-a null" the default of -a is returned.
        if(!"null".equals(tmpCommands[i]))
        {
          // For "-p a b" the value becomes "a", then "a b"; an empty value is replaced rather than
          // joined, so it gets no leading space.
          if(m_CurrentArgument.getRealParameter() == null)
          {
            m_CurrentArgument.setRealParameter(tmpCommands[i]);
          }
          else if(m_CurrentArgument.getRealParameter().length() == 0)
          {
            m_CurrentArgument.setRealParameter(tmpCommands[i]);
          }
          else
          {
            m_CurrentArgument.setRealParameter(m_CurrentArgument.getRealParameter() + " " + tmpCommands[i]);
          }
        }
      }
    }

    // Parameter Null Check
    for(EXEArgument tmpEXEArgument : m_EXEArguments)
    {
      // getParameter is null only when no value was parsed and the default is also null.
      if(tmpEXEArgument.getParameter() == null)
      {
        throw new EXEArgumentsErrorException("Argument Keyword Not Found : " + tmpEXEArgument.getID());
      }
    }
  }
  
  
  /**
   * Returns true for a known keyword and makes it current; a second appearance of the same keyword
   * throws.
   */
  private boolean isArgument(String inArgumentID)
  {
    
    for(EXEArgument tmpEXEArgument :m_EXEArguments)
    {
      if(tmpEXEArgument.getID().compareTo(inArgumentID) == 0)
      {
        if(tmpEXEArgument.isFound())
        {
          throw new EXEArgumentsErrorException("Argument Keyword duplicated : " + tmpEXEArgument.getID());
        }
        else
        {
          m_CurrentArgument = tmpEXEArgument;
          m_CurrentArgument.setIsFound(true);
          return true;
        }
      }
    }
    return false;
  }

}
