package stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Module steps and data steps, with the S3 stand-in (stubs/s3.sh) holding the modules and the data.
 */
class ModulesAndDataTest {

	private static final Path S3 = Paths.get("target", "s3").toAbsolutePath();
	private static Process s_S3;
	private static ServerStandIn s_Server;

	@BeforeAll
	static void setUp() throws Exception {
		LocalInstall.reset();
		s_S3 = new ProcessBuilder("stubs/s3.sh", S3.toString(), "TESTACCESSKEY", "testsecretkey", "lb4-test")
				.directory(LocalInstall.CHECKOUT.toFile()).inheritIO().start();
		assertTrue(LocalInstall.waitFor(30, () -> {
			try (Socket tmpSocket = new Socket("127.0.0.1", 443)) {
				// s3.sh writes the options before it starts the server
				Files.readAllBytes(S3.resolve("java-options"));
				return true;
			} catch (Exception e) {
				return false;
			}
		}));
		LocalInstall.javaToolOptions = new String(Files.readAllBytes(S3.resolve("java-options"))).trim();
		LocalInstall.write(LocalInstall.ini("AWSEnvironments.ini"), "Endpoints=Local S3,local-1,True,s3.lb4.test");
		Files.write(LocalInstall.ini("LB4AgentSRV.ini"), "MaximumUploadFileSizeMB=1\n".getBytes(), StandardOpenOption.APPEND);

		// the example module of the README, and a private module
		Path tmpClasses = Files.createDirectories(LocalInstall.ROOT.resolve("hello"));
		Path tmpSource = LocalInstall.CHECKOUT.resolve("stubs/modules/hello");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", LocalInstall.CHECKOUT.resolve("lib/lb4agent.jar").toString(),
				"-d", tmpClasses.toString(), tmpSource.resolve("HelloModule.java").toString()));
		zip("HELLO", tmpSource.resolve("hello.sh"), tmpClasses.resolve("HelloModule.class"));
		Path tmpScript = LocalInstall.ROOT.resolve("private.sh");
		LocalInstall.write(tmpScript, "#!/bin/bash", "echo \"private $_LB4_ModuleCD $*\"");
		zip("PRIVATE", tmpScript);
		s_Server = LocalInstall.startServer("Module.HELLO=100,3F2A6C1E9B7D4E0A8C5B1D2E3F4A5B6C,7E1B2C3D4F5A6B7C8D9E0F1A2B3C4D5E,20261201.1,hello.sh,HELLOBASEKEY,1",
				"Module.PRIVATE=200,MODULE2,VERSION2,2.0.0,private.sh,PRIVATEBASEKEY,1");
		LocalInstall.writeAgentENV(s_Server.getPort(), "secret");
		LocalInstall.control("start");
	}

	private static void zip(String inModuleCD, Path... inFiles) throws Exception {
		Files.createDirectories(LocalInstall.SERVER.resolve("modules"));
		try (ZipOutputStream tmpZip = new ZipOutputStream(Files.newOutputStream(LocalInstall.SERVER.resolve("modules").resolve(inModuleCD + ".zip")))) {
			for (Path eachFile : inFiles) {
				tmpZip.putNextEntry(new ZipEntry(eachFile.getFileName().toString()));
				Files.copy(eachFile, tmpZip);
			}
		}
	}

	@AfterAll
	static void tearDown() throws Exception {
		LocalInstall.control("stop");
		LocalInstall.javaToolOptions = null;
		s_Server.stop();
		s_S3.destroy();
	}

	@Test
	void moduleStepsDownloadTheirModuleOnceAndRunIt() throws Exception {
		LocalInstall.placeStep("MOD1", "\"ModuleCD\":\"HELLO\",\"Arguments\":\"-name World\",\"AcceptReturnCDs\":[0]");
		assertEquals(9000, LocalInstall.endStep("MOD1").get("MessageCD").getAsInt(), LocalInstall.logs("MOD1").toString());
		assertTrue(LocalInstall.messageCDs("MOD1").containsAll(java.util.Arrays.asList(2000, 2090, 2100, 2190)));
		assertEquals("Hello World from module HELLO 20261201.1 in step MOD1 of OWNER1\n", LocalInstall.log("MOD1", 4900).get("StandardOutput").getAsString());
		assertTrue(Files.isRegularFile(LocalInstall.AGENT.resolve("LIB/HELLO_3F2A6C1E9B7D4E0A8C5B1D2E3F4A5B6C/20261201.1_7E1B2C3D4F5A6B7C8D9E0F1A2B3C4D5E/hello.sh")));

		// the same version again: no download
		LocalInstall.placeStep("MOD2", "\"ModuleCD\":\"HELLO\",\"Arguments\":\"-name again\",\"AcceptReturnCDs\":[0]");
		assertEquals(9000, LocalInstall.endStep("MOD2").get("MessageCD").getAsInt());
		assertFalse(LocalInstall.messageCDs("MOD2").contains(2000));

		LocalInstall.placeStep("PRIV1", "\"ModuleCD\":\"PRIVATE\",\"Arguments\":\"x\",\"AcceptReturnCDs\":[0]");
		assertEquals(9000, LocalInstall.endStep("PRIV1").get("MessageCD").getAsInt(), LocalInstall.logs("PRIV1").toString());
		assertTrue(LocalInstall.messageCDs("PRIV1").containsAll(java.util.Arrays.asList(2200, 2290, 2300, 2390)));
		assertEquals("private PRIVATE x\n", LocalInstall.log("PRIV1", 4900).get("StandardOutput").getAsString());
	}

	@Test
	void dataUploadedByAStepIsDownloadedByALaterStepOfTheTask() throws Exception {
		LocalInstall.placeStep("UP1", "\"TaskInstanceID\":\"TASKINSTANCE1\",\"ModuleType\":700,\"DataUpload\":\"true\",\"AcceptReturnCDs\":[0],"
				+ "\"ScriptText\":[\"echo result > $_LB4_DataUploadFolderPath/result.txt\"]");
		assertEquals(9000, LocalInstall.endStep("UP1").get("MessageCD").getAsInt(), LocalInstall.logs("UP1").toString());
		List<Integer> tmpCDs = LocalInstall.messageCDs("UP1");
		assertTrue(tmpCDs.containsAll(java.util.Arrays.asList(5000, 5090, 5100, 5190)), tmpCDs.toString());

		LocalInstall.placeStep("DOWN1", "\"TaskInstanceID\":\"TASKINSTANCE1\",\"ModuleType\":700,\"DataDownload\":\"true\",\"AcceptReturnCDs\":[0],"
				+ "\"ScriptText\":[\"cd $_LB4_DataDownloadFolderPath && find . -type f -exec cat {} +\"]");
		assertEquals(9000, LocalInstall.endStep("DOWN1").get("MessageCD").getAsInt(), LocalInstall.logs("DOWN1").toString());
		assertTrue(LocalInstall.messageCDs("DOWN1").containsAll(java.util.Arrays.asList(2400, 2490, 2500, 2590)));
		assertEquals("result\n", LocalInstall.log("DOWN1", 4900).get("StandardOutput").getAsString());
	}

	@Test
	void uploadLargerThanTheLimitEndsTheStep() throws Exception {
		LocalInstall.placeStep("BIG1", "\"ModuleType\":700,\"DataUpload\":\"true\",\"AcceptReturnCDs\":[0],"
				+ "\"ScriptText\":[\"head -c 3000000 /dev/urandom > $_LB4_DataUploadFolderPath/big.bin\"]");
		assertEquals(9400, LocalInstall.endStep("BIG1").get("MessageCD").getAsInt(), LocalInstall.logs("BIG1").toString());
	}
}
