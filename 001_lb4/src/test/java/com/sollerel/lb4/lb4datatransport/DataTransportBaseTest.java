package com.sollerel.lb4.lb4datatransport;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollerel.lb4.TestRoot;
import com.sollerel.lb4.aws.s3.S3Client;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An interrupt of the thread that waits for the workers stops them, waits for them to end and ends the transport
 * with the interrupt.
 */
class DataTransportBaseTest {

	@BeforeAll
	static void setUp() throws Exception {
		TestRoot.init();
	}

	@Test
	void interruptStopsTheWorkersAndFailsTheTransport() throws Exception {
		AtomicBoolean tmpRunning = new AtomicBoolean();
		DataTransportBase tmpTransport = new DataTransportBase(new CancelControllerSimple(), "key", "secret", "ap-northeast-1", "bucket") {
			String getThreadName() {
				return "DataTransportBaseTest";
			}

			byte[] doS3Before(WorkerInstance inWorkerInstance) {
				return null;
			}

			byte[] doS3Transport(S3Client inS3Client, String inDataName, byte[] inPiece) {
				tmpRunning.set(true);
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				tmpRunning.set(false);
				return new byte[1];
			}

			void doS3After(WorkerInstance inWorkerInstance, byte[] inBinary) {
			}
		};
		tmpTransport.ready("owner", "CD", "id1", "id2", 8, 1, "base", 1024, new File(TestRoot.ROOT.toFile(), "DataTransportBaseTest.zip"));
		Thread tmpCaller = Thread.currentThread();
		new Thread(() -> {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			tmpCaller.interrupt();
		}).start();
		assertThrows(InterruptedException.class, tmpTransport::transport);
		assertTrue(Thread.interrupted());
		assertFalse(tmpRunning.get());
	}
}
