/*
 * Downloads a file stored as numbered pieces in an S3 bucket and writes them in order to the local
 * file. It fills in the DataTransportBase hooks: doS3Before supplies no data, doS3Transport GETs
 * one object and decodes it with the base key, and doS3After orders the results.
 * m_WritePieceNumber is the next piece due to be written. Pieces that arrive early are parked in
 * m_WorkerInstanceStack under a lock on that array and are written once their turn comes. ready
 * must run before transport, because it sizes the stack.
 */
package com.sollerel.lb4.lb4datatransport;

import com.sollerel.lb4.aws.common.AWSRestException;
import com.sollerel.lb4.aws.s3.S3Client;
import com.sollerel.lb4.aws.s3.S3ResultInfo;
import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.util.BinaryWriter;
import com.sollerel.lb4.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class DataDownload extends DataTransportBase {
    private BinaryWriter m_BinaryWriter;
    /**
     * Number of the next piece to write; it only grows, by one for each piece written.
     */
    private AtomicInteger m_WritePieceNumber;
    /**
     * Parking slots for pieces that arrived before their turn; null marks a free slot.
     */
    private WorkerInstance[] m_WorkerInstanceStack;

    @Override
    String getThreadName() {
        return "DataDownload";
    }

    public DataDownload(
            CancelControllerSimple inCancelController,
            String inAccessKey,
            String inSecretAccessKey,
            String inSystemName,
            String inBucketName) {
        super(inCancelController, inAccessKey, inSecretAccessKey,
                inSystemName, inBucketName);
    }

    @Override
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
        super.ready(inOwnerID, inOwnerCD, inID1, inID2, inMaximumBandwidth,
                inPieceSizeMB, inBaseKey, inFileSize, inFileInfo);
        // One slot per worker thread, sized after super.ready has computed that count.
        m_WorkerInstanceStack = new WorkerInstance[getWorkerThreadCount()];
    }

    /**
     * The counter is reset to 0 on every run. The writer is opened before any worker starts and is
     * closed in finally even when super.transport rethrows a worker's exception.
     */
    @Override
    public void transport() throws Exception {
        m_WritePieceNumber = new AtomicInteger(0);
        try {
            m_BinaryWriter = new BinaryWriter(getFileInfo().getPath());
            super.transport();
        } finally {
            if (m_BinaryWriter != null) {
                m_BinaryWriter.close();
            }
        }
    }

    @Override
    byte[] doS3Before(WorkerInstance inWorkerInstance) {
        return null;
    }

    /**
     * Returns null before any request once cancel is requested, and that check may sleep. inPiece
     * is not used. An IOException becomes a TransportException naming the bucket and object, and a
     * non-OK status becomes a TransportException with the AWS error message.
     */
    @Override
    byte[] doS3Transport(
            S3Client inS3Client, String inDataName, byte[] inPiece) {
        if (getCancelController().getCancelRequest()) {
            return null;
        }
        S3ResultInfo tmpResult = null;
        try {
            tmpResult = inS3Client.doGet(getBucketName(), inDataName);
        } catch (IOException e) {
            throw new TransportException(
                    StringUtil.format(
                            new StringBuffer()
                                .append("Exception occurred at GET request.{0}")
                                .append("BucketName: {1}{0}")
                                .append("DataName: {2}{0}").toString(),
                            Constants.LINE_SEPARATOR,
                            getBucketName(),
                            inDataName),
                    e);
        }
        if (!tmpResult.isHTTP_OK()) {
            throw new TransportException(
                    AWSRestException.getExceptionMessage(tmpResult));
        }
        return 
                Piece.decode(
                    inDataName, 
                    getBaseKey(), 
                    tmpResult.getContentBytes());
    }

    /**
     * Under the lock, a piece whose number equals the counter is written at once, together with
     * any parked successors. Otherwise the piece is parked in a free slot. When every slot is
     * full, the lock is released and the loop retries every 100 ms until a slot frees, or returns
     * on cancel or stop. With the counter at 0: piece 2 is parked; piece 0 is written and the
     * counter becomes 1; piece 1 is written, then parked piece 2, and the counter becomes 3.
     */
    @Override
    void doS3After(WorkerInstance inWorkerInstance, byte[] inBinary) {
        inWorkerInstance.setBinary(inBinary);
        // Pieces are written in order; out-of-order pieces are parked in the stack
        while (true) {
            synchronized (m_WorkerInstanceStack) {
                // Matched
                if (inWorkerInstance.getPieceNumber()
                        == m_WritePieceNumber.get()) {
                    try {
                        doMatchBinary(inWorkerInstance);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
                // Unmatched
                if (doUnmatchBinary(inWorkerInstance)) {
                    return;
                }
            }
            // The piece ahead may never come once a cancel or stop is requested.
            if (isCancelOrStopRequest()) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Runs while holding the stack lock. It writes this piece, then keeps pulling the parked piece
     * whose number matches the advanced counter until none matches.
     */
    private void doMatchBinary(WorkerInstance inWorkerInstance) throws IOException {
        WorkerInstance tmpWorkerInstance;
        m_BinaryWriter.write(inWorkerInstance.getBinary());
        m_WritePieceNumber.addAndGet(1);
        while (true) {
            tmpWorkerInstance = doGetBinary();
            if (tmpWorkerInstance == null) {
                break;
            }
            m_BinaryWriter.write(tmpWorkerInstance.getBinary());
            m_WritePieceNumber.addAndGet(1);
        }
    }

    /**
     * Scans all slots and clears the matching slot, so each parked piece is written only once.
     */
    private WorkerInstance doGetBinary() {
        for (int tmpIndex = 0; tmpIndex < m_WorkerInstanceStack.length; tmpIndex++) {
            if (m_WorkerInstanceStack[tmpIndex] == null) {
                continue;
            }
            if (m_WorkerInstanceStack[tmpIndex].getPieceNumber() ==
                m_WritePieceNumber.get()) {
                WorkerInstance tmpWorkerInstance = m_WorkerInstanceStack[tmpIndex];
                m_WorkerInstanceStack[tmpIndex] = null;
                return tmpWorkerInstance;
            }
        }
        return null;
    }

    /**
     * Returns false when all slots are taken, which sends doS3After into its wait loop.
     */
    private boolean doUnmatchBinary(WorkerInstance inWorkerInstance) {
        for (int tmpIndex = 0; tmpIndex < m_WorkerInstanceStack.length; tmpIndex++) {
            if (m_WorkerInstanceStack[tmpIndex] == null) {
                m_WorkerInstanceStack[tmpIndex] = inWorkerInstance;
                return true;
            }
        }
        return false;
    }
}
