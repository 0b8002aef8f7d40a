/*
 * Keeps one step's identifiers and flags in an INI file whose name carries a UTC timestamp and a
 * 32-character step history ID, and moves that file between pool folders. A new step is built from
 * a StepInstance and StepHistory and written at once into the running folder. A file already on
 * disk is reloaded through getINILB4Step, which checks and parses the name before reading the
 * keys. The setters and the public constructor rewrite the whole record through save, and every
 * move method points m_File at the new path so later saves and deletes act on the moved file.
 */
package com.sollerel.lb4.agent;

import com.sollerel.bridge.common.CheckMethod;
import com.sollerel.bridge.common.INIFile;
import com.sollerel.bridge.common.UTCDate;
import com.sollerel.lb4.enums.ShutdownRequestTypeCode;
import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.rest.lb4api.json.StepHistory;
import com.sollerel.lb4.rest.lb4api.json.StepInstance;
import com.sollerel.lb4.util.DateTimeUtil;
import com.sollerel.lb4.util.FileUtil;
import com.sollerel.lb4.util.StringUtil;

public class INILB4Step
{
  /**
   * Set only when loading from an existing file, from the timestamp in its name; objects built
   * from a StepInstance leave it at 0.
   */
  private long m_FileNameTime;
  private java.io.File m_File;
  //OwnerID
  private static final String c_OwnerID = "OwnerID";
  private String m_OwnerID;
  //OwnerCD
  private static final String c_OwnerCD = "OwnerCD";
  private String m_OwnerCD;

  //TaskID
  private static final String c_TaskID = "TaskID";
  private String m_TaskID;

  //TaskCD
  private static final String c_TaskCD = "TaskCD";
  private String m_TaskCD;

  //TaskInstanceID
  private static final String c_TaskInstanceID = "TaskInstanceID";
  private String m_TaskInstanceID;
  //StepID
  private static final String c_StepID = "StepID";
  private String m_StepID;
  //StepCD
  private static final String c_StepCD = "StepCD";
  private String m_StepCD;
  //StepInstanceID
  private static final String c_StepInstanceID = "StepInstanceID";
  private String m_StepInstanceID;
  //StepHistoryID
  private String m_StepHistoryID;
  //DataUpload
  private static final String c_DataUpload = "DataUpload";
  private boolean m_DataUpload;

  //SkipDataDecode
  private static final String c_SkipDataDecode = "SkipDataDecode";
  private boolean m_SkipDataDecode;

  //SkipDataEncode
  private static final String c_SkipDataEncode = "SkipDataEncode";
  private boolean m_SkipDataEncode;

  //ShutdownRequest
  private static final String c_ShutdownRequest = "ShutdownRequest";
  private ShutdownRequestTypeCode m_ShutdownRequest;

  /**
   * {0} is a 17-digit UTC timestamp string and {1} the step history ID, so the name must keep
   * matching the check pattern in getINILB4Step.
   */
  private static final String c_FileName = "LB4Step_{0}_{1}.ini";

  /**
   * Returns null when the name does not fit the pattern or its timestamp is not a valid date-time;
   * a parse failure after that check becomes a RuntimeException.
   */
  public static INILB4Step getINILB4Step(java.io.File inFile)
  {
    // "LB4Step_" is 8 characters, followed by exactly 17 digits, an underscore, exactly 32
    // upper-case letters or digits, and ".ini".
    String c_FileNameCheck = "LB4Step_[0-9]{17,17}_[A-Z0-9]{32,32}\\.ini";
    if (CheckMethod.checkRegularExpression(inFile.getName(), c_FileNameCheck, true) == false)
    {
      return null;
    }
    // Characters 8 to 24 are the timestamp, directly after the 8-character prefix.
    String tmpUTCDateString = inFile.getName().substring(8, 8 + 17);
    if (CheckMethod.isDateTimeMillisecond(tmpUTCDateString) == true)
    {
      long tmpFileNameTime;
      try
      {
        tmpFileNameTime = UTCDate.UTCDateString2Date(tmpUTCDateString).getTime();
      }
      catch(java.text.ParseException e)
      {
        throw new RuntimeException(e);
      }
      // Skips prefix, timestamp and underscore (8 + 17 + 1 = 26) and takes characters 26 to 57,
      // the 32-character ID.
      String tmpStepHistoryID = inFile.getName().substring(8 + 17 + 1, 8 + 17 + 1 + 32).toUpperCase();
      return new INILB4Step(inFile, tmpFileNameTime, tmpStepHistoryID);
    }
    else
    {
      return null;
    }
  }

  public long getFileNameTime()
  {
	return m_FileNameTime;
  }
  public java.io.File getFile()
  {
	return m_File;
  }
  /**
   * Does nothing when the path is no longer a regular file, for example after it was already
   * deleted.
   */
  public void delete()
  {
    if(m_File.isFile() == true)
    {
      m_File.delete();
    }
  }

  public String getOwnerID()
  {
	return m_OwnerID;
  }
  public String getOwnerCD()
  {
	return m_OwnerCD;
  }
  public String getTaskID()
  {
	return m_TaskID;
  }
  public String getTaskCD()
  {
	return m_TaskCD;
  }
  public String getTaskInstanceID()
  {
	return m_TaskInstanceID;
  }
  public String getStepID()
  {
	return m_StepID;
  }
  public String getStepCD()
  {
	return m_StepCD;
  }
  public String getStepInstanceID()
  {
	return m_StepInstanceID;
  }
  public String getStepHistoryID()
  {
	return m_StepHistoryID;
  }
  public boolean getDataUpload()
  {
	return m_DataUpload;
  }
  public boolean getSkipDataDecode()
  {
	return m_SkipDataDecode;
  }
  /**
   * The flag can only be turned on, and it is written to disk at once so a reload from the file
   * sees it.
   */
  public void setSkipDataDecode()
  {
	m_SkipDataDecode = true;
	save();
  }
  public boolean getSkipDataEncode()
  {
	return m_SkipDataEncode;
  }
  public void setSkipDataEncode()
  {
	m_SkipDataEncode = true;
	save();
  }
  public ShutdownRequestTypeCode getShutdownRequest()
  {
    return m_ShutdownRequest;
  }

  /**
   * Building this object writes a file to disk: the new INI lands in the running folder under the
   * current UTC time.
   */
  public INILB4Step(String inOwnerID, String inOwnerCD, 
      StepInstance inStepInstance, StepHistory inStepHistory)
  {
    //OwnerID
    m_OwnerID = inOwnerID;
    //OwnerCD
    m_OwnerCD = inOwnerCD;
    //TaskID
    m_TaskID = inStepInstance.getTaskID();
    //TaskCD
    m_TaskCD = inStepInstance.getTaskCD();
    //TaskInstanceID
    m_TaskInstanceID = inStepInstance.getTaskInstanceID();
    //StepID
    m_StepID = inStepInstance.getStepID();
    //StepCD
    m_StepCD = inStepInstance.getStepCD();
    //StepInstanceID
    m_StepInstanceID = inStepInstance.getStepInstanceID();
  //StepHistoryID
  	m_StepHistoryID = inStepHistory.getStepHistoryID();
  	//DataUpload
  	m_DataUpload = inStepHistory.getDataUpload();

  	//SkipDataDecode
  	m_SkipDataDecode = false;

  	//SkipDataEncode
  	m_SkipDataEncode = false;

  	//ShutdownRequest
  	m_ShutdownRequest = ShutdownRequestTypeCode.getEnum(
    	  inStepHistory.getShutdownRequest());

  	// The name uses the current time, not m_FileNameTime, which stays 0 for this constructor.
  	String tmpFileName = StringUtil.format(c_FileName, DateTimeUtil.getNowUTCSaveDateTimeString(),
  			m_StepHistoryID);
  	// m_File must be set before save, because save reads its parent folder and name.
  	m_File = new java.io.File(FileUtil.combinePath(INILB4AgentENV.getInstance().getPool_RunningFolderInfo().getPath(), tmpFileName));
  	save();
  }
  /**
   * The step history ID comes from the file name, since save never writes it into the file
   * contents.
   */
  private INILB4Step(java.io.File inFileInfo, long inFileNameTime, String inStepHistoryID)
  {
	m_File = inFileInfo;
	m_FileNameTime = inFileNameTime;
  	m_StepHistoryID = inStepHistoryID;
	//LoadINI
	INIFile tmpINIFile = new INIFile(m_File.getParent(), m_File.getName(),
			true, false);
    //OwnerID
  	m_OwnerID = tmpINIFile.getINIRecord(c_OwnerID).getStringSingleValue("");
  	//OwnerCD
  	m_OwnerCD = tmpINIFile.getINIRecord(c_OwnerCD).getStringSingleValue("");
    //TaskID
	m_TaskID = tmpINIFile.getINIRecord(c_TaskID).getStringSingleValue("");
	//TaskCD
	m_TaskCD = tmpINIFile.getINIRecord(c_TaskCD).getStringSingleValue("");
	//TaskInstanceID
	m_TaskInstanceID = tmpINIFile.getINIRecord(c_TaskInstanceID).getStringSingleValue("");
	//StepID
	m_StepID = tmpINIFile.getINIRecord(c_StepID).getStringSingleValue("");
	//StepCD
	m_StepCD = tmpINIFile.getINIRecord(c_StepCD).getStringSingleValue("");
	//StepInstanceID
	m_StepInstanceID = tmpINIFile.getINIRecord(c_StepInstanceID).getStringSingleValue("");
	//DataUpload
	m_DataUpload = tmpINIFile.getINIRecord(c_DataUpload).getBoolSingleValue(false);
	//SkipDataDecode
	m_SkipDataDecode = tmpINIFile.getINIRecord(c_SkipDataDecode).getBoolSingleValue(false);
	//SkipDataEncode
	m_SkipDataEncode = tmpINIFile.getINIRecord(c_SkipDataEncode).getBoolSingleValue(false);

	// A missing key falls back to the None value, and any number other than Shutdown or Restart
	// also ends as None.
	int tmpShutdownRequest = tmpINIFile.getINIRecord(c_ShutdownRequest).
		getIntSingleValue(ShutdownRequestTypeCode.None.getValue());
	if(tmpShutdownRequest == ShutdownRequestTypeCode.Shutdown.getValue())
	{
	  m_ShutdownRequest = ShutdownRequestTypeCode.Shutdown;
	}
	else if(tmpShutdownRequest == ShutdownRequestTypeCode.Restart.getValue())
	{
	  m_ShutdownRequest = ShutdownRequestTypeCode.Restart;
	}
	else
	{
	  m_ShutdownRequest = ShutdownRequestTypeCode.None;
	}
  }
  /**
   * Rewrites every key from the current fields, with booleans stored as "true" or "false" and the
   * shutdown request as its numeric value, which the loading constructor reads back.
   */
  public void save()
  {
    //SaveINI
    INIFile tmpINIFile = new INIFile(m_File.getParent(), m_File.getName(),
    		false, false);
    //OwnerID
    tmpINIFile.getINIRecord("OwnerID").setSingleValue(m_OwnerID);
  //OwnerCD
  	tmpINIFile.getINIRecord("OwnerCD").setSingleValue(m_OwnerCD);

    //TaskID
    tmpINIFile.getINIRecord("TaskID").setSingleValue(m_TaskID);
    //TaskCD
    tmpINIFile.getINIRecord("TaskCD").setSingleValue(m_TaskCD);
    //TaskInstanceID
    tmpINIFile.getINIRecord("TaskInstanceID").setSingleValue(m_TaskInstanceID);
    //StepID
    tmpINIFile.getINIRecord("StepID").setSingleValue(m_StepID);
    //StepCD
    tmpINIFile.getINIRecord("StepCD").setSingleValue(m_StepCD);
    //StepInstanceID
    tmpINIFile.getINIRecord("StepInstanceID").setSingleValue(m_StepInstanceID);
    //DataUpload
    tmpINIFile.getINIRecord("DataUpload").setSingleValue(String.valueOf(m_DataUpload));
    //SkipDataDecode
    tmpINIFile.getINIRecord("SkipDataDecode").setSingleValue(String.valueOf(getSkipDataDecode()));
    //SkipDataEncode
    tmpINIFile.getINIRecord("SkipDataEncode").setSingleValue(String.valueOf(getSkipDataEncode()));

    //ShutdownRequest
	tmpINIFile.getINIRecord("ShutdownRequest").setSingleValue(String.valueOf(getShutdownRequest().getValue()));

    tmpINIFile.save("LB4 Linux");
  }
  public void move2Queue(boolean inThrow)
  {
    // The queue name is dated into the future: now plus the retry interval in seconds times 1000,
    // so an interval of 30 gives a name 30000 ms ahead, which getFileNameTime returns after a
    // reload.
    long tmpNewTime = DateTimeUtil.getNow() + 
    		INILB4AgentSRV.getInstance().getResultRetryIntervalSeconds()*1000;
	String tmpNewFileName = StringUtil.format(c_FileName,
			DateTimeUtil.toUTCSaveDateTimeString(tmpNewTime), m_StepHistoryID);
    String tmpNewFilePath = FileUtil.combinePath(INILB4AgentENV.getInstance().
    		getPool_QueueFolderInfo().getPath(), tmpNewFileName);
    moveFile(tmpNewFilePath, inThrow);
  }
  public void move2Result(boolean inThrow)
  {
	// Result and trash names use the current time, with no retry delay.
	String tmpNewFileName = StringUtil.format(c_FileName,
			DateTimeUtil.getNowUTCSaveDateTimeString(), m_StepHistoryID);
    String tmpNewFilePath = FileUtil.combinePath(INILB4AgentENV.getInstance().
    		getPool_ResultFolderInfo().getPath(), tmpNewFileName);
    moveFile(tmpNewFilePath, inThrow);
  }
  public void move2Trash(boolean inThrow)
  {
	String tmpNewFileName = StringUtil.format(c_FileName,
			DateTimeUtil.getNowUTCSaveDateTimeString(), m_StepHistoryID);
    String tmpNewFilePath = FileUtil.combinePath(INILB4AgentENV.getInstance().
    		getPool_TrashFolderInfo().getPath(), tmpNewFileName);
    moveFile(tmpNewFilePath, inThrow);
  }
  /**
   * m_File is reassigned only after moveFile_RetryControl returns; if that call throws, the object
   * keeps its old path.
   */
  public void moveFile(String inToFilePath, boolean inThrow)
  {
    MoveFileControl tmpMoveFileControl = new MoveFileControl(m_File);
    tmpMoveFileControl.moveFile_RetryControl(inToFilePath, inThrow);
    m_File = new java.io.File(inToFilePath);
  }
  /**
   * Builds one "Key:value" line per field, each ending in Constants.LINE_SEPARATOR, and includes
   * only the CD codes and instance/history IDs, not OwnerID, TaskID or StepID.
   */
  public String getHistoryInfo()
  {
    StringBuilder tmpStringBuilder = new StringBuilder();
    tmpStringBuilder.append("OwnerCD:" + m_OwnerCD +
      Constants.LINE_SEPARATOR);
    tmpStringBuilder.append("TaskCD:" + m_TaskCD +
      Constants.LINE_SEPARATOR);
    tmpStringBuilder.append("TaskInstanceID:" + m_TaskInstanceID +
      Constants.LINE_SEPARATOR);
    tmpStringBuilder.append("StepCD:" + m_StepCD +
      Constants.LINE_SEPARATOR);
    tmpStringBuilder.append("StepInstanceID:" + m_StepInstanceID +
      Constants.LINE_SEPARATOR);
    tmpStringBuilder.append("StepHistoryID:" + m_StepHistoryID +
      Constants.LINE_SEPARATOR);
    return tmpStringBuilder.toString();
  }
}
