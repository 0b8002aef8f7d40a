package stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollerel.lb4.agent.INILB4InstanceID;
import com.sollerel.lb4.resource.LogResource;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The config tool's menus and commands (but download and install), as its jar starts on a terminal.
 */
class ConfigToolTest {

	@BeforeEach
	void setUp() throws Exception {
		LocalInstall.reset();
	}

	@AfterEach
	void tearDown() throws Exception {
		LocalInstall.control("stop");
	}

	private static Terminal tool() throws Exception {
		return new Terminal("java -jar " + LocalInstall.CHECKOUT.resolve("lib/lb4config.jar"));
	}

	private static String msg(String inKey, String... inValues) {
		return LogResource.getMessage(inKey, inValues);
	}

	/** Types help at the prompt and expects the heading and the help texts, in order. */
	private static void help(Terminal inTool, String inPrompt, String... inKeys) throws Exception {
		inTool.answer(inPrompt, "help");
		StringBuilder tmpText = new StringBuilder(msg("msgMain003")).append("\n");
		for (String eachKey : inKeys) {
			tmpText.append(msg(eachKey)).append("\n\n");
		}
		inTool.expect(tmpText.toString());
	}

	/** A module version folder in the agent's LIB folder. */
	private static Path module(String inModule, String inVersion) throws Exception {
		return Files.createDirectories(LocalInstall.AGENT.resolve("LIB").resolve(inModule).resolve(inVersion + "_0123456789abcdef0123456789abcdef"));
	}

	@Test
	void menusShowTheirHelpAndExitLeavesThem() throws Exception {
		try (Terminal tmpTool = tool()) {
			tmpTool.expect(msg("msgMain001"));
			help(tmpTool, "Main> ", "msgStartUCSHelp", "msgStopUCSHelp", "msgStatusUCSHelp", "msgDownloadHelp", "msgInstallHelp",
					"msgConfigHelp", "msgCacheHelp", "msgInfoHelp", "msgAccountHelp", "msgProxyHelp", "msgDirectoryHelp");
			tmpTool.answer("Main> ", "hello");
			tmpTool.expect(msg("msgMain002") + " [start|stop|status|download|install|config|cache|info|account|proxy|directory|help|exit]");
			tmpTool.answer("Main> ", "account");
			help(tmpTool, "Account> ", "msgAccountAddHelp", "msgAccountShowHelp", "msgAccountRemoveHelp", "msgAccountEditHelp");
			tmpTool.answer("Account> ", "exit");
			tmpTool.answer("Main> ", "proxy");
			help(tmpTool, "Proxy> ", "msgProxyEditHelp", "msgProxyClearHelp", "msgProxyShowHelp", "msgProxyTestHelp");
			tmpTool.answer("Proxy> ", "\\\\");
			tmpTool.answer("Main> ", "directory");
			help(tmpTool, "Directory> ", "msgDirectoryEditHelp", "msgDirectoryShowHelp");
			tmpTool.answer("Directory> ", "exit");
			tmpTool.answer("Main> ", "exit");
			assertEquals(0, tmpTool.exitCode());
		}
	}

	@Test
	void startStatusStopAndWhatTheToolRefusesWhileTheAgentRuns() throws Exception {
		ServerStandIn tmpServer = LocalInstall.startServer();
		LocalInstall.writeAgentENV(tmpServer.getPort(), "secret");
		Path tmpModule = module("MOD1", "20240101.1");
		try (Terminal tmpTool = tool()) {
			tmpTool.answer("Main> ", "status").expect("lb4agentd is stopped");
			tmpTool.answer("Main> ", "info").expect(msg("msgInfo001", "(unknown)"));
			tmpTool.answer("Main> ", "start").expect("lb4agentd is running");
			INILB4InstanceID tmpInstanceID = INILB4InstanceID.getInstance();
			assertTrue(tmpInstanceID.exists());
			tmpTool.answer("Main> ", "info").expect(msg("msgInfo001", tmpInstanceID.getNodeInstanceID()));
			assertTrue(tmpInstanceID.getNodeInstanceID().matches("[0-9A-F]{32}"), tmpInstanceID.getNodeInstanceID());

			tmpTool.answer("Main> ", "config").answer("config> ", "5").answer("config> ", "yes").expect(msg("msgConfig502"));
			tmpTool.expect(msg("msgCUIUtility201"));
			tmpTool.answer("config> ", "\\\\");
			tmpTool.answer("Main> ", "cache clear").expect(msg("msgCache001"));
			assertTrue(Files.isDirectory(tmpModule));
			tmpTool.answer("Main> ", "directory").answer("Directory> ", "edit").expect(msg("msgDirectoryEdit001"));
			tmpTool.answer("Directory> ", "exit");

			tmpTool.answer("Main> ", "stop").expect("lb4agentd stopped");
			tmpTool.answer("Main> ", "status").expect("lb4agentd is stopped");
			tmpTool.answer("Main> ", "exit");
			assertEquals(0, tmpTool.exitCode());
		} finally {
			tmpServer.stop();
		}
	}

	@Test
	void configChangesEachItemAsTheAgentChecksItAndReadsItBack() throws Exception {
		String tmpTags = IntStream.rangeClosed(1, 16).mapToObj(i -> "T" + i).collect(Collectors.joining(","));
		try (Terminal tmpTool = tool()) {
			tmpTool.answer("Main> ", "config").expect(msg("msgConfig001", "", "2", "64", "64", "false", "false"));
			tmpTool.answer("config> ", "1").answer("config> ", tmpTags + ",T17").expect(msg("msgConfig103"));
			tmpTool.answer("config> ", "A,B,A").expect(msg("msgConfig104", "A"));
			tmpTool.answer("config> ", "bad-tag").expect(msg("msgConfig102", "bad-tag"));
			tmpTool.answer("config> ", tmpTags).expect(msg("msgConfig105"));
			// the agent is stopped: no restart notice
			assertFalse(tmpTool.expect(msg("msgConfig001", tmpTags, "2", "64", "64", "false", "false")).contains(msg("msgCUIUtility201")));
			tmpTool.answer("config> ", "2").answer("config> ", "0");
			tmpTool.expect(msg("msgCUIUtility001", "1", String.valueOf(Runtime.getRuntime().availableProcessors() * 16)));
			tmpTool.answer("config> ", "5").expect(msg("msgConfig203"));
			tmpTool.answer("config> ", "3").answer("config> ", "10").expect(msg("msgCUIUtility005", "8, 16, 32, 64, 128, 256 or 512"));
			tmpTool.answer("config> ", "16").expect(msg("msgConfig303"));
			tmpTool.answer("config> ", "4").answer("config> ", "512").expect(msg("msgConfig403"));
			tmpTool.answer("config> ", "5").answer("config> ", "yes").expect(msg("msgConfig502"));
			tmpTool.answer("config> ", "6").answer("config> ", "yes").expect(msg("msgConfig602"));
		}
		String tmpENV = LocalInstall.read(LocalInstall.ini("LB4AgentENV.ini"));
		assertTrue(tmpENV.contains("Tags=" + tmpTags + "\n") && tmpENV.contains("WorkerThreadCount=5") && tmpENV.contains("RejectShutdownByAgent=true")
				&& tmpENV.contains("TaskEventLevelError=true"), tmpENV);
		String tmpAPI = LocalInstall.read(LocalInstall.ini("LB4API.ini"));
		assertTrue(tmpAPI.contains("S3UploadMaximumBandwidthMbps=16") && tmpAPI.contains("S3DownloadMaximumBandwidthMbps=512"), tmpAPI);
		try (Terminal tmpTool = tool()) {
			tmpTool.answer("Main> ", "config").expect(msg("msgConfig001", tmpTags, "5", "16", "512", "true", "true"));
		}
	}

	@Test
	void cacheShrinkKeepsTheNewestVersionOfEachModuleAndClearRemovesAll() throws Exception {
		// the version number orders the folders before the date
		Path tmpOld = module("MOD1", "20240101.1"), tmpNewest = module("MOD1", "20230101.2"), tmpOnly = module("MOD2", "20240301.1");
		try (Terminal tmpTool = tool()) {
			tmpTool.answer("Main> ", "cache").answer(msg("msgCache201"), "no");
			tmpTool.answer("Main> ", "cache shrink");
			assertTrue(Files.exists(tmpOld));
			tmpTool.answer(msg("msgCache201"), "yes").expect(msg("msgCache203"));
			assertTrue(!Files.exists(tmpOld) && Files.exists(tmpNewest) && Files.exists(tmpOnly));
			tmpTool.answer("Main> ", "cache clear").answer(msg("msgCache101"), "yes").expect(msg("msgCache103"));
			assertTrue(!Files.exists(tmpNewest) && !Files.exists(tmpOnly));
		}
	}

	@Test
	void accountsAreAddedEditedRemovedAndShownAndWrongAnswersAskedAgain() throws Exception {
		try (Terminal tmpTool = tool()) {
			tmpTool.answer("Main> ", "account").answer("Account> ", "add");
			tmpTool.answer(msg("msgAccountAdd005"), "1").answer(msg("msgAccountAdd001"), "lb4test");
			tmpTool.answer(msg("msgAccountAdd002"), "yes").answer(msg("msgAccountAdd003"), "TASK.*").expect(msg("msgAccountAdd004"));
			tmpTool.answer("Account> ", "add").answer(msg("msgAccountAdd005"), "1").expect(msg("msgAccountAdd102"));
			tmpTool.answer(msg("msgAccountAdd005"), "2").answer(msg("msgAccountAdd001"), "nosuchuser").expect(msg("msgAccountAdd100"));
			tmpTool.answer(msg("msgAccountAdd001"), "root").answer(msg("msgAccountAdd002"), "no");
			tmpTool.answer(msg("msgAccountAdd003"), "[").expect(msg("msgAccountAdd101"));
			tmpTool.answer(msg("msgAccountAdd003"), "").expect(msg("msgAccountAdd004"));
			assertTrue(LocalInstall.read(LocalInstall.ini("LB4AgentENV.ini")).contains("ProcessAccountInfos=lb4test,true,TASK.*,1\nProcessAccountInfos=root,false,,2\n"));
			tmpTool.answer("Account> ", "show");
			assertTrue(Pattern.compile("\n1 +lb4test +true +TASK\\.\\* *\n2 +root +false *\n").matcher(tmpTool.expect("Account> ")).find());

			// edit: each refused answer is asked again, showing the value given
			tmpTool.answer("", "edit").answer(msg("msgAccountEdit001"), "7").expect(msg("msgAccountEdit002"));
			tmpTool.answer(msg("msgAccountEdit001"), "1").answer(msg("msgAccountEdit012", "1"), "2").expect(msg("msgAccountEdit013"));
			tmpTool.answer(msg("msgAccountEdit012", "2"), "3").answer(msg("msgAccountEdit022", "lb4test"), "nosuchuser");
			tmpTool.expect(msg("msgAccountEdit023", "nosuchuser"));
			tmpTool.answer(msg("msgAccountEdit022", "nosuchuser"), "lb4test").answer(msg("msgAccountEdit032", "yes"), "no");
			tmpTool.answer(msg("msgAccountEdit042", "TASK.*"), "(").expect(msg("msgAccountEdit043"));
			tmpTool.answer(msg("msgAccountEdit042", "("), "TASKX").expect(msg("msgAccountEdit102"));
			tmpTool.answer("Account> ", "rm").answer(msg("msgAccountRemove002"), "2").expect(msg("msgAccountRemove003"));
			tmpTool.answer("Account> ", "show");
			assertTrue(Pattern.compile("\n3 +lb4test +false +TASKX *\nAccount> $").matcher(tmpTool.expect("Account> ")).find());
		}
		assertTrue(LocalInstall.read(LocalInstall.ini("LB4AgentENV.ini")).contains("ProcessAccountInfos=lb4test,false,TASKX,3\n"));
	}

	@Test
	void proxyIsSavedShownMaskedTestedThroughTinyproxyAndCleared() throws Exception {
		ServerStandIn tmpServer = LocalInstall.startServer();
		LocalInstall.writeAgentENV(tmpServer.getPort(), "secret");
		int tmpPort;
		try (ServerSocket tmpSocket = new ServerSocket(0)) {
			tmpPort = tmpSocket.getLocalPort();
		}
		Path tmpConf = LocalInstall.ROOT.resolve("tinyproxy.conf"), tmpLog = LocalInstall.ROOT.resolve("tinyproxy.log");
		LocalInstall.write(tmpConf, "Port " + tmpPort, "Listen 127.0.0.1", "Allow 127.0.0.1", "BasicAuth puser ppass",
				"LogFile \"" + tmpLog + "\"", "LogLevel Info");
		Process tmpProxy = new ProcessBuilder("tinyproxy", "-d", "-c", tmpConf.toString()).redirectErrorStream(true)
				.redirectOutput(LocalInstall.ROOT.resolve("tinyproxy.out").toFile()).start();
		try (Terminal tmpTool = tool()) {
			tmpTool.answer("Main> ", "proxy").answer("Proxy> ", "edit").answer(msg("msgProxy103"), "127.0.0.1");
			tmpTool.answer(msg("msgProxy104"), String.valueOf(tmpPort)).answer(msg("msgProxy105"), "puser");
			tmpTool.answer(msg("msgProxy106"), "ppass").expect(msg("msgProxy101"));
			assertEquals("ProxyFQDN=127.0.0.1\nProxyPort=" + tmpPort + "\nProxyUserID=puser\nProxyPassword=ppass\n",
					LocalInstall.read(LocalInstall.ini("Proxy.ini")));
			tmpTool.answer("Proxy> ", "show").expect(msg("msgProxyShow00") + msg("msgProxyShow01", "127.0.0.1")
					+ msg("msgProxyShow02", String.valueOf(tmpPort)) + msg("msgProxyShow03", "puser") + msg("msgProxyShow04", "********"));

			tmpTool.answer("Proxy> ", "test").expect(msg("msgLB4ConnectTool201", "127.0.0.1"));
			assertTrue(LocalInstall.read(tmpLog).contains("Hello HTTP/1.1"), LocalInstall.read(tmpLog));
			tmpProxy.destroy();
			tmpProxy.waitFor();
			tmpTool.answer("Proxy> ", "test").expect(msg("msgLB4ConnectTool901", "127.0.0.1"));

			tmpTool.answer("Proxy> ", "clear").expect(msg("msgProxy102"));
			assertEquals("ProxyFQDN=\nProxyPort=0\nProxyUserID=\nProxyPassword=\n", LocalInstall.read(LocalInstall.ini("Proxy.ini")));
		} finally {
			tmpProxy.destroy();
			tmpServer.stop();
		}
	}

	@Test
	void directoryEditCopiesTheAgentFolderToANewAbsolutePathAndShowPrintsIt() throws Exception {
		LocalInstall.write(LocalInstall.AGENT.resolve("History").resolve("h.txt"), "history");
		Path tmpTarget = LocalInstall.ROOT.resolve("agent2");
		try (Terminal tmpTool = tool()) {
			tmpTool.answer("Main> ", "directory").answer("Directory> ", "edit");
			tmpTool.answer(msg("msgDirectoryEdit002"), "agent2").expect(msg("msgDirectoryEdit003"));
			tmpTool.answer(msg("msgDirectoryEdit002"), tmpTarget.toString());
			tmpTool.answer(msg("msgDirectoryEdit005", LocalInstall.AGENT.toString(), tmpTarget.toString(), " (Create new directory)"), "yes");
			tmpTool.expect(msg("msgDirectoryEdit102"));
			tmpTool.answer("Directory> ", "show").expect(msg("msgDirectoryShow001", tmpTarget.toString()));
		}
		assertEquals("history\n", LocalInstall.read(tmpTarget.resolve("History").resolve("h.txt")));
		assertTrue(LocalInstall.read(LocalInstall.ini("LB4AgentENV.ini")).contains("LB4AgentFolderPath=" + tmpTarget + "\n"));
	}

	@Test
	void directoryEditIntoAFolderInsideTheAgentFolderCopiesTheTreeOnce() throws Exception {
		LocalInstall.write(LocalInstall.AGENT.resolve("History").resolve("h.txt"), "history");
		Path tmpTarget = LocalInstall.AGENT.resolve("History").resolve("moved");
		try (Terminal tmpTool = tool()) {
			tmpTool.answer("Main> ", "directory").answer("Directory> ", "edit");
			tmpTool.answer(msg("msgDirectoryEdit002"), tmpTarget.toString());
			tmpTool.answer(msg("msgDirectoryEdit005", LocalInstall.AGENT.toString(), tmpTarget.toString(), " (Create new directory)"), "yes");
			tmpTool.expect(msg("msgDirectoryEdit102"));
		}
		assertEquals("history\n", LocalInstall.read(tmpTarget.resolve("History").resolve("h.txt")));
		assertFalse(Files.exists(tmpTarget.resolve("History").resolve("moved")));
		assertTrue(LocalInstall.read(LocalInstall.ini("LB4AgentENV.ini")).contains("LB4AgentFolderPath=" + tmpTarget + "\n"));
	}

	@Test
	void directoryEditRefusesTheAgentFolderInAnotherSpelling() throws Exception {
		LocalInstall.write(LocalInstall.ini("LB4AgentENV.ini"), "LB4AgentFolderPath=" + LocalInstall.AGENT + "/", "WorkerThreadCount=2");
		try (Terminal tmpTool = tool()) {
			tmpTool.answer("Main> ", "directory").answer("Directory> ", "edit");
			tmpTool.answer(msg("msgDirectoryEdit002"), LocalInstall.AGENT.toString()).expect(msg("msgDirectoryEdit004"));
		}
	}
}
