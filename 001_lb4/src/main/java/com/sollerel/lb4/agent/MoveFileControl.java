/*
 * Moves one file with File.renameTo, retrying on failure with the count and interval from
 * INILB4AgentSRV. After a successful rename m_TargetFile points to the new path, so
 * getTargetFile() tracks where the file now is.
 */
package com.sollerel.lb4.agent;

import com.sollerel.lb4.resource.LogWriter;
import com.sollerel.lb4.util.StringUtil;

import java.io.File;
import java.io.IOException;

public class MoveFileControl {

    private INILB4AgentSRV m_INILB4AgentSRV = INILB4AgentSRV.getInstance();

    public String getMethodName() {
        return ("MoveFileControl");
    }

    public INILB4AgentSRV getINILB4AgentSRV() {
        return (m_INILB4AgentSRV);
    }

    private File m_TargetFile;

    public File getTargetFile() {
        return (m_TargetFile);
    }

    public MoveFileControl(File inTarget) {
        m_TargetFile = inTarget;
    }

    /**
     * Makes one attempt plus up to the retry count more, sleeping between them: a retry count of 2
     * gives at most three renames and two sleeps. An interrupt restores the thread's flag and
     * stops retrying. If the last attempt still fails, inThrow true wraps it in a
     * RuntimeException, otherwise it is logged as fatal and the method returns normally.
     */
    public void moveFile_RetryControl(String inToFilePath, boolean inThrow) {
        
        final String c_ThreadName = "MoveFile";
        Exception tmpException;
        
        // 初回実行
        tmpException = doMoveFile(inToFilePath);
        
        // 処理成功まで実行
        for (int i = 0; i < m_INILB4AgentSRV.getMoveFileRetryCount(); i++) {
            
            if (tmpException == null) { return; }

            if (! (tmpException instanceof IOException)) { throw new RuntimeException(tmpException); }
            LogWriter.writeWarnExceptionMessage(getSubModuleName(c_ThreadName), "Occurred Exception (Retry)", tmpException);

            try {Thread.sleep(m_INILB4AgentSRV.getMoveFileRetryIntervalMilliSeconds());} catch(InterruptedException e) {Thread.currentThread().interrupt(); break;}
            
            tmpException = doMoveFile(inToFilePath);
        }
        
        if (tmpException == null) { return; }

        if (inThrow) { throw new RuntimeException(tmpException); }
        LogWriter.writeFatalExceptionMessage(getSubModuleName(c_ThreadName), "Occurred Exception (Retry Over)", tmpException);
        
    }

    /**
     * Builds the log label from the {0}/{1}({2}) template with the class name, the given thread
     * name and the current thread's ID.
     */
    private static String getSubModuleName(String inThreadName) {

        final String c_MethodName = "MoveFileControl";
        final String c_SubModule = "{0}/{1}({2})";
        
        return (StringUtil.format(c_SubModule, c_MethodName, inThreadName, Thread.currentThread().getId()));
        
    }

    private Exception doMoveFile(String inToFilePath) {
        
        File tmpDestinationFile = new File(inToFilePath);

        // renameTo reports failure as false rather than throwing, so the failure is turned into an
        // IOException, which the retry loop treats as retryable.
        if (m_TargetFile.renameTo(tmpDestinationFile)) {
            m_TargetFile = tmpDestinationFile;
            return (null);
        } else {
            return (new IOException("Failed file '" + m_TargetFile.getPath() + "' rename to '" + inToFilePath + "'."));
        }
        
    }

}
