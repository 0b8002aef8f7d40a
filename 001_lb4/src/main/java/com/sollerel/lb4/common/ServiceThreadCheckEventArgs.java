/*
 * Carries the result of a thread check back to the caller: whether any worker thread is still
 * alive, the name of the first one found, and how many there are.
 */
package com.sollerel.lb4.common;

public class ServiceThreadCheckEventArgs extends ServiceEventArgs {
    /**
     * 生存フラグ
     */
    public final boolean getIsAlive() {
        return m_IsAlive;
    }

    public final void setIsAlive(boolean value) {
        m_IsAlive = value;
    }

    private boolean m_IsAlive = false;

    /**
     * 待機スレッド名
     */
    public final String getWaitingThreadName() {
        return m_WaitingThreadName;
    }

    public final void setWaitingThreadName(String value) {
        m_WaitingThreadName = value;
    }

    /**
     * Starts empty; doServiceThreadCheckEvent fills it only while it is empty, so the first
     * unfinished worker's name is kept.
     */
    private String m_WaitingThreadName = "";

    public final int getWaitingThreadCount() {
        return m_WaitingThreadCount;
    }

    public final void setWaitingThreadCount(int value) {
        m_WaitingThreadCount = value;
    }

    private int m_WaitingThreadCount = 0;
}
