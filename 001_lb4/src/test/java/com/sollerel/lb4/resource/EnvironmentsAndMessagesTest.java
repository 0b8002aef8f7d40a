/*
 * Checks the resource package in four ways: it runs LB4Version and this class's own main in child
 * JVMs and compares their exit codes and output, checks that LB4Environments rebuilds a missing
 * settings file with default paths, checks that LogResource puts values into messages, and checks
 * LogWriter's appending and daily roll-over. TestRoot.init() runs once before all tests. The
 * settings test deletes the settings file and then restores it with TestRoot.writeConfig() in a
 * finally block, so later tests still read the test root.
 */
package com.sollerel.lb4.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.sollerel.lb4.TestRoot;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Version, settings file, messages and log files.
 */
class EnvironmentsAndMessagesTest {

	@BeforeAll
	static void setUp() throws Exception {
		TestRoot.init();
	}

	/** Runs a main class of the project in a new JVM and returns its exit code and output. */
	static List<String> runJava(String inMainClass, String... inArgs) throws Exception {
		// The class path joins target/classes, target/test-classes and the jar or folder Gson was
		// loaded from, using the platform separator. This lets the child JVM load project classes,
		// test classes and Gson without a build tool. The paths are relative to the working
		// folder, so the test must run from the module folder.
		String tmpClassPath = String.join(File.pathSeparator, new File("target/classes").getAbsolutePath(),
				new File("target/test-classes").getAbsolutePath(),
				new File(Gson.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		List<String> tmpCommand = new ArrayList<>(Arrays.asList("java", "-cp", tmpClassPath, inMainClass));
		tmpCommand.addAll(Arrays.asList(inArgs));
		// Standard error is merged into standard output, so a stack trace or usage text ends up in
		// the captured string. readAllBytes blocks until the child closes its output, which
		// happens before waitFor returns the exit code.
		Process tmpProcess = new ProcessBuilder(tmpCommand).redirectErrorStream(true).start();
		String tmpOutput = new String(tmpProcess.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		// The result is a two-element list of exit code and trimmed output, for example ["0",
		// "01190100"].
		return Arrays.asList(String.valueOf(tmpProcess.waitFor()), tmpOutput);
	}

	@Test
	void versionPrintsTheDigitsAskedFor() throws Exception {
		// With no argument eight digits are printed. The argument "2" gives the first four digits
		// and "3" the first six, so the count is taken in pairs of digits.
		assertEquals(Arrays.asList("0", "01190100"), runJava(LB4Version.class.getName()));
		assertEquals(Arrays.asList("0", "0119"), runJava(LB4Version.class.getName(), "2"));
		assertEquals(Arrays.asList("0", "011901"), runJava(LB4Version.class.getName(), "3"));
		// A non-numeric count makes the child exit with 1; its output is not checked.
		assertEquals("1", runJava(LB4Version.class.getName(), "x").get(0));
	}

	/** Prints the INI folder, so that loading LB4Environments is all a child JVM does. */
	public static void main(String[] args) {
		System.out.println(LB4Environments.getINIFileFolderPath());
	}

	@Test
	void settingsFileIsCreatedWithDefaultsWhenAbsentAndReadWhenPresent() throws Exception {
		try {
			// The settings file is gone when the child starts. The child then falls back to
			// defaults and prints /opt/lb4/ini, which is the default root with "ini" appended.
			Files.delete(TestRoot.CONFIG);
			assertEquals(Arrays.asList("0", "/opt/lb4/ini"), runJava(getClass().getName()));
			// The child has written the default settings back to the file, which the following
			// checks read.
			String tmpSaved = new String(Files.readAllBytes(TestRoot.CONFIG), StandardCharsets.UTF_8);
			assertTrue(tmpSaved.contains("LB4RootFolderPath=/opt/lb4"), tmpSaved);
			assertTrue(tmpSaved.contains("LogFolderPath=/var/log/lb4"), tmpSaved);
			assertTrue(tmpSaved.contains("LockFileFolderPath=/var/lock/lb4"), tmpSaved);
		} finally {
			TestRoot.writeConfig();
		}
		// Back in this JVM, each folder resolves under TestRoot.ROOT.
		assertEquals(TestRoot.ROOT.resolve("ini").toString(), LB4Environments.getINIFileFolderPath());
		assertEquals(TestRoot.ROOT.resolve("bin").toString(), LB4Environments.getBinFolderPath());
		assertEquals(TestRoot.ROOT.resolve("log").toString(), LB4Environments.getLogFolderPath());
	}

	@Test
	void messagesTakeTheirValuesAndTheServiceName() {
		// The value "3" is appended after the message text of key LB4AgentStarter-100.
		assertEquals("Step instances were added to the queue. 3", LogResource.getMessage("LB4AgentStarter-100", "3"));
		assertTrue(LogResource.getMessage("msgMain001").startsWith("Test Kicker "), LogResource.getMessage("msgMain001"));
		// a key the bundle lacks comes back as it is
		assertEquals("no such key", LogResource.getMessage("no such key"));
	}

	@Test
	void logWriterAppendsAndRollsTheFileOfAnEarlierDay() throws Exception {
		Path tmpLogFile = TestRoot.ROOT.resolve("log").resolve("lb4agent.log");
		Files.createDirectories(tmpLogFile.getParent());
		Files.write(tmpLogFile, "old line\n".getBytes());
		// The log file's modification time is set back 24 hours, so LogWriter treats it as the
		// file of an earlier day.
		long tmpYesterday = System.currentTimeMillis() - 24L * 60 * 60 * 1000;
		tmpLogFile.toFile().setLastModified(tmpYesterday);

		// The logger name selects the file name lb4agent.log.
		LogWriter.setLoggerName("lb4agent");
		LogWriter.writeInfoMessage("first message");
		LogWriter.writeWarn("LB4AgentStarter-100", "7");
		// Besides the "[Sub] Occurred Exception" line, the exception's type and message are
		// written, as checked below.
		LogWriter.writeWarnExceptionMessage("Sub", "Occurred Exception", new IllegalStateException("boom"));

		String tmpLog = new String(Files.readAllBytes(tmpLogFile), StandardCharsets.UTF_8);
		assertTrue(tmpLog.contains(" INFO first message"), tmpLog);
		assertTrue(tmpLog.contains(" WARN Step instances were added to the queue. 7"), tmpLog);
		assertTrue(tmpLog.contains("[Sub] Occurred Exception"), tmpLog);
		assertTrue(tmpLog.contains("java.lang.IllegalStateException: boom"), tmpLog);
		// The rolled file's name ends with the old file's date in yyyy-MM-dd form. It holds only
		// "old line", which shows the new messages went into a fresh lb4agent.log.
		Path tmpRolled = tmpLogFile.resolveSibling("lb4agent.log." + new SimpleDateFormat("yyyy-MM-dd").format(new Date(tmpYesterday)));
		assertEquals("old line\n", new String(Files.readAllBytes(tmpRolled), StandardCharsets.UTF_8));
	}
}
