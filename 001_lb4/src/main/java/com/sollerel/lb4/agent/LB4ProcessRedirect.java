/*
 * Runs a module through bash -c with the working directory and environment taken from
 * LB4ProcessInfo, and copies the child's standard output and standard error into two files, one
 * reader thread per stream. start() must come first: it configures the base class, opens both
 * TextWriters, starts the process, closes its input and launches the readers. saveResultFile()
 * then waits briefly for the readers, stores the exit code through LB4ProcessResult and closes the
 * writers. The writers and threads are fields shared by start(), the reader threads and close().
 */
package com.sollerel.lb4.agent;

import com.sollerel.lb4.common.LB4UserException;
import com.sollerel.lb4.resource.LogWriter;
import com.sollerel.lb4.util.TextWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

public class LB4ProcessRedirect extends LB4ProcessBase {

    private LB4ProcessInfo m_LB4ProcessInfo;

    public LB4ProcessInfo getLB4ProcessInfo() {
        return (m_LB4ProcessInfo);
    }

    private LB4ProcessResult m_LB4ProcessResult;

    public LB4ProcessResult getLB4ProcessResult() {
        return (m_LB4ProcessResult);
    }

    public LB4ProcessRedirect(LB4ProcessInfo inLB4ProcessInfo) {
        m_LB4ProcessInfo = inLB4ProcessInfo;
    }

    public void saveResultFile() {
        // 読み取りスレッドが最後の行を書き終えてからファイルを閉じる（出力を開いたままの孫プロセスは待たない）
        try {
            // Each join is capped at 5000 ms, so the wait is at most about ten seconds in all; an
            // interrupt cuts it short and the result is still saved.
            m_StandardOutputReadThread.join(5000);
            m_StandardErrorReadThread.join(5000);
        } catch (InterruptedException e) {
        }
        // The constructor loads any existing result file, so only the exit code is replaced here
        // and the exception fields are written back with their loaded values.
        m_LB4ProcessResult = new LB4ProcessResult(m_LB4ProcessInfo);
        // Process.exitValue() throws IllegalThreadStateException while the child is still running,
        // so this must run only after the process has ended.
        m_LB4ProcessResult.setExitCode(m_Process.exitValue());
        m_LB4ProcessResult.save();

        try {
            this.close();
        } catch (IOException e) {
        }
    }

    private TextWriter m_StandardOutputTextWriter; // 「標準出力ファイル」書き込み用の TextWriter
    private TextWriter m_StandardErrorOutputTextWriter; // 「標準エラー出力ファイル」書き込み用の TextWriter
    private Thread m_StandardOutputReadThread;
    private Thread m_StandardErrorReadThread;

    @Override
    public void close() throws IOException {

        // Each writer is closed and set to null on its own, so a failed close does not skip the
        // other and a repeat call finds nothing left to close; super.close() runs last.
        if (m_StandardOutputTextWriter != null) {
            try {
                m_StandardOutputTextWriter.close();
            } catch (IOException e) {
            }
            m_StandardOutputTextWriter = null;
        }

        if (m_StandardErrorOutputTextWriter != null) {
            try {
                m_StandardErrorOutputTextWriter.close();
            } catch (IOException e) {
            }
            m_StandardErrorOutputTextWriter = null;
        }

        super.close();
    }

    @Override
    public void start() throws IOException {

        setProcessWorkingDirectory(new File(m_LB4ProcessInfo.getWorkingDirectory()));
        for (Map.Entry<String, String> eachEntry : m_LB4ProcessInfo.getEnvironmentVariables().entrySet()) {
            setProcessEnvironments(eachEntry.getKey(), eachEntry.getValue());
        }
        String[] tmpCommandStrings = getCommandStrings(m_LB4ProcessInfo.getModuleFilePath(), m_LB4ProcessInfo.getArguments());
        setProcessCommand(tmpCommandStrings);

        // Both writers are opened before the reader threads start, so doOutputReceived normally
        // never takes its null-writer return.
        m_StandardOutputTextWriter = new TextWriter(m_LB4ProcessInfo.getHistoryIDFolder().getStandardOutputFilePath(), m_LB4ProcessInfo.getStandardOutputTextEncoding());
        m_StandardErrorOutputTextWriter = new TextWriter(m_LB4ProcessInfo.getHistoryIDFolder().getStandardErrorOutputFilePath(), m_LB4ProcessInfo.getStandardErrorOutputTextEncoding());

        doStartProcess();

        try {
            // Closing the child's standard input gives it end-of-file at once, so a command that
            // reads input cannot wait for data forever.
            m_Process.getOutputStream().close();
        } catch (IOException e) {
        }

        // 「標準出力」の読み取りスレッド開始
        m_StandardOutputReadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                doOutputReceived(m_Process.getInputStream(), m_StandardOutputTextWriter, m_LB4ProcessInfo.getStandardOutputTextEncoding());
            }
        });
        m_StandardOutputReadThread.start();

        // 「標準エラー出力」の読み取りスレッド開始
        m_StandardErrorReadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                doOutputReceived(m_Process.getErrorStream(), m_StandardErrorOutputTextWriter, m_LB4ProcessInfo.getStandardErrorOutputTextEncoding());
            }
        });
        m_StandardErrorReadThread.start();

    }

    /**
     * Path and arguments are joined with one space into a single bash -c string, so bash does the
     * word splitting and quoting; for example "/opt/m.sh" and "a b" give [bash, -c, "/opt/m.sh a
     * b"].
     */
    private String[] getCommandStrings(String inModulePath, String inArguments) {

        ArrayList<String> tmpResult = new ArrayList<String>();

        tmpResult.add("bash");
        tmpResult.add("-c");
        tmpResult.add(inModulePath + " " + inArguments);

        return (tmpResult.toArray(new String[tmpResult.size()]));

    }

    /**
     * Reads until end of stream in the given charset and writes each line without its terminator,
     * since readLine strips it; any exception ends the copy and is logged as fatal under the step
     * history ID.
     */
    private void doOutputReceived(InputStream inInputStream, TextWriter inTextWriter, Charset inOutputCharset) {
        InputStreamReader tmpInputStreamReader = null;
        BufferedReader tmpBufferedReader = null;

        try {
            if (inTextWriter == null) {
                return;
            }
            tmpInputStreamReader = new InputStreamReader(inInputStream, inOutputCharset);
            tmpBufferedReader = new BufferedReader(tmpInputStreamReader);
            String tmpLine;
            while ((tmpLine = tmpBufferedReader.readLine()) != null) {
                inTextWriter.write(tmpLine);
            }
        } catch (Exception e) {
            LogWriter.writeFatal("LB4ProcessRedirect-994", m_LB4ProcessInfo.getHistoryIDFolder().getStepHistoryID(), LB4UserException.getExceptionMessage(e));
        }
    }

}
