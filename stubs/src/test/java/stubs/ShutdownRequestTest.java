package stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Steps that ask the agent to stop, or the machine to shut down or restart: the shutdown and restart modules are
 * harmless scripts here that leave a mark.
 */
class ShutdownRequestTest {

	private static final Path MARKS = LocalInstall.ROOT.resolve("marks.txt");
	private ServerStandIn m_Server;

	@BeforeEach
	void setUp() throws Exception {
		LocalInstall.reset();
		m_Server = LocalInstall.startServer();
		LocalInstall.writeAgentENV(m_Server.getPort(), "secret");
		for (String eachName : new String[] { "shutdown", "restart" }) {
			Path tmpScript = LocalInstall.ROOT.resolve(eachName + ".sh");
			LocalInstall.write(tmpScript, "#!/bin/bash", "echo \"" + eachName + " $_SERVICE_NAME\" >> " + MARKS);
			tmpScript.toFile().setExecutable(true);
		}
		Files.write(LocalInstall.ini("LB4AgentSRV.ini"), ("ShutdownModulePath=" + LocalInstall.ROOT.resolve("shutdown.sh")
				+ "\nRestartModulePath=" + LocalInstall.ROOT.resolve("restart.sh") + "\n").getBytes(), StandardOpenOption.APPEND);
	}

	@AfterEach
	void tearDown() throws Exception {
		LocalInstall.control("stop");
		m_Server.stop();
	}


	/** The PID file is gone and so is the process (it removes the file just before it ends). */
	private static boolean agentStopped() {
		try {
			return LocalInstall.control("status").exitCode == 3 && LocalInstall.run("pgrep", "-f", "java -jar .*lb4agent.jar").exitCode == 1;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs a step with the request on a newly started agent and gives the step's MessageCDs once it has ended. */
	private static String runRequest(String inStepInstanceID, int inShutdownRequest) throws Exception {
		LocalInstall.placeStep(inStepInstanceID, "\"ModuleType\":700,\"ScriptText\":[\"echo ok\"],\"AcceptReturnCDs\":[0],\"ShutdownRequest\":" + inShutdownRequest);
		LocalInstall.control("start");
		assertEquals(9000, LocalInstall.endStep(inStepInstanceID).get("MessageCD").getAsInt());
		assertTrue(LocalInstall.waitFor(30, () -> {
			try {
				return LocalInstall.messageCDs(inStepInstanceID).contains(9700) || LocalInstall.messageCDs(inStepInstanceID).contains(9710);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}), LocalInstall.messageCDs(inStepInstanceID).toString());
		return LocalInstall.messageCDs(inStepInstanceID).toString();
	}

	@Test
	void stopRequestStopsTheAgent() throws Exception {
		assertTrue(runRequest("STOP1", 900).contains("9700"));

		assertTrue(LocalInstall.waitFor(30, ShutdownRequestTest::agentStopped), LocalInstall.log("lb4agent"));
		assertFalse(Files.exists(MARKS));
	}

	@Test
	void shutdownAndRestartRequestsRunTheirModulesOnceTheAgentHasStopped() throws Exception {
		assertTrue(runRequest("SHUTDOWN1", 200).contains("9700"));
		assertTrue(LocalInstall.waitFor(30, ShutdownRequestTest::agentStopped), LocalInstall.log("lb4agent"));
		assertEquals("shutdown App Bridge Kicker\n", LocalInstall.read(MARKS));

		assertTrue(runRequest("RESTART1", 300).contains("9700"));
		assertTrue(LocalInstall.waitFor(30, ShutdownRequestTest::agentStopped), LocalInstall.log("lb4agent"));
		assertEquals("shutdown App Bridge Kicker\nrestart App Bridge Kicker\n", LocalInstall.read(MARKS));
	}

	@Test
	void rejectedRequestKeepsTheAgentRunning() throws Exception {
		LocalInstall.write(LocalInstall.ini("LB4AgentENV.ini"), "LB4AgentFolderPath=" + LocalInstall.AGENT, "RejectShutdownByAgent=true");

		assertTrue(runRequest("REJECT1", 200).contains("9710"));
		Thread.sleep(3000);
		assertEquals(0, LocalInstall.control("status").exitCode);
		assertFalse(Files.exists(MARKS));
	}
}
