package stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Steps that the agent (started by bin/lb4-control.sh) takes from the server stand-in and runs through the process
 * caller: the logs the stand-in records show how each ended.
 */
class StepsTest {

	private static ServerStandIn s_Server;

	@BeforeAll
	static void setUp() throws Exception {
		LocalInstall.reset();
		s_Server = LocalInstall.startServer();
		LocalInstall.writeAgentENV(s_Server.getPort(), "secret");
		// steps of task TASKUSER run as the user lb4test (.ci/run creates it)
		LocalInstall.write(LocalInstall.ini("LB4AgentENV.ini"), "LB4AgentFolderPath=" + LocalInstall.AGENT, "WorkerThreadCount=4",
				"ProcessAccountInfos=lb4test,false,^TASKUSER$,1");
		LocalInstall.control("start");
	}

	@AfterAll
	static void tearDown() throws Exception {
		LocalInstall.control("stop");
		s_Server.stop();
	}

	private static Path agentTemp(String inStepInstanceID) throws Exception {
		return LocalInstall.AGENT.resolve("History").resolve(LocalInstall.stepHistoryID(inStepInstanceID)).resolve("AgentTemp");
	}

	@Test
	void scriptStepRunsWithItsArgumentsAndEnvironmentAndEndsComplete() throws Exception {
		LocalInstall.placeStep("SCRIPT1", "\"ModuleType\":700,\"ScriptText\":[\"echo \\\"args=$1,$2 step=$_LB4_StepCD var=$MYVAR\\\"\",\"echo warn >&2\"],"
				+ "\"Arguments\":\"one two\",\"EnvironmentVariables\":[{\"Key\":\"MYVAR\",\"Value\":\"myvalue\"}],\"AcceptReturnCDs\":[0]");

		assertEquals(9000, LocalInstall.endStep("SCRIPT1").get("MessageCD").getAsInt());
		assertEquals(Arrays.asList(1000, 4000, 4900, 9000), LocalInstall.messageCDs("SCRIPT1"));
		JsonObject tmpEndProcess = LocalInstall.log("SCRIPT1", 4900);
		assertEquals(0, tmpEndProcess.get("ReturnCD").getAsInt());
		assertTrue(tmpEndProcess.get("StandardOutput").getAsString().contains("args=one,two step=SCRIPT1 var=myvalue"), tmpEndProcess.toString());
		assertTrue(tmpEndProcess.get("StandardErrorOutput").getAsString().contains("warn"), tmpEndProcess.toString());
		assertTrue(Files.exists(agentTemp("SCRIPT1").resolve("LB4Script.sh")));
		String tmpStepFile = "_" + LocalInstall.stepHistoryID("SCRIPT1") + ".ini";
		assertTrue(LocalInstall.waitFor(10, () -> Arrays.stream(LocalInstall.AGENT.resolve("Pool/Trash").toFile().list()).anyMatch(f -> f.endsWith(tmpStepFile))));
	}

	@Test
	void localFileStepRunsTheProgramAtItsPathOrEndsWithAnError() throws Exception {
		Path tmpProgram = LocalInstall.ROOT.resolve("program.sh");
		LocalInstall.write(tmpProgram, "#!/bin/bash", "echo \"local $1 in $PWD\"");
		tmpProgram.toFile().setExecutable(true);
		LocalInstall.placeStep("LOCAL1", "\"ModuleType\":900,\"ModulePath\":\"" + tmpProgram + "\",\"Arguments\":\"arg\",\"AcceptReturnCDs\":[0]");
		LocalInstall.placeStep("LOCAL2", "\"ModuleType\":900,\"ModulePath\":\"/no/such/program\",\"AcceptReturnCDs\":[0]");

		assertEquals(9000, LocalInstall.endStep("LOCAL1").get("MessageCD").getAsInt());
		assertEquals("local arg in " + LocalInstall.ROOT + "\n", LocalInstall.log("LOCAL1", 4900).get("StandardOutput").getAsString());
		assertEquals(9800, LocalInstall.endStep("LOCAL2").get("MessageCD").getAsInt());
		assertFalse(LocalInstall.messageCDs("LOCAL2").contains(4000), LocalInstall.messageCDs("LOCAL2").toString());
	}

	@Test
	void resultRulesDecideHowAStepEnds() throws Exception {
		LocalInstall.placeStep("RULE1", "\"ModuleType\":700,\"ScriptText\":[\"exit 3\"],\"AcceptReturnCDs\":[0]");
		LocalInstall.placeStep("RULE2", "\"ModuleType\":700,\"ScriptText\":[\"echo oops >&2\"],\"AcceptReturnCDs\":[0],\"CheckStandardErrorOutput\":\"true\"");
		LocalInstall.placeStep("RULE3", "\"ModuleType\":700,\"ScriptText\":[\"echo working\"],\"AcceptReturnCDs\":[0],\"CompleteExpression\":\"^DONE$\"");
		LocalInstall.placeStep("RULE4", "\"ModuleType\":700,\"ScriptText\":[\"echo FAILED here\"],\"AcceptReturnCDs\":[0],\"AbortExpression\":\"FAILED\"");
		LocalInstall.placeStep("RULE5", "\"ModuleType\":700,\"ScriptText\":[\"echo line\",\"echo DONE\"],\"AcceptReturnCDs\":[0],\"CompleteExpression\":\"^DONE$\",\"AbortExpression\":\"FAILED\"");
		LocalInstall.placeStep("RULE6", "\"ModuleType\":700,\"ScriptText\":[\"echo never\"],\"AcceptReturnCDs\":[0],"
				+ "\"StepErrors\":[{\"ErrorCD\":\"E1234\",\"ErrorDescription\":\"Broken step\"}]");

		assertEquals(9200, LocalInstall.endStep("RULE1").get("MessageCD").getAsInt());
		assertEquals(9300, LocalInstall.endStep("RULE2").get("MessageCD").getAsInt());
		assertEquals(9310, LocalInstall.endStep("RULE3").get("MessageCD").getAsInt());
		assertEquals(9310, LocalInstall.endStep("RULE4").get("MessageCD").getAsInt());
		assertEquals(9000, LocalInstall.endStep("RULE5").get("MessageCD").getAsInt());
		JsonObject tmpEnvironmentError = LocalInstall.endStep("RULE6");
		assertEquals(9800, tmpEnvironmentError.get("MessageCD").getAsInt());
		assertTrue(tmpEnvironmentError.toString().contains("E1234"), tmpEnvironmentError.toString());
		assertFalse(LocalInstall.messageCDs("RULE6").contains(4000));
	}

	@Test
	void cancelMarkerKillsTheRunningProcess() throws Exception {
		LocalInstall.placeStep("CANCEL1", "\"ModuleType\":700,\"ScriptText\":[\"sleep 120\"],\"AcceptReturnCDs\":[0]");
		assertTrue(LocalInstall.waitFor(30, () -> {
			try {
				return LocalInstall.messageCDs("CANCEL1").contains(4000) && Files.exists(agentTemp("CANCEL1").resolve("LB4ProcessStart.ini"));
			} catch (Exception e) {
				return false;
			}
		}));
		Files.createFile(LocalInstall.SERVER.resolve("cancel").resolve("CANCEL1"));

		assertEquals(9100, LocalInstall.endStep("CANCEL1").get("MessageCD").getAsInt());
		List<Integer> tmpCDs = LocalInstall.messageCDs("CANCEL1");
		assertTrue(tmpCDs.containsAll(Arrays.asList(4800, 4805, 4810)), tmpCDs.toString());
		assertTrue(LocalInstall.run("pgrep", "-f", "sleep 120").exitCode != 0, "the step's process still runs");
	}

	@Test
	void stepOfAnotherAccountRunsAsThatUser() throws Exception {
		LocalInstall.placeStep("USER1", "\"TaskCD\":\"TASKUSER\",\"ModuleType\":700,\"ScriptText\":[\"id -un\"],\"AcceptReturnCDs\":[0]");

		assertEquals(9000, LocalInstall.endStep("USER1").get("MessageCD").getAsInt());
		assertEquals("lb4test\n", LocalInstall.log("USER1", 4900).get("StandardOutput").getAsString());
		assertTrue(LocalInstall.log("USER1", 4000).toString().contains("lb4test"));
	}
}
