/*
 * Keeps a child process's exit code and exception details in LB4ProcessResult.ini inside the agent
 * temp folder of the step's history folder. The constructor loads the file at once, so a new
 * instance shows what an earlier save() wrote; setters change only memory until save() writes all
 * three values back.
 */
package com.sollerel.lb4.agent;

import com.sollerel.bridge.common.INIFile;
import com.sollerel.lb4.resource.Constants;

public class LB4ProcessResult {

    public static final String c_FileName = "LB4ProcessResult.ini";

    private LB4ProcessInfo m_LB4ProcessInfo;

    public LB4ProcessInfo getLB4ProcessInfo() {
        return (m_LB4ProcessInfo);
    }

    private INIFile m_INIFile;

    private static final String c_ExitCode = "ExitCode";
    private int m_ExitCode;

    public int getExitCode() {
        return (m_ExitCode);
    }

    public void setExitCode(int value) {
        m_ExitCode = value;
    }

    private static final String c_ExceptionOccurred = "ExceptionOccurred";
    private boolean m_ExceptionOccurred;

    public boolean getExceptionOccurred() {
        return (m_ExceptionOccurred);
    }

    public void setExceptionOccurred(boolean value) {
        m_ExceptionOccurred = value;
    }

    private static final String c_ExceptionMessage = "ExceptionMessage";
    private String m_ExceptionMessage;

    public String getExceptionMessage() {
        return (m_ExceptionMessage);
    }

    public void setExceptionMessage(String value) {
        m_ExceptionMessage = value;
    }

    public LB4ProcessResult(LB4ProcessInfo inLB4ProcessInfo) {

        m_LB4ProcessInfo = inLB4ProcessInfo;

        doLoad();

    }

    private void doLoad() {

        m_INIFile = new INIFile(m_LB4ProcessInfo.getHistoryIDFolder().getAgentTempFolderInfo().getPath(), c_FileName, false, false);

        // -1 and false are the fallback values passed when the exit code and the exception flag
        // are read.
        m_ExitCode = m_INIFile.getINIRecord(c_ExitCode).getIntSingleValue(-1);

        m_ExceptionOccurred = m_INIFile.getINIRecord(c_ExceptionOccurred).getBoolSingleValue(false);

        m_ExceptionMessage = this.getStringMultiLineValue(m_INIFile.getINIRecord(c_ExceptionMessage).getParams());

    }

    /**
     * Appends every line followed by Constants.LINE_SEPARATOR, so ["a", "b"] becomes a, separator,
     * b, separator, and an empty array gives an empty string.
     */
    private String getStringMultiLineValue(String[] inLines) {

        StringBuffer tmpResult = new StringBuffer();

        for (String eachLine : inLines) {

            tmpResult.append(eachLine);
            tmpResult.append( Constants.LINE_SEPARATOR );

        }

        return (tmpResult.toString());

    }

    public void save() {

        m_INIFile.getINIRecord(c_ExitCode).setSingleValue(String.valueOf(m_ExitCode));
        m_INIFile.getINIRecord(c_ExceptionOccurred).setSingleValue(String.valueOf(m_ExceptionOccurred));
        // String.valueOf turns a null message into the text "null".
        m_INIFile.getINIRecord(c_ExceptionMessage).setSingleValue(String.valueOf(m_ExceptionMessage));

        m_INIFile.save("LB4 Linux");

    }

    public boolean exists() {
        return (m_INIFile.getINIAttribute().getExists());
    }

}
