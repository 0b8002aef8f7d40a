package com.sollerel.lb4.lb4module;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.Gson;
import com.sollerel.lb4.util.StringUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * A module reads the launch variables the agent set for it (QueueWorker).
 */
class ModuleInfoBaseTest {

	/** Prints what a module reads first: the owner ID, then whether data is downloaded and uploaded. */
	public static void main(String[] args) {
		// Runs in a child JVM, since a Java process cannot change its own environment variables.
		ModuleInfoBase tmpInfo = new ModuleInfoBase();
		System.out.println(tmpInfo.getEV_LB4_OwnerID() + " " + tmpInfo.getEV_LB4_DataDownload() + " " + tmpInfo.getEV_LB4_DataUpload());
	}

	@Test
	void readsTheOwnerIDFirstAndNoDataTransferAsFalse() throws Exception {
		// Class folders plus the jar holding Gson, which the child needs on its class path.
		ProcessBuilder tmpBuilder = new ProcessBuilder("java", "-cp", String.join(File.pathSeparator, "target/classes", "target/test-classes",
				new File(Gson.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()), ModuleInfoBaseTest.class.getName());
		tmpBuilder.environment().put("_LB4_OwnerCD", "OWNER1");
		// An absent and an empty variable must both read as false.
		tmpBuilder.environment().remove("_LB4_DataDownload");
		tmpBuilder.environment().put("_LB4_DataUpload", "");
		// Errors go into the same output, so a failing child breaks the equality below.
		Process tmpProcess = tmpBuilder.redirectErrorStream(true).start();
		String tmpOutput = new String(tmpProcess.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		tmpProcess.waitFor();
		// The owner ID derived from OWNER1, followed by the two false values.
		assertEquals(StringUtil.getOwnerID("OWNER1") + " false false\n", tmpOutput);
	}
}
