package com.sollerel.lb4.lb4datatransport;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollerel.lb4.TestRoot;
import com.sollerel.lb4.aws.s3.S3Client;

import java.io.File;
import java.time.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Pieces are fetched in parallel and written in order; a cancel ends the download even while later pieces wait for an
 * earlier one.
 */
class DataDownloadTest {

	@BeforeAll
	static void setUp() throws Exception {
		TestRoot.init();
	}

	@Test
	void cancelEndsWorkersWaitingForAnEarlierPiece() {
		CancelControllerSimple tmpCancel = new CancelControllerSimple();
		DataDownload tmpDownload = new DataDownload(tmpCancel, "key", "secret", "ap-northeast-1", "bucket") {
			// Replaces the S3 call so no network is used; each piece yields one byte.
			@Override
			byte[] doS3Transport(S3Client inS3Client, String inDataName, byte[] inPiece) {
				// The first piece comes late, after the parking stack has filled up, and then the run is cancelled.
				if (inDataName.endsWith("_000000")) {
					try {
						Thread.sleep(4000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					tmpCancel.setCancelRequest(true);
				}
				return new byte[1];
			}
		};
		// 10 pieces of 1 MB, 24 Mbps gives 3 workers and 3 parking slots.
		tmpDownload.ready("owner", "CD", "id1", "id2", 24, 1, "base", 10L * 1024 * 1024,
				new File(TestRoot.ROOT.toFile(), "DataDownloadTest.zip"));
		// Preemptive, so a hung download fails the test after 20 seconds instead of blocking the
		// run.
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> tmpDownload.transport());
		assertTrue(tmpCancel.getCancelRequest());
	}
}
