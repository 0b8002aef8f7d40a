package com.sollerel.lb4.agent;

import com.sollerel.bridge.common.ConvertMethod;
import com.sollerel.bridge.common.ListFilesNullResultException;
import com.sollerel.lb4.rest.lb4api.json.StepHistoryLog;
import com.sollerel.lb4.util.FileUtil;

import java.io.File;
import java.nio.charset.Charset;

/**
 * 每次 StepHistory 執行時, 所需要的 folder
 *
 */
public class HistoryIDFolder
{
    /**
     * StepHistoryID
     */
    private String m_StepHistoryID;

    /**
     * 取得 StepHistoryID
     * @return StepHistoryID
     */
    public String getStepHistoryID()
    {
        return m_StepHistoryID;
    }
    
    /**
     * StepHistoryID 的資料夾資訊
     */
    private File m_HistoryIDFolderInfo;

    /**
     * 取得 StepHistoryID 的資料夾資訊
     * @return StepHistoryID 的資料夾資訊
     */
    public File getHistoryIDFolderInfo()
    {
        return m_HistoryIDFolderInfo;
    }

    /**
     * Process 執行程式要用到的檔案所放置的資料夾
     */
    private File m_AgentTempFolderInfo;

    /**
     * 取得 Process 執行程式要用到的檔案所放置的資料夾
     * @return Process 執行程式要用到的檔案所放置的資料夾
     */
    public File getAgentTempFolderInfo()
    {
        return m_AgentTempFolderInfo;
    }

    /**
     * 降對應 File 內容自動轉對應 Object 的物件
     */
    private StepHistoryLog m_AcceptCancel;

    /**
     * 取得接受 Step 取消的通知 File Path
     * @return 接受 Step 取消的通知 File Path
     */
    public String getAcceptCancelFilePath()
    {
        // The path is rebuilt on every call from the AgentTemp folder and is not cached. Each
        // signal file has its own fixed name under AgentTemp.
        return FileUtil.combinePath(m_AgentTempFolderInfo.getPath(), "LB4AcceptCancel.json");
    }

    /**
     * 取得接受 Step 取消的通知檔案是否存在
     * @return 接受 Step 取消的通知檔案是否存在
     */
    public boolean getAcceptCancelExists()
    {
        // Only a regular file counts. A directory with the same name reports false.
        return (new File(getAcceptCancelFilePath())).isFile();
    }

    /**
     * 取得將對應 File 內容自動轉對應 Object 的物件
     * @return 將對應 File 內容自動轉對應 Object 的物件
     */
    public StepHistoryLog getAcceptCancel()
    {
        // The file is read and parsed only on the first call and the parsed object is cached.
        // Later changes to the file on disk are not seen by this instance unless setAcceptCancel
        // replaces the cached value. If the file does not exist, the outcome depends on
        // FileUtil.readAllText and the JSON conversion.
        if (m_AcceptCancel == null)
        {
            File tmpAcceptCancelFile = new File(getAcceptCancelFilePath());
            String tmpJsonString = FileUtil.readAllText(tmpAcceptCancelFile, Charset.forName("UTF-8"));
            m_AcceptCancel =
                (StepHistoryLog) ConvertMethod.convertFromJson(tmpJsonString, StepHistoryLog.class);
        }
        
        return m_AcceptCancel;
    }

    /**
     * 設定將對應 File 內容自動轉對應 Object 的物件
     * @param value 將對應 File 內容自動轉對應 Object 的物件
     */
    public void setAcceptCancel(StepHistoryLog value)
    {
        // The cached object and the file are updated together, so a later getter returns this
        // value without reading the file. A null value fails at toString after the field has
        // already been set to null.
        m_AcceptCancel = value;
        // 把物件資料寫入至檔案中
        String contents = m_AcceptCancel.toString();
        Charset charset = Charset.forName("UTF-8");
        FileUtil.writeAllText(getAcceptCancelFilePath(), charset, contents);
    }

    /**
     * 降對應 File 內容自動轉對應 Object 的物件
     */
    private StepHistoryLog m_KillProcessStart;

    /**
     * 取得要求停止 Step 的通知 File Path
     * @return 要求停止 Step 的通知 File Path
     */
    public String getKillProcessStartFilePath()
    {
        return FileUtil.combinePath(m_AgentTempFolderInfo.getPath(), "LB4KillProcessStart.json");
    }

    /**
     * 取得接受 Step 要求停止的通知檔案是否存在
     * @return 接受 Step 要求停止的通知檔案是否存在
     */
    public boolean getKillProcessStartExists()
    {
        return (new File(getKillProcessStartFilePath())).isFile();
    }

    /**
     * 取得將對應 File 內容自動轉對應 Object 的物件
     * @return 將對應 File 內容自動轉對應 Object 的物件
     */
    public StepHistoryLog getKillProcessStart()
    {
        // This works like getAcceptCancel: the object is parsed once and cached, so later external
        // writes to the file are not picked up.
        if (m_KillProcessStart == null)
        {
            File tmpKillProcessStartFile = new File(getKillProcessStartFilePath());
            String tmpJsonString = FileUtil.readAllText(tmpKillProcessStartFile, Charset.forName("UTF-8"));
            m_KillProcessStart =
                (StepHistoryLog) ConvertMethod.convertFromJson(tmpJsonString, StepHistoryLog.class);
        }
        
        return m_KillProcessStart;
    }

    /**
     * 設定將對應 File 內容自動轉對應 Object 的物件
     * @param value 將對應 File 內容自動轉對應 Object 的物件
     */
    public void setKillProcessStart(StepHistoryLog value)
    {
        m_KillProcessStart = value;
        // 把物件資料寫入至檔案中
        String contents = m_KillProcessStart.toString();
        // Unlike the other setters, this call passes no charset, so the encoding is whatever
        // FileUtil.writeAllText uses by default. getKillProcessStart still reads the file as
        // UTF-8.
        FileUtil.writeAllText(getKillProcessStartFilePath(), contents);
    }

    /**
     * 降對應 File 內容自動轉對應 Object 的物件
     */
    private StepHistoryLog m_KillProcessEnd;

    /**
     * 取得要求停止 Step 的結束 File Path
     * @return 要求停止 Step 的結束 File Path
     */
    public String getKillProcessEndFilePath()
    {
        return FileUtil.combinePath(m_AgentTempFolderInfo.getPath(), "LB4KillProcessEnd.json");
    }

    /**
     * 取得接受 Step 要求停止的結束檔案是否存在
     * @return 接受 Step 要求停止的結束檔案是否存在
     */
    public boolean getKillProcessEndExists()
    {
        return (new File(getKillProcessEndFilePath())).isFile();
    }

    /**
     * 取得將對應 File 內容自動轉對應 Object 的物件
     * @return 將對應 File 內容自動轉對應 Object 的物件
     */
    public StepHistoryLog getKillProcessEnd()
    {
        // This is parsed once and cached, the same as the other signal-file getters.
        if (m_KillProcessEnd == null)
        {
            File tmpKillProcessEndFile = new File(getKillProcessEndFilePath());
            String tmpJsonString = FileUtil.readAllText(tmpKillProcessEndFile, Charset.forName("UTF-8"));
            m_KillProcessEnd =
                (StepHistoryLog) ConvertMethod.convertFromJson(tmpJsonString, StepHistoryLog.class);
        }
        
        return m_KillProcessEnd;
    }

    /**
     * 設定將對應 File 內容自動轉對應 Object 的物件
     * @param value 將對應 File 內容自動轉對應 Object 的物件
     */
    public void setKillProcessEnd(StepHistoryLog value)
    {
        m_KillProcessEnd = value;
        // 把物件資料寫入至檔案中
        String contents = m_KillProcessEnd.toString();
        Charset charset = Charset.forName("UTF-8");
        FileUtil.writeAllText(getKillProcessEndFilePath(), charset, contents);
    }

    /**
     * 降對應 File 內容自動轉對應 Object 的物件
     */
    private StepHistoryLog m_EndProcess;

    /**
     * 取得 Step 要結束 Process 的通知 File Path
     * @return Step 要結束 Process 的通知 File Path
     */
    public String getEndProcessFilePath()
    {
        return FileUtil.combinePath(m_AgentTempFolderInfo.getPath(), "LB4EndProcess.json");
    }

    /**
     * 取得 Step 要結束 Process 通知檔案是否存在
     * @return Step 要結束 Process 通知檔案是否存在
     */
    public boolean getEndProcessExists()
    {
        return (new File(getEndProcessFilePath())).isFile();
    }

    /**
     * 取得將對應 File 內容自動轉對應 Object 的物件
     * @return 將對應 File 內容自動轉對應 Object 的物件
     */
    public StepHistoryLog getEndProcess()
    {
        // This is parsed once and cached, the same as the other signal-file getters.
        if (m_EndProcess == null)
        {
            File tmpEndProcessFile = new File(getEndProcessFilePath());
            String tmpJsonString = FileUtil.readAllText(tmpEndProcessFile, Charset.forName("UTF-8"));
            m_EndProcess =
                (StepHistoryLog) ConvertMethod.convertFromJson(tmpJsonString, StepHistoryLog.class);
        }
        
        return m_EndProcess;
    }

    /**
     * 設定將對應 File 內容自動轉對應 Object 的物件
     * @param value 將對應 File 內容自動轉對應 Object 的物件
     */
    public void setEndProcess(StepHistoryLog value)
    {
        m_EndProcess = value;
        // 把物件資料寫入至檔案中
        String contents = m_EndProcess.toString();
        Charset charset = Charset.forName("UTF-8");
        FileUtil.writeAllText(getEndProcessFilePath(), charset, contents);
    }

    /**
     * 降對應 File 內容自動轉對應 Object 的物件
     */
    private StepHistoryLog m_EndStep;

    /**
     * 取得 Step 要結束的通知 File Path
     * @return Step 要結束的通知 File Path
     */
    public String getEndStepFilePath()
    {
        return FileUtil.combinePath(m_AgentTempFolderInfo.getPath(), "LB4EndStep.json");
    }

    /**
     * 取得 Step 要結束的通知檔案是否存在
     * @return Step 要結束的通知檔案是否存在
     */
    public boolean getEndStepExists()
    {
        return (new File(getEndStepFilePath())).isFile();
    }

    /**
     * 取得將對應 File 內容自動轉對應 Object 的物件
     * @return 將對應 File 內容自動轉對應 Object 的物件
     */
    public StepHistoryLog getEndStep()
    {
        // This is parsed once and cached, the same as the other signal-file getters.
        if (m_EndStep == null)
        {
            File tmpEndStepFile = new File(getEndStepFilePath());
            String tmpJsonString = FileUtil.readAllText(tmpEndStepFile, Charset.forName("UTF-8"));
            m_EndStep =
                (StepHistoryLog) ConvertMethod.convertFromJson(tmpJsonString, StepHistoryLog.class);
        }
        
        return m_EndStep;
    }

    /**
     * 設定將對應 File 內容自動轉對應 Object 的物件
     * @param value 將對應 File 內容自動轉對應 Object 的物件
     */
    public void setEndStep(StepHistoryLog value)
    {
        m_EndStep = value;
        // 把物件資料寫入至檔案中
        String contents = m_EndStep.toString();
        Charset charset = Charset.forName("UTF-8");
        FileUtil.writeAllText(getEndStepFilePath(), charset, contents);
    }
    
    /**
     * 降對應 File 內容自動轉對應 Object 的物件
     */
    private StepHistoryLog m_ShutdownRequest;

    /**
     * 取得要關閉 Agent 的通知 File Path
     * @return 要關閉 Agent 的通知 File Path
     */
    public String getShutdownRequestFilePath()
    {
        return FileUtil.combinePath(m_AgentTempFolderInfo.getPath(), "LB4ShutdownRequest.json");
    }

    /**
     * 要關閉 Agent Donw 的通知檔案是否存在
     * @return 要關閉 Agent Donw 的通知檔案是否存在
     */
    public boolean getShutdownRequestExists()
    {
        return (new File(getShutdownRequestFilePath())).isFile();
    }

    /**
     * 取得將對應 File 內容自動轉對應 Object 的物件
     * @return 將對應 File 內容自動轉對應 Object 的物件
     */
    public StepHistoryLog getShutdownRequest()
    {
        // This is parsed once and cached, the same as the other signal-file getters.
        if (m_ShutdownRequest == null)
        {
            File tmpShutdownRequestFile = new File(getShutdownRequestFilePath());
            String tmpJsonString = FileUtil.readAllText(tmpShutdownRequestFile, Charset.forName("UTF-8"));
            m_ShutdownRequest =
                (StepHistoryLog) ConvertMethod.convertFromJson(tmpJsonString, StepHistoryLog.class);
        }
        
        return m_ShutdownRequest;
    }

    /**
     * 設定將對應 File 內容自動轉對應 Object 的物件
     * @param value 將對應 File 內容自動轉對應 Object 的物件
     */
    public void setShutdownRequest(StepHistoryLog value)
    {
        m_ShutdownRequest = value;
        // 把物件資料寫入至檔案中
        String contents = m_ShutdownRequest.toString();
        Charset charset = Charset.forName("UTF-8");
        FileUtil.writeAllText(getShutdownRequestFilePath(), charset, contents);
    }

    /**
     * 儲存 Process 執行的結果檔案
     */
    private String m_ResultFilePath;

    /**
     * 取得 儲存 Process 執行的結果檔案
     * @return 儲存 Process 執行的結果檔案
     */
    public String getResultFilePath()
    {
        // The path is computed lazily and cached. It is never changed after that, because
        // AgentTemp is fixed in the constructor.
        if (m_ResultFilePath == null)
        {
            m_ResultFilePath = FileUtil.combinePath(m_AgentTempFolderInfo.getPath(), "LB4ProcessResult.txt");
        }
        
        return m_ResultFilePath;
    }

    /**
     * Process 標準輸出檔案
     */
    private String m_StandardOutputFilePath;
    
    public String getStandardOutputFilePath()
    {
        if (m_StandardOutputFilePath == null)
        {
            m_StandardOutputFilePath = FileUtil.combinePath(m_AgentTempFolderInfo.getPath(), "LB4Standard.txt");
        }
        
        return m_StandardOutputFilePath;
    }

    /**
     * Process 標準錯誤輸出檔案
     */
    private String m_StandardErrorOutputFilePath;

    public String getStandardErrorOutputFilePath()
    {
        if (m_StandardErrorOutputFilePath == null)
        {
            m_StandardErrorOutputFilePath = FileUtil.combinePath(m_AgentTempFolderInfo.getPath(), "LB4StandardError.txt");
        }
        
        return m_StandardErrorOutputFilePath;
    }

    /**
     * ModuleDownload 功能所需要暫存的資料夾資訊
     */
    private File m_AgentTemp_ModuleDownloadFolderInfo;
    public File getAgentTemp_ModuleDownloadFolderInfo() throws ListFilesNullResultException
    {
        if (m_AgentTemp_ModuleDownloadFolderInfo == null)
        {
            // The folder is created on first access rather than in the constructor, so runs that
            // never use module download do not get it. Once resolved, the File is cached even if
            // mkdirs failed.
            m_AgentTemp_ModuleDownloadFolderInfo = new File(FileUtil.combinePath(m_AgentTempFolderInfo.getPath(), "ModuleDownloadFolderInfo"));
            if (!m_AgentTemp_ModuleDownloadFolderInfo.isDirectory())
            {
                m_AgentTemp_ModuleDownloadFolderInfo.mkdirs();
                Func_Common.authorize(m_AgentTemp_ModuleDownloadFolderInfo, true);
            }
        }

        return m_AgentTemp_ModuleDownloadFolderInfo;
    }

    public static String getAgentTemp_ModuleDownloadFileName()
    {
        // The {0} and {1} placeholders are left for the caller to fill in, for example with a
        // MessageFormat-style formatter.
        return "LB4ModuleDownload_{0}_{1}.zip";
    }

    /**
     * DataDownload 功能所需要暫存的資料夾資訊
     */
    private File m_AgentTemp_DataDownloadFolderInfo;
    public File getAgentTemp_DataDownloadFolderInfo() throws ListFilesNullResultException
    {
        if (m_AgentTemp_DataDownloadFolderInfo == null)
        {
            // This is created lazily on first access, the same as the module download folder.
            m_AgentTemp_DataDownloadFolderInfo = new File(FileUtil.combinePath(m_AgentTempFolderInfo.getPath(), "DataDownloadFolderInfo"));
            if (!m_AgentTemp_DataDownloadFolderInfo.isDirectory())
            {
                m_AgentTemp_DataDownloadFolderInfo.mkdirs();
                Func_Common.authorize(m_AgentTemp_DataDownloadFolderInfo, true);
            }
        }

        return m_AgentTemp_DataDownloadFolderInfo;
    }

    public static String getAgentTemp_DataDownloadFileName()
    {
        // The two placeholders are filled in by the caller.
        return "LB4DataDownload_{0}_{1}.zip";
    }

    /**
     * DataUpload 功能所需要暫存的資料夾資訊
     */
    private File m_AgentTemp_DataUploadFolderInfo;
    public File getAgentTemp_DataUploadFolderInfo() throws ListFilesNullResultException
    {
        if (m_AgentTemp_DataUploadFolderInfo == null)
        {
            // This is created lazily on first access, the same as the module download folder.
            m_AgentTemp_DataUploadFolderInfo = new File(FileUtil.combinePath(m_AgentTempFolderInfo.getPath(), "DataUploadFolderInfo"));
            if (!m_AgentTemp_DataUploadFolderInfo.isDirectory())
            {
                m_AgentTemp_DataUploadFolderInfo.mkdirs();
                Func_Common.authorize(m_AgentTemp_DataUploadFolderInfo, true);
            }
        }

        return m_AgentTemp_DataUploadFolderInfo;
    }

    public static String getAgentTemp_DataUploadFileName()
    {
        // This name has no placeholders, so each call returns the same file name.
        return "LB4DataUpload.zip";
    }

    /**
     * UserData 資料夾資訊
     */
    private File m_UserDataFolderInfo;
    public File getUserDataFolderInfo()
    {
        return m_UserDataFolderInfo;
    }

    /**
     * Download 功能使用的資料夾資訊
     * 功能為提供 Process 執行 有需要下載檔案或資料夾內容所要下載的檔案或資料夾所放置的地點
     * 要下載的檔案或資料夾所放置的資料夾
     */
    private File m_UserData_DownloadFolderInfo;
    public File getUserData_DownloadFolderInfo()
    {
        return m_UserData_DownloadFolderInfo;
    }

    /**
     * Upload 功能使用的資料夾資訊
     * 功能為提供 Process 執行 需要上傳一個檔案或資料夾所上傳的檔案或資料夾所放置的地點
     * 要上傳的檔案或資料夾所放置的資料夾
     */
    private File m_UserData_UploadFolderInfo;
    public File getUserData_UploadFolderInfo()
    {
        return m_UserData_UploadFolderInfo;
    }

    /**
     * Temp 功能所使用的資料夾資訊
     * 功能為暫存要下載的檔案與要上傳的檔案
     */
    private File m_UserData_TempFolderInfo;
    public File getUserData_TempFolderInfo()
    {
        return m_UserData_TempFolderInfo;
    }

    /**
     * 建構式 會傳遞要用來辨別每次 StepHistory 執行時, 所需要的 folder
     * @param inStepHistoryID 要用來辨別每次 StepHistory 執行時, 所需要的 folder
     * @throws ListFilesNullResultException 
     */
    public HistoryIDFolder(String inStepHistoryID) throws ListFilesNullResultException
    {
        // Builds the per-run tree <history>/<id>/{AgentTemp, UserData/{Download, Upload, Temp}}.
        // The order matters because each child folder is resolved from a field set on an earlier
        // line, so UserData must exist before its three subfolders.
        m_StepHistoryID = inStepHistoryID;
        // The run folder is named directly by the StepHistoryID, so two instances with the same ID
        // share the same folders and signal files.
        m_HistoryIDFolderInfo = doGetFolderInfo(INILB4AgentENV.getInstance().getHistoryFolderInfo(), m_StepHistoryID);
        m_AgentTempFolderInfo = doGetFolderInfo(m_HistoryIDFolderInfo, "AgentTemp");
        m_UserDataFolderInfo = doGetFolderInfo(m_HistoryIDFolderInfo, "UserData");
        m_UserData_DownloadFolderInfo = doGetFolderInfo(m_UserDataFolderInfo, "Download");
        m_UserData_UploadFolderInfo = doGetFolderInfo(m_UserDataFolderInfo, "Upload");
        m_UserData_TempFolderInfo = doGetFolderInfo(m_UserDataFolderInfo, "Temp");
    }

    /**
     * 取得指定路徑下的子資料夾資訊,如果不存在則新建該資料夾
     * @param inFolderInfo 要取得資料夾資訊的上層資料夾
     * @param inSubFolderName 你要取得哪一個弟層資料夾資訊
     * @return 將回傳剛剛指定的資料夾資訊
     * @throws ListFilesNullResultException 
     */
    private File doGetFolderInfo(File inFolderInfo, String inSubFolderName) throws ListFilesNullResultException
    {
        // Creates the folder and every missing parent when it is absent, then calls authorize on
        // it. An existing directory is returned as is and is not authorized again, so
        // authorization only happens on first creation. The result of mkdirs is not checked, so a
        // failed create still returns the File.
        String tmpFolderPath = FileUtil.combinePath(inFolderInfo.getPath(), inSubFolderName);
        File tmpFolderInfo = new File(tmpFolderPath);
        if (!tmpFolderInfo.isDirectory())
        {
            tmpFolderInfo.mkdirs();
            Func_Common.authorize(tmpFolderInfo, true);
        }

        return tmpFolderInfo;
    }

    /**
     * If the run folder is already gone, this returns without doing anything, so calling delete
     * twice is harmless. The cached File fields still point at the removed paths afterwards.
     */
    public void delete() throws ListFilesNullResultException
    {
        // 判斷資料夾是否存在
        if (!m_HistoryIDFolderInfo.isDirectory())
        {
            return;
        }
        // 刪除資料夾內資料及資料夾自己
        FileUtil.deleteFolder(m_HistoryIDFolderInfo);
    }
}
