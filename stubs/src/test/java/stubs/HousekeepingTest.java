package stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * What the agent cleans up while it runs, and what it takes up again when it starts.
 */
class HousekeepingTest {

	private static final Path POOL = LocalInstall.AGENT.resolve("Pool");
	private ServerStandIn m_Server;

	@BeforeEach
	void setUp() throws Exception {
		LocalInstall.reset();
		m_Server = LocalInstall.startServer();
		LocalInstall.writeAgentENV(m_Server.getPort(), "secret");
	}

	@AfterEach
	void tearDown() throws Exception {
		LocalInstall.control("stop");
		m_Server.stop();
	}


	/** A step file in the trash, named as made the given minutes ago, with its History folder. */
	private static Path trashStep(String inStepHistoryID, int inMinutesAgo) throws Exception {
		SimpleDateFormat tmpFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		tmpFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Path tmpFile = POOL.resolve("Trash").resolve("LB4Step_" + tmpFormat.format(new Date(System.currentTimeMillis() - inMinutesAgo * 60000L))
				+ "_" + inStepHistoryID + ".ini");
		LocalInstall.write(tmpFile, "TaskCD=TASK1");
		Files.createDirectories(LocalInstall.AGENT.resolve("History").resolve(inStepHistoryID).resolve("AgentTemp"));
		return tmpFile;
	}

	private static Path logFile(String inName, int inDaysAgo) throws Exception {
		Path tmpFile = LocalInstall.ROOT.resolve("log").resolve(inName);
		LocalInstall.write(tmpFile, "old");
		tmpFile.toFile().setLastModified(System.currentTimeMillis() - inDaysAgo * 24L * 60 * 60 * 1000);
		return tmpFile;
	}

	@Test
	void oldTrashStepsAndOldLogFilesAreRemoved() throws Exception {
		Files.write(LocalInstall.ini("LB4AgentSRV.ini"), "Remove_LB4FileLimitMinutes=60\nRemove_LogFileKeepLimitDays=5\n".getBytes(),
				StandardOpenOption.APPEND);
		String tmpOldID = "0123456789ABCDEF0123456789ABCDEF";
		Path tmpOldStep = trashStep(tmpOldID, 120);
		Path tmpNewStep = trashStep("FEDCBA9876543210FEDCBA9876543210", 10);
		Path tmpOldLog = logFile("lb4agent.log.2020-01-01", 10);
		Path tmpNewLog = logFile("lb4processcaller.log.2020-01-02", 1);

		LocalInstall.control("start");

		assertTrue(LocalInstall.waitFor(60, () -> !Files.exists(tmpOldStep) && !Files.exists(tmpOldLog)), LocalInstall.log("lb4agent"));
		assertFalse(Files.exists(LocalInstall.AGENT.resolve("History").resolve(tmpOldID)));
		assertTrue(Files.exists(tmpNewStep));
		assertTrue(Files.exists(tmpNewLog));
	}

	@Test
	void atStartAStepLeftRunningGoesToTheTrashAndOneLeftInResultIsSentAgain() throws Exception {
		LocalInstall.placeStep("REC1", "\"ModuleType\":700,\"ScriptText\":[\"echo first\"],\"AcceptReturnCDs\":[0]");
		LocalInstall.placeStep("REC2", "\"ModuleType\":700,\"ScriptText\":[\"echo second\"],\"AcceptReturnCDs\":[0]");
		LocalInstall.control("start");
		LocalInstall.endStep("REC1");
		LocalInstall.endStep("REC2");
		LocalInstall.control("stop");
		// as if the agent had stopped with REC1 in its result phase and REC2 still running
		String tmpResultID = LocalInstall.stepHistoryID("REC1");
		String tmpRunningID = LocalInstall.stepHistoryID("REC2");
		for (File eachFile : POOL.resolve("Trash").toFile().listFiles()) {
			if (eachFile.getName().contains(tmpResultID)) {
				Files.move(eachFile.toPath(), POOL.resolve("Result").resolve(eachFile.getName()));
			} else if (eachFile.getName().contains(tmpRunningID)) {
				Files.move(eachFile.toPath(), POOL.resolve("Running").resolve(eachFile.getName()));
			}
		}
		for (File eachFile : LocalInstall.SERVER.resolve("logs").resolve(tmpResultID).toFile().listFiles()) {
			eachFile.delete();
		}
		List<Integer> tmpRunningLogs = LocalInstall.messageCDs("REC2");

		LocalInstall.control("start");

		assertEquals(9000, LocalInstall.endStep("REC1").get("MessageCD").getAsInt());
		assertEquals(Arrays.asList(4900, 9000), LocalInstall.messageCDs("REC1"));
		assertEquals("first\n", LocalInstall.log("REC1", 4900).get("StandardOutput").getAsString());
		assertTrue(LocalInstall.waitFor(10, () -> POOL.resolve("Running").toFile().list().length == 0
				&& Arrays.stream(POOL.resolve("Trash").toFile().list()).anyMatch(f -> f.contains(tmpRunningID))));
		assertEquals(tmpRunningLogs, LocalInstall.messageCDs("REC2"));
	}
}
