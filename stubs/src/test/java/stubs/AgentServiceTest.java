package stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollerel.lb4.resource.LogResource;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The agent service as bin/lb4-control.sh starts and stops it.
 */
class AgentServiceTest {

	private static final Path PID_FILE = LocalInstall.ROOT.resolve("run").resolve("lb4agentd.pid");

	@BeforeEach
	void setUp() throws Exception {
		LocalInstall.reset();
	}

	@AfterEach
	void tearDown() throws Exception {
		LocalInstall.control("stop");
	}


	@Test
	void withoutNodeSettingsTheAgentLogsWhyAndEnds() throws Exception {
		LocalInstall.control("start");

		String tmpFatal = LogResource.getMessage("LB4AgentStarter-900");
		assertTrue(LocalInstall.waitFor(30, () -> {
			try {
				return LocalInstall.log("lb4agent").contains(tmpFatal) && LocalInstall.control("status").exitCode == 3;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}), LocalInstall.log("lb4agent"));
		assertFalse(Files.exists(PID_FILE));
	}

	@Test
	void withNodeSettingsTheAgentRunsPollsItsServerAndStops() throws Exception {
		// no server listens on this port: the calls fail, are logged and retried
		LocalInstall.writeAgentENV(9, "secret");
		assertTrue(LocalInstall.control("start").out.contains("started"));

		assertTrue(LocalInstall.waitFor(30, () -> {
			try {
				return LocalInstall.log("lb4agent").contains("LB4 API Occurred Exception (Retry)");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}), LocalInstall.log("lb4agent"));
		assertTrue(Files.exists(PID_FILE));
		LocalInstall.Result tmpStatus = LocalInstall.control("status");
		assertEquals(0, tmpStatus.exitCode);
		assertTrue(tmpStatus.out.contains("running"), tmpStatus.toString());

		LocalInstall.Result tmpSecond = LocalInstall.run("java", "-jar", LocalInstall.CHECKOUT.resolve("lib/lb4agent.jar").toString());
		assertEquals(1, tmpSecond.exitCode);
		assertTrue(tmpSecond.out.contains(LogResource.getMessage("LB4AgentStarter-9000")), tmpSecond.toString());

		assertTrue(LocalInstall.control("stop").out.contains("stopped"));
		assertFalse(Files.exists(PID_FILE));
		assertEquals(3, LocalInstall.control("status").exitCode);
	}
}
