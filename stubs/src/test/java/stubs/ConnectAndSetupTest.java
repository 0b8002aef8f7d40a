package stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollerel.lb4.resource.LogResource;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The connect tool, the config tool's download and install, and the agent on its server, against the server stand-in.
 */
class ConnectAndSetupTest {

	private ServerStandIn m_Server;

	@BeforeEach
	void setUp() throws Exception {
		LocalInstall.reset();
		m_Server = LocalInstall.startServer();
	}

	@AfterEach
	void tearDown() throws Exception {
		LocalInstall.control("stop");
		m_Server.stop();
	}

	static LocalInstall.Result connect() throws Exception {
		return LocalInstall.run(LocalInstall.bin("LB4ConnectTool.sh").toString());
	}

	@Test
	void connectTestReportsTheServerOrWhyNot() throws Exception {
		LocalInstall.Result tmpResult = connect();
		assertEquals(8, tmpResult.exitCode, tmpResult.toString());
		assertTrue(tmpResult.out.contains(LogResource.getMessage("msgLB4ConnectTool001")), tmpResult.toString());

		LocalInstall.writeAgentENV(m_Server.getPort(), "secret");
		tmpResult = connect();
		assertEquals(0, tmpResult.exitCode, tmpResult.toString());
		assertTrue(tmpResult.out.contains(LogResource.getMessage("msgLB4ConnectTool201", "127.0.0.1")), tmpResult.toString());

		LocalInstall.writeAgentENV(m_Server.getPort(), "wrong");
		tmpResult = connect();
		assertEquals(1, tmpResult.exitCode, tmpResult.toString());
		assertTrue(tmpResult.out.contains(LogResource.getMessage("msgLB4ConnectTool901", "127.0.0.1")), tmpResult.toString());
		assertTrue(tmpResult.err.contains("401"), tmpResult.toString());

		LocalInstall.writeAgentENV(m_Server.getPort(), "secret");
		m_Server.stop();
		tmpResult = connect();
		assertEquals(1, tmpResult.exitCode, tmpResult.toString());
		assertTrue(tmpResult.err.contains("ConnectException"), tmpResult.toString());
	}

	/** Runs the config tool's download with the password given; an invalid owner code is asked again. */
	private void download(Terminal inTool, String inPassword) throws Exception {
		inTool.answer("Main> ", "download");
		inTool.answer(LogResource.getMessage("msgDownload101"), "127.0.0.1");
		inTool.answer(LogResource.getMessage("msgDownload102"), String.valueOf(m_Server.getPort()));
		inTool.answer(LogResource.getMessage("msgDownload103"), "admin");
		inTool.answer(LogResource.getMessage("msgDownload104"), inPassword);
		inTool.answer(LogResource.getMessage("msgDownload105"), "owner 1");
		inTool.answer(LogResource.getMessage("msgDownload201"), "OWNER1");
		inTool.answer(LogResource.getMessage("msgDownload106"), "NODE1");
		inTool.answer(LogResource.getMessage("msgDownload107"), "no");
	}

	@Test
	void configToolDownloadsAndInstallsTheSettingsAndTheAgentStartsWithThem() throws Exception {
		try (Terminal tmpTool = new Terminal("java -jar " + LocalInstall.CHECKOUT.resolve("lib/lb4config.jar"))) {
			download(tmpTool, "wrong");
			tmpTool.expect(LogResource.getMessage("msgDownload901"));
			assertFalse(Files.exists(LocalInstall.ini("Download.ini")));

			download(tmpTool, "adminpw");
			tmpTool.expect(LogResource.getMessage("msgDownload112"));
			assertTrue(LocalInstall.read(LocalInstall.ini("Download.ini")).contains("WebServicePassword=secret"));
			assertTrue(LocalInstall.read(LocalInstall.ini("Download_FQDN.ini")).contains("WebGatePort=" + m_Server.getPort()));

			tmpTool.answer("Main> ", "install");
			tmpTool.expect(LogResource.getMessage("msgInstall101"));
			// installing again asks first
			tmpTool.answer("Main> ", "install");
			tmpTool.answer(LogResource.getMessage("msgInstall906"), "yes");
			tmpTool.expect(LogResource.getMessage("msgInstall101"));
			tmpTool.answer("Main> ", "exit");
			assertEquals(0, tmpTool.exitCode());
		}
		assertTrue(LocalInstall.read(LocalInstall.ini("AgentENV.ini")).contains("OwnerCD=OWNER1"));
		assertEquals(0, connect().exitCode);

		LocalInstall.write(LocalInstall.ini("LB4AgentENV.ini"), "LB4AgentFolderPath=" + LocalInstall.AGENT, "Tags=TAG1,TAG2");
		LocalInstall.control("start");
		assertTrue(LocalInstall.waitFor(30, () -> checkQueueCalls().size() >= 2), LocalInstall.log("lb4agent"));
		List<String> tmpCalls = checkQueueCalls();
		assertTrue(tmpCalls.get(0).contains("NodeEntry=true") && tmpCalls.get(0).contains("Tags=TAG1,TAG2")
				&& tmpCalls.get(0).contains("NodeID=NODE1"), tmpCalls.toString());
		assertTrue(tmpCalls.get(1).contains("NodeEntry=false"), tmpCalls.toString());
	}

	private static List<String> checkQueueCalls() {
		try {
			return Files.readAllLines(LocalInstall.SERVER.resolve("calls.log")).stream().filter(l -> l.contains("/CheckQueue"))
					.collect(Collectors.toList());
		} catch (Exception e) {
			return java.util.Collections.emptyList();
		}
	}
}
