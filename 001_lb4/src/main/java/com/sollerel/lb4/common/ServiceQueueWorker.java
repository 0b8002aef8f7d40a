/*
 * Runs one background thread that repeatedly drains its ServiceQueueBase and passes each item to
 * execQueue. A stop flag, set from another thread, ends the loop, but the High queue may still be
 * drained first when the base asks for it. A failure ends the thread and raises a flag that the
 * monitor event checks.
 */
package com.sollerel.lb4.common;

import com.sollerel.lb4.util.DateTimeUtil;

public abstract class ServiceQueueWorker {

    private ServiceQueueBase m_ServiceQueueBase;
    private long m_ThreadID;

    public long getThreadID() {
        return m_ThreadID;
    }

    public String getSubModuleName() {
        // This name tags exception messages and the waiting-thread name in thread checks.
        return "ThreadID:" + String.valueOf(m_ThreadID);
    }

    private Thread m_WorkerThread;
    /**
     * These flags are read from other threads without locking; volatile makes each change visible
     * to them.
     */
    private volatile boolean m_StopRequest;
    private volatile boolean m_OccurredException;

    public ServiceQueueWorker(ServiceQueueBase inServiceQueueBase) {
        m_ServiceQueueBase = inServiceQueueBase;
        m_StopRequest = false;
        m_OccurredException = false;

        m_WorkerThread = new Thread() {
            public void run() {
                doThread();
            }
        };

        // The thread id is read before start, and the thread starts inside this constructor, so
        // doThread can run before a subclass constructor finishes.
        m_ThreadID = m_WorkerThread.getId();
        m_WorkerThread.start();
    }

    /**
     * スレッドが終了しているかどうかを取得
     */
    public boolean getThreadComplete() {
        if (m_WorkerThread.getState() == Thread.State.TERMINATED) return true;
        return false;
    }

    /**
     * 停止がリクエストされているかどうかを取得
     */
    public boolean stopRequested() {
        // This follows the same rule as the outer loop: a stop request is ignored while the High
        // priority flag is on and High items remain.
        if (!m_StopRequest) return false;
        if (m_ServiceQueueBase.getGivePriority2HighQueueProcessing()) {
            if (m_ServiceQueueBase.getInstanceQueue_High().size() > 0) return false;
        }
        return true;
    }

    /**
     * 停止をリクエスト
     */
    public void stopRequest() {
        m_StopRequest = true;
    }

    /**
     * エラーが発生しているかどうかを取得
     */
    public boolean getOccurredException() {
        return m_OccurredException;
    }

    /**
     * ワーカースレッドの実行処理
     */
    private void doThread() {
        try {
            // The next time starts at now and the test below uses <=, so the first drain happens
            // only after at least one 500 ms sleep.
            long tmpNextTime = DateTimeUtil.getNow();
            while (true) {
                if (m_StopRequest) {
                    if (m_ServiceQueueBase.getGivePriority2HighQueueProcessing()) {
                        if (m_ServiceQueueBase.getInstanceQueue_High().size() == 0) break;
                    } else {
                        break;
                    }
                }
                long tmpNow = DateTimeUtil.getNow();
                if (tmpNow <= tmpNextTime) {
                    Thread.sleep(500);
                    continue;
                }

                // For example, with an interval of 1000 and a pass at 10600, the next pass waits
                // until after 11600, polling every 500 ms. Each pass empties all queues before
                // waiting again.
                tmpNextTime = tmpNow + m_ServiceQueueBase.getWorkerThreadIntervalMilliseconds();
                while (true) {
                    // The inner drain stops on a stop request, except while high-queue priority is on
                    // and High items remain; those are drained before the outer loop ends.
                    if (stopRequested()) break;
                    ServiceQueueInstance tmpServiceQueueInstance = m_ServiceQueueBase.dequeue();
                    if (tmpServiceQueueInstance == null) break;
                    try {
                        execQueue(tmpServiceQueueInstance);
                    } finally {
                        // Lowering both counters in finally keeps them balanced even when
                        // execQueue throws.
                        tmpServiceQueueInstance.addRunningCounter(-1);
                        m_ServiceQueueBase.addRunningCounter(-1);
                    }
                }
            }
        } catch (Exception e1) {
            // An exception from execQueue leaves both loops and ends the thread. The flag makes
            // the next monitor event cancel the service.
            m_ServiceQueueBase.writeExceptionMessage(getSubModuleName(), "", e1);
            m_OccurredException = true;
        }
    }

    /**
     * キュー処理実行
     */
    public abstract void execQueue(ServiceQueueInstance inServiceQueueInstance);
}
