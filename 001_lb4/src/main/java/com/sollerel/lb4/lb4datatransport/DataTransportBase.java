/*
 * Shared setup and threading for moving a local file to or from S3 in pieces. ready stores the
 * identifiers and computes the piece size, piece count and worker count. transport then queues one
 * WorkerInstance per piece with its byte offset and length, creates WorkerThreads that share this
 * object and the queue, joins them, and rethrows the first recorded exception. addException sets
 * the volatile stop flag, which isCancelOrStopRequest combines with the cancel controller.
 * Subclasses supply the thread name and the three S3 hooks.
 */
package com.sollerel.lb4.lb4datatransport;

import com.sollerel.lb4.aws.s3.S3Client;
import com.sollerel.lb4.rest.lb4api.INILB4API;
import com.sollerel.lb4.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class DataTransportBase {
    private CancelControllerSimple m_CancelController;
    private volatile boolean m_StopRequest;
    private INILB4API m_INILB4API;
    private String m_AccessKey;
    private String m_SecretAccessKey;
    private String m_SystemName;
    private String m_BucketName;
    private int m_WorkerThreadCount;

    private String m_OwnerID;
    private String m_OwnerCD;
    private String m_ID1;
    private String m_ID2;
    private String m_BaseKey;
    private long m_FileSize;
    private File m_FileInfo;

    private int m_PieceCount;
    private int m_PieceSizeMB;
    private int m_PieceSize;

    /**
     * Created anew by transport, so addException can be used only after transport has started.
     */
    private List<Exception> m_ExceptionList;
    private Queue<WorkerInstance> m_WorkerQueue;
    private List<WorkerThread> m_WorkerThreadList;

    public CancelControllerSimple getCancelController() {
        return m_CancelController;
    }

    public boolean getStopRequest() {
        return m_StopRequest;
    }

    public void setStopRequest(boolean value) {
        m_StopRequest = value;
    }

    public boolean isCancelOrStopRequest() {
        if (m_CancelController.getCancelRequest()) {
            return true;
        }
        return getStopRequest();
    }

    public INILB4API getINILB4API() {
        return m_INILB4API;
    }

    public String getAccessKey() {
        return m_AccessKey;
    }

    public String getSecretAccessKey() {
        return m_SecretAccessKey;
    }

    public String getSystemName() {
        return m_SystemName;
    }

    public String getBucketName() {
        return m_BucketName;
    }

    public int getWorkerThreadCount() {
        return m_WorkerThreadCount;
    }

    /**
     * The INILB4API instance is fetched once and shared by every worker through the getter.
     */
    public DataTransportBase(
            CancelControllerSimple inCancelController,
            String inAccessKey,
            String inSecretAccessKey,
            String inSystemName,
            String inBucketName) {
        m_CancelController = inCancelController;
        m_INILB4API = INILB4API.getInstance();
        m_AccessKey = inAccessKey;
        m_SecretAccessKey = inSecretAccessKey;
        m_SystemName = inSystemName;
        m_BucketName = inBucketName;
    }

    public String getOwnerID() {
        return m_OwnerID;
    }

    public String getOwnerCD() {
        return m_OwnerCD;
    }

    public String getID1() {
        return m_ID1;
    }

    public String getID2() {
        return m_ID2;
    }

    public String getBaseKey() {
        return m_BaseKey;
    }

    public long getFileSize() {
        return m_FileSize;
    }

    /**
     * Empty hook that subclasses can override; addCurrentTransportSize calls it one caller at a
     * time.
     */
    public void incrementCallBack(long inIncrementLength) {
    }

    public void addCurrentTransportSize(long inSize) {
        synchronized (this) {
            incrementCallBack(inSize);
        }
    }

    public File getFileInfo() {
        return m_FileInfo;
    }

    public int getPieceCount() {
        return m_PieceCount;
    }

    public int getPieceSizeMB() {
        return m_PieceSizeMB;
    }

    public int getPieceSize() {
        return m_PieceSize;
    }

    public List<Exception> getExceptionList() {
        return m_ExceptionList;
    }

    /**
     * Any single failure sets the stop flag for all workers.
     */
    public void addException(Exception inException) {
        synchronized (m_ExceptionList) {
            m_ExceptionList.add(inException);
            m_StopRequest = true; // Stop Request (All)
        }
    }

    Queue<WorkerInstance> getWorkerQueue() {
        return m_WorkerQueue;
    }

    /**
     * inPieceSizeMB must be positive: 0 makes the division throw ArithmeticException, and sizes of
     * 2048 MB or more overflow the int byte size. The piece count is rounded up, so a 250 MB file
     * with 100 MB pieces gives 2 full pieces plus 1 partial, 3 in all; more than 999999 pieces
     * throws. Bandwidth is divided by 8 to turn bits into bytes, so 800 with 10 MB pieces gives 10
     * threads. The count is then clamped to at least 1 and at most the piece count, which leaves 0
     * threads for an empty file.
     */
    public void ready(
            String inOwnerID,
            String inOwnerCD,
            String inID1,
            String inID2,
            int inMaximumBandwidth,
            int inPieceSizeMB,
            String inBaseKey,
            long inFileSize,
            File inFileInfo) {
        m_OwnerID = inOwnerID;
        m_OwnerCD = inOwnerCD;
        m_ID1 = inID1;
        m_ID2 = inID2;
        m_BaseKey = inBaseKey;
        m_FileSize = inFileSize;
        m_FileInfo = inFileInfo;
        m_PieceSizeMB = inPieceSizeMB;
        m_PieceSize = m_PieceSizeMB * 1024 * 1024;
        // [PieceCount setup]
        long tmpPieceSizeBytes = m_PieceSize;
        long tmpPieceCount = m_FileSize / tmpPieceSizeBytes;
        if (tmpPieceSizeBytes * tmpPieceCount
                != m_FileSize) {
            tmpPieceCount += 1;
        }
        if (tmpPieceCount > 999999) {
            throw new TransportException(
                    "Maximum PieceSize Over : "
                    + StringUtil.format(tmpPieceCount));
        }
        m_PieceCount = (int) tmpPieceCount;
        // [Worker Thread Count setup]
        // bit to Byte.
        int tmpMaximumBandwidthMB = inMaximumBandwidth / 8;
        m_WorkerThreadCount = tmpMaximumBandwidthMB / inPieceSizeMB;
        if (m_WorkerThreadCount < 1) {
            m_WorkerThreadCount = 1;
        }
        if (m_WorkerThreadCount > m_PieceCount) {
            m_WorkerThreadCount = m_PieceCount;
        }
    }

    /**
     * The last piece takes whatever remains. For 250 MB with 100 MB pieces the queue holds offsets
     * 0, 100 MB and 200 MB, with lengths 100, 100 and 50 MB. A cancel while queuing returns before
     * any thread exists. During joining, interruptions and close errors are ignored, and only the
     * first recorded exception is thrown.
     */
    public void transport() throws Exception {
        m_StopRequest = false;
        m_WorkerQueue = new ConcurrentLinkedQueue<WorkerInstance>();
        // [WorkerInstance]
        long tmpPosition = 0, tmpSize;
        for (int tmpIndex = 0; tmpIndex < m_PieceCount; tmpIndex++) {
            if (isCancelOrStopRequest()) {
                return;
            }
            tmpSize = m_FileSize - tmpPosition;
            if (tmpSize > m_PieceSize) {
                tmpSize = m_PieceSize;
            }
            m_WorkerQueue.add(new WorkerInstance(
                    this,
                    tmpIndex,
                    tmpPosition,
                    (int) tmpSize));
            tmpPosition += tmpSize;
        }
        m_ExceptionList = new ArrayList<Exception>();
        m_WorkerThreadList = new ArrayList<WorkerThread>();
        for (int tmpIndex = 0; tmpIndex < m_WorkerThreadCount; tmpIndex++) {
            if (isCancelOrStopRequest()) {
                break;
            }
            m_WorkerThreadList.add(new WorkerThread(this));
        }
        // Waiting for Thread End.
        for (WorkerThread eachWorkerThread : m_WorkerThreadList) {
            try {
                // Wait End of the Thread
                eachWorkerThread.getThread().join();
            } catch (InterruptedException e) {
            }
            try {
                eachWorkerThread.close();
            } catch (IOException e) {
            }
        }

        if (m_ExceptionList.size() > 0) {
            throw m_ExceptionList.get(0);
        }
    }

    abstract String getThreadName();

    /**
     * Download and upload hooks; DataDownload's doS3Transport returns null to signal cancellation,
     * and the thread name labels the workers.
     */
    abstract byte[] doS3Before(WorkerInstance inWorkerInstance);

    abstract byte[] doS3Transport(S3Client inS3Client, String inDataName, byte[] inPiece);

    abstract void doS3After(WorkerInstance inWorkerInstance, byte[] inBinary);
}
