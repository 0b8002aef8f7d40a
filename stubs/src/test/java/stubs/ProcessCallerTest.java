package stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollerel.bridge.common.GUID;
import com.sollerel.bridge.common.INIFile;
import com.sollerel.lb4.agent.HistoryIDFolder;
import com.sollerel.lb4.agent.LB4ProcessInfo;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The process caller as the agent starts it: bin/LB4ProcessCaller.sh &lt;StepHistoryID&gt;.
 */
class ProcessCallerTest {

	@BeforeAll
	static void setUp() throws Exception {
		LocalInstall.reset();
	}

	@Test
	void runsTheCommandOfTheStepAndRecordsItsOutputAndExitCode() throws Exception {
		Path tmpScript = LocalInstall.ROOT.resolve("step.sh");
		LocalInstall.write(tmpScript, "#!/bin/bash", "echo \"args=$1,$2 env=$_LB4_TEST dir=$PWD\"", "echo problem >&2", "exit 3");
		tmpScript.toFile().setExecutable(true);
		String tmpStepHistoryID = GUID.getGUID();
		LB4ProcessInfo tmpInfo = new LB4ProcessInfo(new HistoryIDFolder(tmpStepHistoryID));
		tmpInfo.setModuleFilePath(tmpScript.toString());
		tmpInfo.setArguments("one two");
		tmpInfo.setWorkingDirectory(LocalInstall.ROOT.toString());
		tmpInfo.addEnvironmentVariable("_LB4_TEST", "value");
		tmpInfo.save();

		LocalInstall.Result tmpResult = LocalInstall.run(LocalInstall.bin("LB4ProcessCaller.sh").toString(), tmpStepHistoryID);

		assertEquals(0, tmpResult.exitCode, tmpResult.toString());
		Path tmpTemp = LocalInstall.AGENT.resolve("History").resolve(tmpStepHistoryID).resolve("AgentTemp");
		assertEquals("args=one,two env=value dir=" + LocalInstall.ROOT + "\n", LocalInstall.read(tmpTemp.resolve("LB4Standard.txt")));
		assertEquals("problem\n", LocalInstall.read(tmpTemp.resolve("LB4StandardError.txt")));
		assertTrue(new INIFile(tmpTemp.toString(), "LB4ProcessStart.ini", true).getINIRecord("ProcessID").getIntSingleValue(0) > 0);
		assertEquals(3, new INIFile(tmpTemp.toString(), "LB4ProcessResult.ini", true).getINIRecord("ExitCode").getIntSingleValue(-1));
	}

	@Test
	void withoutAStepHistoryIDItPrintsTheErrorAndExits16() throws Exception {
		LocalInstall.Result tmpResult = LocalInstall.run(LocalInstall.bin("LB4ProcessCaller.sh").toString());

		assertEquals(16, tmpResult.exitCode, tmpResult.toString());
		assertTrue(tmpResult.out.contains("Invalid Arguments Number"), tmpResult.toString());
	}
}
