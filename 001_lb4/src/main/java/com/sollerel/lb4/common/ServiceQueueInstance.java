/*
 * Describes one schedulable work item and derives its status from three pieces of state: a queuing
 * mark, a running counter and a next-run time. ServiceQueueBase.enqueue accepts the item only
 * while that status is Ready. dequeue and the worker adjust the mark and the counter around each
 * run.
 */
package com.sollerel.lb4.common;

import com.sollerel.lb4.util.DateTimeUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class ServiceQueueInstance {

    /**
     * ステータス定義
     */
    public enum StatusType {
        /**
         * getStatus returns these constants by checking state in order; their numbers play no part
         * in it.
         */
        Ready(100),
        IsQueuing(200),
        IsRunning(300),
        WaitingForNextTime(400);

        private int m_Value;

        private StatusType(int inValue) {
            m_Value = inValue;
        }

        public int getValue() {
            return m_Value;
        }
    }

    /**
     * インスタンスの実行数を複数にした場合の可否
     * 変数のセットは、コンストラクタのみ可能
     */
    private boolean m_MultiRunning;

    public boolean getMultiRunning() {
        return m_MultiRunning;
    }

    /**
     * キューリストに格納中かどうか
     */
    private boolean m_IsQueuing;

    public boolean isQueuing() {
        return m_IsQueuing;
    }

    public void setIsQueuing(boolean value) {
        m_IsQueuing = value;
    }

    /**
     * 実行中であるかの判断 (実行カウンタが１以上ある場合)
     */
    public boolean isRunning() {
        // Reads only the counter, so this is true while any dequeued run of this instance has not
        // yet finished.
        if (m_RunningCounter.get() == 0) return false;
        return true;
    }

    /**
     * 実行カウンター
     */
    private AtomicInteger m_RunningCounter;

    public int getRunningCounter() {
        return m_RunningCounter.get();
    }

    public void addRunningCounter(int inIncrementValue) {
        m_RunningCounter.addAndGet(inIncrementValue);
    }

    /**
     * 次の実行時刻
     */
    private long m_NextTime;

    public final long getNextTime() {
        return m_NextTime;
    }

    public void setNextTime(long value) {
        //セットができるのは、現在値よりも実行時間を大きくする場合のみ。
        if (m_NextTime < value) m_NextTime = value;
    }

    /**
     * ステータスの取得
     */
    public StatusType getStatus() {
        // The checks run in order: queued, then running when multi-running is off, then a future
        // next time. For example, a multi-running instance with a counter of 2 and a past next
        // time is Ready, so it can be queued again while it runs.
        if (isQueuing()) return StatusType.IsQueuing;
        if (!getMultiRunning() && isRunning()) return StatusType.IsRunning;
        if (m_NextTime > DateTimeUtil.getNow()) return StatusType.WaitingForNextTime;
        return StatusType.Ready;
    }

    /**
     * 次回の実行時間を初期値で初期化
     */
    public void clearNextTime() {
        // This is the only way to lower the next time, since setNextTime refuses smaller values.
        m_NextTime = DateTimeUtil.getInitial();
    }

    public ServiceQueueInstance() {
        this(false);
    }

    /**
     * The multi-running choice is fixed here because it has no setter.
     */
    public ServiceQueueInstance(boolean inMultiRunning) {
        m_MultiRunning = inMultiRunning;
        m_IsQueuing = false;
        m_RunningCounter = new AtomicInteger(0);
        m_NextTime = DateTimeUtil.getInitial();
    }
}
