package com.sollerel.lb4.agent;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollerel.lb4.TestRoot;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A failed move is retried; an interrupt ends the retries and stays set.
 */
class MoveFileControlTest {

	@BeforeAll
	static void setUp() throws Exception {
		TestRoot.init();
	}

	@Test
	void interruptEndsTheRetries() {
		INILB4AgentSRV tmpSRV = INILB4AgentSRV.getInstance();
		int tmpCount = tmpSRV.getMoveFileRetryCount(), tmpInterval = tmpSRV.getMoveFileRetryIntervalMilliSeconds();
		tmpSRV.setMoveFileRetryCount(3);
		tmpSRV.setMoveFileRetryIntervalMilliSeconds(1000);
		try {
			MoveFileControl tmpControl = new MoveFileControl(new File(TestRoot.ROOT.toFile(), "MoveFileControlTest.missing"));
			long tmpStart = System.currentTimeMillis();
			Thread.currentThread().interrupt();
			tmpControl.moveFile_RetryControl(new File(TestRoot.ROOT.toFile(), "MoveFileControlTest.moved").getPath(), false);
			assertTrue(Thread.interrupted());
			assertTrue(System.currentTimeMillis() - tmpStart < 900);
		} finally {
			tmpSRV.setMoveFileRetryCount(tmpCount);
			tmpSRV.setMoveFileRetryIntervalMilliSeconds(tmpInterval);
		}
	}
}
