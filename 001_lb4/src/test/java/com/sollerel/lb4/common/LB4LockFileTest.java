package com.sollerel.lb4.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollerel.lb4.TestRoot;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Waiting for a lock that another holder keeps ends when the waiting thread is interrupted.
 */
class LB4LockFileTest {

	@BeforeAll
	static void setUp() {
		TestRoot.init();
	}

	@Test
	void waitForAHeldLockEndsOnInterrupt() throws Exception {
		String tmpName = "LB4LockFileTest" + System.nanoTime();
		LB4LockFile tmpHolder = new LB4LockFile(tmpName, LB4LockFile.LockTargetTypeCode.Module);
		assertTrue(tmpHolder.createLockFile(false));
		try {
			AtomicReference<Exception> tmpThrown = new AtomicReference<>();
			Thread tmpWaiter = new Thread(() -> {
				try {
					new LB4LockFile(tmpName, LB4LockFile.LockTargetTypeCode.Module).createLockFile(true);
				} catch (RuntimeException e) {
					tmpThrown.set(e);
				}
			});
			tmpWaiter.setDaemon(true);
			tmpWaiter.start();
			Thread.sleep(300);
			tmpWaiter.interrupt();
			tmpWaiter.join(3000);
			assertFalse(tmpWaiter.isAlive());
			assertTrue(tmpThrown.get().getCause() instanceof InterruptedException);
		} finally {
			assertTrue(tmpHolder.release());
		}
	}
}
