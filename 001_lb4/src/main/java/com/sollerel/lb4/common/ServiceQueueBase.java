/*
 * Holds work items in three priority queues and drains them with a pool of worker threads, hooking
 * into the service lifecycle events of ServiceBase. The initialize event creates the queues, and
 * the monitor-start event builds the workers. Each monitor tick may call checkEnqueue so a
 * subclass can enqueue items. It also cancels the service once any worker has failed. enqueue and
 * dequeue share one lock, and the two running counters record items taken but not yet finished.
 * Stop requests set a flag on each worker, and the thread-check event reports workers whose
 * threads are still alive.
 */
package com.sollerel.lb4.common;

import com.sollerel.lb4.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * キュー処理サービスのベースクラス
 */
public abstract class ServiceQueueBase extends ServiceBase {

    /// <summary>
    /// エンキュータイプコード
    /// </summary>
    public enum EnqueueTypeCode {
        /**
         * dequeue picks items by which queue holds them, High first and Low last; these numbers
         * are not read by it.
         */
        High(100),
        Middle(200),
        Low(300);

        private int m_Value;

        private EnqueueTypeCode(int inValue) {
            m_Value = inValue;
        }

        public int getValue() {
            return m_Value;
        }
    }

    /// <summary>
    /// ワーカースレッド数
    /// </summary>
    private int m_WorkerThreadCount = 1;

    /**
     * Read only in doServiceMonitorStartEvent to build the worker list, so a later change does not
     * add or remove workers.
     */
    public int getWorkerThreadCount() {
        return m_WorkerThreadCount;
    }

    public void setWorkerThreadCount(int value) {
        m_WorkerThreadCount = value;
    }

    /// <summary>
    /// 実行中ワーカースレッド数
    /// </summary>
    private AtomicInteger m_RunningWorkerThreadCount;

    public int getRunningWorkerThreadCount() {
        return m_RunningWorkerThreadCount.get();
    }

    public void setRunningWorkerThreadCount(int value) {
        m_RunningWorkerThreadCount.set(value);
    }

    /**
     * dequeue raises this by one for each item it hands out, and the worker lowers it after
     * execQueue returns or throws. It therefore counts items in progress, which isProcessWaiting
     * relies on.
     */
    public void addRunningCounter(int inIncrementValue) {
        m_RunningWorkerThreadCount.addAndGet(inIncrementValue);
    }

    /// <summary>
    /// ワーカースレッド処理実行間隔(ミリ秒)
    /// </summary>
    private int m_WorkerThreadIntervalMilliseconds = 1000;

    /**
     * Each worker reads this at every pass to set the time of its next pass, so a new value
     * applies from the next pass on.
     */
    public int getWorkerThreadIntervalMilliseconds() {
        return m_WorkerThreadIntervalMilliseconds;
    }

    public void setWorkerThreadIntervalMilliseconds(int value) {
        m_WorkerThreadIntervalMilliseconds = value;
    }

    /// チェックエンキュー間隔(ミリ秒)
    private int m_CheckEnqueueIntervalMilliseconds = 1000;

    public int getCheckEnqueueIntervalMilliseconds() {
        return m_CheckEnqueueIntervalMilliseconds;
    }

    public void setCheckEnqueueIntervalMilliseconds(int value) {
        m_CheckEnqueueIntervalMilliseconds = value;
        // The same value also goes to the monitor event interval; doServiceMonitorStartEvent later
        // calls setMonitorEventIntervalSeconds(1) as well.
        setMonitorEventIntervalMilliSeconds(m_CheckEnqueueIntervalMilliseconds);
    }

    /// 次にチェックエンキューを実行する時間
    private long m_NextCheckEnqueueTime;

    /// インスタンス キュー
    private ConcurrentLinkedQueue<ServiceQueueInstance> m_InstanceQueue_High;

    /**
     * The queues exist only after doServiceInitializeEvent has run, so this and enqueue, dequeue
     * and isProcessWaiting need that event first.
     */
    public int getInstanceQueueCount() {
        return m_InstanceQueue_High.size() +
                m_InstanceQueue_Middle.size() +
                m_InstanceQueue_Low.size();
    }

    /**
     * Returns the live queue rather than a copy; workers read its size to decide whether to keep
     * draining after a stop request.
     */
    public ConcurrentLinkedQueue<ServiceQueueInstance> getInstanceQueue_High() {
        return m_InstanceQueue_High;
    }

    private ConcurrentLinkedQueue<ServiceQueueInstance> m_InstanceQueue_Middle;

    public ConcurrentLinkedQueue<ServiceQueueInstance> getInstanceQueue_Middle() {
        return m_InstanceQueue_Middle;
    }

    private ConcurrentLinkedQueue<ServiceQueueInstance> m_InstanceQueue_Low;

    public ConcurrentLinkedQueue<ServiceQueueInstance> getInstanceQueue_Low() {
        return m_InstanceQueue_Low;
    }

    /**
     * Only the counter is made here; the queues and the worker list come from the initialize and
     * monitor-start events.
     */
    public ServiceQueueBase() {
        m_RunningWorkerThreadCount = new AtomicInteger(0);
    }

    /// 停止要求後も高[High]キューが残っていれば処理を続けるフラグ
    private boolean m_GivePriority2HighQueueProcessing = false;

    public boolean getGivePriority2HighQueueProcessing() {
        return m_GivePriority2HighQueueProcessing;
    }

    /**
     * Workers read this flag only once a stop has been requested; while it is true, they keep
     * going until the High queue is empty.
     */
    public void setGivePriority2HighQueueProcessing(boolean value) {
        m_GivePriority2HighQueueProcessing = value;
    }

    public boolean enqueue(ServiceQueueInstance inServiceQueueInstance) {
        // Items enqueued without a type go to the Low queue.
        return enqueue(inServiceQueueInstance, EnqueueTypeCode.Low);
    }

    /**
     * インスタンスをキューリストに追加する。
     */
    public synchronized boolean enqueue(ServiceQueueInstance inServiceQueueInstance, EnqueueTypeCode inEnqueueType) {
        // Refuses an instance that is already queued, is running without multi-running, or has a
        // next time still in the future.
        if (inServiceQueueInstance.getStatus() != ServiceQueueInstance.StatusType.Ready) return false;

        // Marking the instance as queuing makes a second enqueue see IsQueuing and return false
        // until dequeue clears the mark. Sharing the lock with dequeue keeps the mark and the
        // queue contents in step.
        inServiceQueueInstance.setIsQueuing(true);
        // setNextTime only ever raises the stored time, so a later next time already set is kept.
        inServiceQueueInstance.setNextTime(DateTimeUtil.getInitial());
        // A null type falls through to the Low queue, the same as Low.
        if (inEnqueueType == EnqueueTypeCode.High) {
            m_InstanceQueue_High.add(inServiceQueueInstance);
        } else if (inEnqueueType == EnqueueTypeCode.Middle) {
            m_InstanceQueue_Middle.add(inServiceQueueInstance);
        } else {
            m_InstanceQueue_Low.add(inServiceQueueInstance);
        }
        return true;
    }

    /**
     * インスタンスをキューリストより取得する。
     */
    public synchronized ServiceQueueInstance dequeue() {
        ServiceQueueInstance tmpServiceQueueInstance;
        // Strict priority applies, and each queue is first-in first-out. For example, with one
        // High item and five Low items, the High item comes out first, and Low items wait until
        // both High and Middle are empty.
        if (m_InstanceQueue_High.size() > 0) {
            tmpServiceQueueInstance = m_InstanceQueue_High.poll();
        } else if (m_InstanceQueue_Middle.size() > 0) {
            tmpServiceQueueInstance = m_InstanceQueue_Middle.poll();
        } else if (m_InstanceQueue_Low.size() > 0) {
            tmpServiceQueueInstance = m_InstanceQueue_Low.poll();
        } else return null;

        // Both counters are raised inside the lock, before the item leaves. isProcessWaiting takes
        // the same lock, so it never sees an item that is neither queued nor counted.
        tmpServiceQueueInstance.addRunningCounter(1);
        addRunningCounter(1);
        // Clearing the mark lets the instance be enqueued again. getStatus still reports IsRunning
        // while its counter is above zero, unless the instance allows multi-running.
        tmpServiceQueueInstance.setIsQueuing(false);
        return tmpServiceQueueInstance;
    }

    //--------------- 継承先へのイベント機能

    /**
     * 初期化処理
     * <p>
     * イベント名：DoInitialize
     */
    @Override
    public final void doServiceInitializeEvent(ServiceBase sender, ServiceEventArgs e) {
        try {
            // Fresh queues are made on each initialize, so any items left in earlier queues are
            // dropped.
            m_InstanceQueue_High = new ConcurrentLinkedQueue<ServiceQueueInstance>();
            m_InstanceQueue_Middle = new ConcurrentLinkedQueue<ServiceQueueInstance>();
            m_InstanceQueue_Low = new ConcurrentLinkedQueue<ServiceQueueInstance>();

            // Setting the time to now makes the first monitor event call checkEnqueue at once.
            m_NextCheckEnqueueTime = DateTimeUtil.getNow();

            doInitializeEvent(sender, e);
        } catch (Exception e1) {
            writeExceptionMessage(e1);
            // Any exception here, including one from the subclass hook, cancels the event.
            e.setCancel(true);
        }
    }

    /**
     * 初期化イベント
     * <p>
     * イベント名：DoInitializeEvent
     */
    public abstract void doInitializeEvent(ServiceBase sender, ServiceEventArgs e);

    //------------------------------------------------------------------ 作業スレッド

    /// スレッドのリスト
    private ArrayList<ServiceQueueWorker> m_ServiceQueueWorkerList;

    public ArrayList<ServiceQueueWorker> getServiceQueueWorkerList() {
        return m_ServiceQueueWorkerList;
    }

    @Override
    public final void doServiceMonitorStartEvent(ServiceBase sender, ServiceEventArgs e) {
        try {
            setMonitorEventIntervalSeconds(1);

            m_ServiceQueueWorkerList = new ArrayList<ServiceQueueWorker>();
            // Each worker starts its own thread in its constructor, so the workers begin polling
            // the queues as soon as this loop adds them.
            for (int i = 0; i < m_WorkerThreadCount; i++) {
                m_ServiceQueueWorkerList.add(getQueueWorker());
            }
            writeInformationMessage("ServiceQueueBase-14", String.valueOf(m_WorkerThreadCount), String.valueOf(m_WorkerThreadIntervalMilliseconds));

            doMonitorStartEvent(sender, e);
        } catch (Exception e1) {
            writeExceptionMessage(e1);
            e.setCancel(true);
        }
    }

    /**
     * 各スレッド生成処理
     */
    public abstract ServiceQueueWorker getQueueWorker();

    /**
     * 監視の開始イベント
     * <p>
     * イベント名：DoMonitorStartEvent
     */
    public abstract void doMonitorStartEvent(ServiceBase sender, ServiceEventArgs e);

    @Override
    public final void doServiceMonitorEvent(ServiceBase sender, ServiceEventArgs e) {
        try {
            long tmpNow = DateTimeUtil.getNow();
            // For example, with an interval of 1000 and a tick at now = 5000 when the next time is
            // 4800, checkEnqueue runs and the next check becomes 6000. A tick at 5500 then skips
            // it.
            if (m_NextCheckEnqueueTime <= tmpNow) {
                m_NextCheckEnqueueTime = tmpNow + m_CheckEnqueueIntervalMilliseconds;
                checkEnqueue();
            }

            // One failed worker is enough to cancel the event and skip doMonitorEvent. The other
            // workers are not stopped here.
            for (ServiceQueueWorker tmpServiceQueueWorker : m_ServiceQueueWorkerList) {
                if (tmpServiceQueueWorker.getOccurredException()) {
                    e.setCancel(true);
                    return;
                }
            }

            doMonitorEvent(sender, e);
        } catch (Exception e1) {
            writeExceptionMessage(e1);
            e.setCancel(true);
        }
    }

    //--------------- 継承先へのイベント機能

    /**
     * 監視イベント
     * <p>
     * イベント名：CheckEnqueue
     */
    public void checkEnqueue() {
    }

    /**
     * 監視イベント
     * <p>
     * イベント名：DoMonitorEvent
     */
    public void doMonitorEvent(ServiceBase sender, ServiceEventArgs e) {
    }

    /**
     * 待機中処理が存在するかどうかのチェック
     * <p>
     * true :処理なし
     * false: 処理あり
     */
    public synchronized boolean isProcessWaiting() {
        // Returns true only when all three queues are empty and no dequeued item is still being
        // processed.
        if (m_InstanceQueue_High.size() > 0) return false;
        if (m_InstanceQueue_Middle.size() > 0) return false;
        if (m_InstanceQueue_Low.size() > 0) return false;
        if (getRunningWorkerThreadCount() > 0) return false;
        return true;
    }

    @Override
    public final void doServiceStopRequestEvent(ServiceBase sender, ServiceEventArgs e) {
        try {
            // The worker list is null until monitor start has run, so a stop request that comes
            // earlier only reaches the subclass hook.
            if (m_ServiceQueueWorkerList != null) {
                for (ServiceQueueWorker tmpServiceQueueWorker : m_ServiceQueueWorkerList) {
                    // This only sets each worker's flag and does not wait; the thread-check event
                    // reports the threads that are still alive.
                    tmpServiceQueueWorker.stopRequest();
                }
            }
            doStopRequestEvent(sender, e);
        } catch (Exception e1) {
            writeExceptionMessage(e1);
        }
    }

    //--------------- 継承先へのイベント機能

    /**
     * 停止要求イベント
     * <p>
     * イベント名：DoStopRequestEvent
     */
    public void doStopRequestEvent(ServiceBase sender, ServiceEventArgs e) {
    }

    @Override
    public final void doServiceThreadCheckEvent(ServiceBase sender, ServiceThreadCheckEventArgs e) {
        try {
            if (m_ServiceQueueWorkerList != null) {
                for (ServiceQueueWorker tmpServiceQueueWorker : m_ServiceQueueWorkerList) {
                    // Each worker whose thread has not terminated counts once, but only the first
                    // one's name is recorded.
                    if (!tmpServiceQueueWorker.getThreadComplete()) {
                        e.setIsAlive(true);
                        if (e.getWaitingThreadName().length() == 0) {
                            e.setWaitingThreadName(tmpServiceQueueWorker.getSubModuleName());
                        }
                        e.setWaitingThreadCount(e.getWaitingThreadCount() + 1);
                    }
                }
            }
            doThreadCheckEvent(sender, e);
        } catch (Exception e1) {
            writeExceptionMessage(e1);
        }
    }

    //--------------- 継承先へのイベント機能

    /**
     * スレッドのチェックイベント
     * <p>
     * イベント名：DoThreadCheckEvent
     */
    public void doThreadCheckEvent(ServiceBase sender, ServiceThreadCheckEventArgs e) {
    }

    @Override
    public final void doServiceThreadStopEvent(ServiceBase sender, ServiceEventArgs e) {
        try {
            // No worker state is touched here; the event goes straight to the subclass hook.
            doThreadStopEvent(sender, e);
        } catch (Exception e1) {
            writeExceptionMessage(e1);
        }
    }

    //--------------- 継承先へのイベント機能

    /**
     * スレッドの停止イベント
     * <p>
     * イベント名：DoThreadStopEvent
     */
    public void doThreadStopEvent(ServiceBase sender, ServiceEventArgs e) {
    }
}
