/*
 * Keeps the started process's ID in LB4ProcessStart.ini inside the agent temp folder of the step's
 * history folder, with 0 as the fallback when it is read. The constructor loads the file, save()
 * writes the ID back, and refresh() reloads it from disk.
 */
package com.sollerel.lb4.agent;

import com.sollerel.bridge.common.INIFile;

public class LB4ProcessStart {

    public static final String c_FileName = "LB4ProcessStart.ini";

    private LB4ProcessInfo m_LB4ProcessInfo;

    public LB4ProcessInfo getLB4ProcessInfo() {
        return (m_LB4ProcessInfo);
    }

    private INIFile m_INIFile;

    private static final String c_ProcessID = "ProcessID";
    private int m_ProcessID = 0;

    public int getProcessID() {
        return (m_ProcessID);
    }

    public void setProcessID(int value) {
        m_ProcessID = value;
    }

    public LB4ProcessStart(LB4ProcessInfo inLB4ProcessInfo) {

        m_LB4ProcessInfo = inLB4ProcessInfo;

        doLoad();

    }

    private void doLoad() {

        m_INIFile = new INIFile(m_LB4ProcessInfo.getHistoryIDFolder().getAgentTempFolderInfo().getPath(), c_FileName, false, false);

        m_ProcessID = m_INIFile.getINIRecord(c_ProcessID).getIntSingleValue(0);

    }

    public void save() {

        m_INIFile.getINIRecord(c_ProcessID).setSingleValue(String.valueOf(m_ProcessID));

        m_INIFile.save("LB4 Linux");

    }

    public boolean exists() {
        return (m_INIFile.getINIAttribute().getExists());
    }

    public String getPath() {
        return (m_INIFile.getINIFilePath());
    }

    /**
     * Returns false and keeps the current ID when INIFile.refresh() fails; otherwise doLoad()
     * reopens the file and reads the ID again.
     */
    public boolean refresh() {
        if(m_INIFile.refresh() == false) { return(false); }
        doLoad();
        return(true);
    }

}
