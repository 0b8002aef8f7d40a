/*
 * Holds a volatile cancel flag that subclasses set through the protected setter and worker threads
 * poll. getCancelRequest can first sleep m_CancelRequestCheckWaitMilliseconds to slow polling
 * loops; the constructor sets that to 0, so by default there is no pause.
 */
package com.sollerel.lb4.lb4datatransport;

public class CancelControllerSimple {
    private volatile boolean m_CancelRequest = false;
    protected int m_CancelRequestCheckWaitMilliseconds;

    /**
     * If the sleep is interrupted, the interruption is ignored and the flag is still returned.
     */
    public boolean getCancelRequest() {
        if (m_CancelRequestCheckWaitMilliseconds > 0) {
            try {
                Thread.sleep(m_CancelRequestCheckWaitMilliseconds);
            } catch (InterruptedException e) {
            }
        }
        return m_CancelRequest;
    }

    protected void setCancelRequest(boolean value) {
        m_CancelRequest = value;
    }

    public CancelControllerSimple() {
        m_CancelRequestCheckWaitMilliseconds = 0;
    }
}
