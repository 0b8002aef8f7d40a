/*
 * Starts, from its constructor, a background pass that moves each step file in the pool result
 * folder back to the queue and then each one in the pool running folder to the trash, logging a
 * warning per moved step through LB4AgentStarter. The volatile stop flag is checked before each
 * file, so setStopRequest(true) ends the pass between files, and isStopped() reports when the
 * thread has finished. Any exception ends the pass and goes to writeExceptionMessage.
 */
package com.sollerel.lb4.agent;

import com.sollerel.lb4.util.FileUtil;

import java.io.File;

public class MoveInStartTime {

    private LB4AgentStarter m_LB4AgentStarter;

    public LB4AgentStarter getLB4AgentStarter() {
        return (m_LB4AgentStarter);
    }

    private File[] m_Pool_ResultFolders;
    public File[] getPool_ResultFolders() { return(m_Pool_ResultFolders); }

    private File[] m_Pool_RunningFolders;
    public File[] getPool_RunningFolders() { return(m_Pool_RunningFolders); }
    
    private volatile boolean m_StopRequest;

    public boolean getStopRequest() {
        return (m_StopRequest);
    }

    public void setStopRequest(boolean value) {
        m_StopRequest = value;
    }

    private Thread m_Thread;

    public boolean isStopped() {
        // With no thread, or once it has ended, the pass counts as stopped.
        if (m_Thread == null) {
            return (true);
        }
        if (m_Thread.isAlive()) {
            return (false);
        } else {
            return (true);
        }
    }

    public MoveInStartTime(LB4AgentStarter inLB4AgentStarter, File[] inPool_ResultFolders, File[] inPool_RunningFolders) {

        this.setStopRequest(false);
        
        m_LB4AgentStarter = inLB4AgentStarter;

        m_Pool_ResultFolders = inPool_ResultFolders;
        m_Pool_RunningFolders = inPool_RunningFolders;
        
        // The inner Thread object serves only as the Runnable; its run() executes on m_Thread, not
        // on a thread of its own.
        m_Thread = new Thread(new Thread() {
            
            @Override
            public void run() {
                doThread();
            }
            
        });
        m_Thread.start();
        
    }

    private void doThread() {

        try {

            // 予備資源：結果フォルダのステップをキューへ戻す
            for (File eachFile : FileUtil.getFilesSortedByName(INILB4AgentENV.getInstance().getPool_ResultFolderInfo())) {

                // 停止要求
                if(getStopRequest()) { return; }

                // Files that yield no INILB4Step are skipped and left where they are.
                INILB4Step tmpINILB4Step = INILB4Step.getINILB4Step(eachFile);
                if(tmpINILB4Step == null) { continue; }

            	tmpINILB4Step.move2Queue(false);
                m_LB4AgentStarter.writeWarningMessage("MoveInStartTime-200", tmpINILB4Step.getHistoryInfo());

            }

            // 予備資源：実行フォルダのステップをゴミ箱へ移動する
            for (File eachFile : FileUtil.getFilesSortedByName(INILB4AgentENV.getInstance().getPool_RunningFolderInfo())) {

                // 停止要求
                if(getStopRequest()) { return; }

                INILB4Step tmpINILB4Step = INILB4Step.getINILB4Step(eachFile);
                if(tmpINILB4Step == null) { continue; }

                tmpINILB4Step.move2Trash(false);
                m_LB4AgentStarter.writeWarningMessage("MoveInStartTime-210", tmpINILB4Step.getHistoryInfo());

            }

        } catch (Exception e) {
            m_LB4AgentStarter.writeExceptionMessage(e);
        }

    }

}
