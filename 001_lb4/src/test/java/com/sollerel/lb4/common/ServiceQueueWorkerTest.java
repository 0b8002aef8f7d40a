/*
 * Checks that a worker asked to stop, with high-queue priority on, still runs an item added to the
 * High queue while it was busy, and then ends. Two latches keep the steps in order. The worker
 * signals once it holds the first item and then waits for release, so the second item and the stop
 * request are both in place before it finishes the first.
 */
package com.sollerel.lb4.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollerel.lb4.TestRoot;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A worker stops on request; with high-queue priority on it first takes up what is left in the High queue.
 */
class ServiceQueueWorkerTest {

	@BeforeAll
	static void setUp() {
		TestRoot.init();
	}

	@Test
	void drainsTheHighQueueAndEndsWhenStopped() throws Exception {
		// Its hooks do nothing and getQueueWorker returns null, because the test holds its own
		// worker.
		ServiceQueueBase tmpBase = new ServiceQueueBase() {
			public void doInitializeEvent(ServiceBase sender, ServiceEventArgs e) {
			}

			public ServiceQueueWorker getQueueWorker() {
				return null;
			}

			public void doMonitorStartEvent(ServiceBase sender, ServiceEventArgs e) {
			}
		};
		tmpBase.doServiceInitializeEvent(tmpBase, new ServiceEventArgs());
		tmpBase.setGivePriority2HighQueueProcessing(true);
		ServiceQueueInstance tmpFirst = new ServiceQueueInstance();
		ServiceQueueInstance tmpSecond = new ServiceQueueInstance();
		CountDownLatch tmpRunning = new CountDownLatch(1);
		CountDownLatch tmpRelease = new CountDownLatch(1);
		List<ServiceQueueInstance> tmpDone = new CopyOnWriteArrayList<>();
		tmpBase.enqueue(tmpFirst, ServiceQueueBase.EnqueueTypeCode.High);
		// The worker begins taking items once constructed, since no start call follows.
		ServiceQueueWorker tmpWorker = new ServiceQueueWorker(tmpBase) {
			public void execQueue(ServiceQueueInstance inServiceQueueInstance) {
				tmpDone.add(inServiceQueueInstance);
				tmpRunning.countDown();
				try {
					tmpRelease.await();
				} catch (InterruptedException e) {
					// Restores the interrupt flag that catching the exception cleared.
					Thread.currentThread().interrupt();
				}
			}
		};
		assertTrue(tmpRunning.await(5, TimeUnit.SECONDS));
		// The second item is queued and the stop requested while the first item is still blocked,
		// and the release comes last.
		tmpBase.enqueue(tmpSecond, ServiceQueueBase.EnqueueTypeCode.High);
		tmpWorker.stopRequest();
		tmpRelease.countDown();

		// Polls for up to five seconds, because completion can be read only through
		// getThreadComplete.
		long tmpEnd = System.currentTimeMillis() + 5000;
		while (!tmpWorker.getThreadComplete() && System.currentTimeMillis() < tmpEnd) {
			Thread.sleep(50);
		}
		assertTrue(tmpWorker.getThreadComplete());
		// Both items ran in the order they were queued, and the queue is empty.
		assertEquals(Arrays.asList(tmpFirst, tmpSecond), tmpDone);
		assertEquals(0, tmpBase.getInstanceQueueCount());
	}
}
