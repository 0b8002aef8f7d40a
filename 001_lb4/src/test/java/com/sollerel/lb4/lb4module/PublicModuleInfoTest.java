package com.sollerel.lb4.lb4module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.sollerel.lb4.TestRoot;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A public module checks at its start the secret the agent set for it (QueueWorker) and how long ago that was.
 */
class PublicModuleInfoTest {

	@BeforeAll
	static void setUp() {
		TestRoot.init();
	}

	/** Starts as a public module does. */
	public static void main(String[] args) {
		new PublicModuleInfo();
		System.out.println("started");
	}

	/** Runs {@link #main} in a new JVM with the launch variables for a secret made the given milliseconds ago. */
	private static String start(long inAgoMilliseconds, String inStepHistoryID) throws Exception {
		// Written before each start; the child finds this folder through the config TestRoot
		// wrote.
		Files.write(TestRoot.ini("LB4Module.ini"), "StartTimeoutSeconds=5\n".getBytes());
		long tmpSecretTime = System.currentTimeMillis() - inAgoMilliseconds;
		ProcessBuilder tmpBuilder = new ProcessBuilder("java", "-cp", String.join(File.pathSeparator, "target/classes", "target/test-classes",
				new File(Gson.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()), PublicModuleInfoTest.class.getName());
		tmpBuilder.environment().put("_LB4_StepHistoryID", inStepHistoryID);
		// The key is always made for STEPHISTORY1, so another step ID cannot match it.
		tmpBuilder.environment().put("_LB4_SecretTime", String.valueOf(tmpSecretTime));
		tmpBuilder.environment().put("_LB4_SecretKey", ModuleEnvironments.getSecretKey("STEPHISTORY1", tmpSecretTime));
		Process tmpProcess = tmpBuilder.redirectErrorStream(true).start();
		String tmpOutput = new String(tmpProcess.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		tmpProcess.waitFor();
		return tmpOutput;
	}

	@Test
	void startsWithinTheTimeoutOnlyWithTheSecretOfItsStep() throws Exception {
		// 2 seconds is within the 5-second timeout; 6 seconds is past it.
		assertEquals("started\n", start(2000, "STEPHISTORY1"));
		assertTrue(start(6000, "STEPHISTORY1").contains("Public Module Start Timeout"));
		// A fresh secret for the wrong step fails on the ID, not on the time.
		assertTrue(start(0, "STEPHISTORY2").contains("Public Module Unmatch ID"));
	}
}
