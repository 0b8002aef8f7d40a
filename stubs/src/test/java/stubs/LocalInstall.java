package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * A local install for the end-to-end tests: /etc/opt/lb4/lb4config.ini points the root at the checkout (its bin/
 * and lib/) and the INI, log, PID, lock and agent folders at target/e2e. The original settings file is put back when
 * the JVM ends. Call {@link #reset()} before a test, before any class of the project loads.
 */
final class LocalInstall {

	static final Path CONFIG = Paths.get("/etc/opt/lb4/lb4config.ini");
	static final Path CHECKOUT = Paths.get("..").toAbsolutePath().normalize();
	static final Path ROOT = Paths.get("target", "e2e").toAbsolutePath();
	static final Path AGENT = ROOT.resolve("agent");
	static final Path SERVER = ROOT.resolve("server");
	/** JAVA_TOOL_OPTIONS for the commands that {@link #run} starts, when set (the S3 stand-in's). */
	static String javaToolOptions;
	private static final Path SAVED = Paths.get("target", "lb4config.ini.saved").toAbsolutePath();

	static {
		try {
			Files.createDirectories(CONFIG.getParent());
			if (Files.exists(CONFIG) && !Files.exists(SAVED)) {
				Files.copy(CONFIG, SAVED);
			}
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					if (Files.exists(SAVED)) {
						Files.move(SAVED, CONFIG, StandardCopyOption.REPLACE_EXISTING);
					} else {
						Files.deleteIfExists(CONFIG);
					}
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private LocalInstall() {
	}

	/** Empties target/e2e and writes the settings: the agent folder, and short intervals for the agent. */
	static void reset() throws IOException {
		if (Files.exists(ROOT)) {
			try (Stream<Path> tmpPaths = Files.walk(ROOT)) {
				tmpPaths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		Files.createDirectories(ROOT.resolve("ini"));
		write(CONFIG, "LB4RootFolderPath=" + CHECKOUT, "INIFileFolderPath=" + ROOT.resolve("ini"),
				"LogFolderPath=" + ROOT.resolve("log"), "PIDFileFolderPath=" + ROOT.resolve("run"),
				"LockFileFolderPath=" + ROOT.resolve("lock"));
		write(ini("LB4AgentENV.ini"), "LB4AgentFolderPath=" + AGENT, "WorkerThreadCount=2");
		write(ini("LB4AgentSRV.ini"), "ServiceStartWaitSeconds_Boot=0", "CheckEnqueueIntervalMilliseconds=1000",
				"WorkerThreadIntervalMilliseconds=200", "WorkerCancelPollingSeconds=1", "ResultRetryIntervalSeconds=2",
				"LB4ProcessStartReadRetryIntervalMilliseconds=300");
		write(ini("LB4API.ini"), "RetryCount=2", "RetryIntervalMilliseconds=300");
	}

	/** Starts the server stand-in on a free port, with its data in target/e2e/server. */
	static ServerStandIn startServer(String... inMoreSettings) throws IOException {
		write(ROOT.resolve("server.properties"), "Port=0", "OwnerCD=OWNER1", "NodeIDs=NODE1", "WebServicePassword=secret",
				"User.admin=adminpw", "AgentNodeType=110", "MultiInstanceNode=false", "DataAccessKey=TESTACCESSKEY",
				"DataSecretAccessKey=testsecretkey", "DataSystemName=local-1", "DataBucketName=lb4-test", String.join("\n", inMoreSettings));
		return ServerStandIn.start(ROOT.resolve("server.properties"), SERVER);
	}

	/** Writes the node's settings as the config tool's install does, for the stand-in at the port. */
	static void writeAgentENV(int inPort, String inPassword) throws IOException {
		write(ini("AgentENV.ini"), "OwnerCD=OWNER1", "NodeID=NODE1", "WebGateFQDN=127.0.0.1", "WebGatePort=" + inPort,
				"WebServicePassword=" + inPassword, "AgentNodeType=110", "MultiInstanceNode=false");
	}

	/** Places a step (wire names of StepInstance/StepHistory) in the stand-in's queue, of task TASK1 unless it says. */
	static void placeStep(String inStepInstanceID, String inFields) throws IOException {
		write(SERVER.resolve("queue").resolve(inStepInstanceID + ".json"),
				"{\"StepInstanceID\":\"" + inStepInstanceID + "\",\"TaskCD\":\"TASK1\"," + inFields + "}");
	}

	/** The StepHistoryID the stand-in gave the step at its start, or null before. */
	static String stepHistoryID(String inStepInstanceID) throws IOException {
		try (Stream<Path> tmpFiles = Files.list(SERVER.resolve("histories"))) {
			for (Path eachFile : (Iterable<Path>) tmpFiles::iterator) {
				JsonObject tmpHistory = JsonParser.parseString(read(eachFile)).getAsJsonObject();
				if (tmpHistory.get("StepInstanceID").getAsString().equals(inStepInstanceID)) {
					return tmpHistory.get("StepHistoryID").getAsString();
				}
			}
		}
		return null;
	}

	/** The logs the agent sent for the step, in order. */
	static List<JsonObject> logs(String inStepInstanceID) throws IOException {
		List<JsonObject> tmpLogs = new ArrayList<>();
		String tmpStepHistoryID = stepHistoryID(inStepInstanceID);
		if (tmpStepHistoryID != null && Files.isDirectory(SERVER.resolve("logs").resolve(tmpStepHistoryID))) {
			try (Stream<Path> tmpFiles = Files.list(SERVER.resolve("logs").resolve(tmpStepHistoryID)).sorted()) {
				for (Path eachFile : (Iterable<Path>) tmpFiles::iterator) {
					tmpLogs.add(JsonParser.parseString(read(eachFile)).getAsJsonObject());
				}
			}
		}
		return tmpLogs;
	}

	/** The MessageCDs of the step's logs, in order. */
	static List<Integer> messageCDs(String inStepInstanceID) throws IOException {
		List<Integer> tmpResult = new ArrayList<>();
		for (JsonObject eachLog : logs(inStepInstanceID)) {
			tmpResult.add(eachLog.get("MessageCD").getAsInt());
		}
		return tmpResult;
	}

	/** Runs bin/lb4-control.sh start, stop or status. */
	static Result control(String inCommand) throws Exception {
		return run(bin("lb4-control.sh").toString(), inCommand);
	}

	/** Waits (at most a minute) for the log that ends the step (MessageCD 9000 and above but the shutdown requests) and gives it. */
	static JsonObject endStep(String inStepInstanceID) throws Exception {
		JsonObject[] tmpEnd = new JsonObject[1];
		waitFor(60, () -> {
			try {
				for (JsonObject eachLog : logs(inStepInstanceID)) {
					int tmpCD = eachLog.get("MessageCD").getAsInt();
					if (tmpCD >= 9000 && tmpCD != 9700 && tmpCD != 9710) {
						tmpEnd[0] = eachLog;
					}
				}
				return tmpEnd[0] != null;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		if (tmpEnd[0] == null) {
			throw new AssertionError("The step did not end: " + messageCDs(inStepInstanceID) + "\n" + log("lb4agent"));
		}
		return tmpEnd[0];
	}

	/** The log of the step with the MessageCD. */
	static JsonObject log(String inStepInstanceID, int inMessageCD) throws IOException {
		for (JsonObject eachLog : logs(inStepInstanceID)) {
			if (eachLog.get("MessageCD").getAsInt() == inMessageCD) {
				return eachLog;
			}
		}
		throw new AssertionError("No log " + inMessageCD + ": " + messageCDs(inStepInstanceID));
	}

	static Path ini(String inFileName) {
		return ROOT.resolve("ini").resolve(inFileName);
	}

	static Path bin(String inFileName) {
		return CHECKOUT.resolve("bin").resolve(inFileName);
	}

	static void write(Path inFile, String... inLines) throws IOException {
		Files.createDirectories(inFile.getParent());
		Files.write(inFile, (String.join("\n", inLines) + "\n").getBytes(StandardCharsets.UTF_8));
	}

	static String read(Path inFile) throws IOException {
		return Files.exists(inFile) ? new String(Files.readAllBytes(inFile), StandardCharsets.UTF_8) : "";
	}

	static String log(String inLoggerName) throws IOException {
		return read(ROOT.resolve("log").resolve(inLoggerName + ".log"));
	}

	/** Runs a command to its end (at most a minute) and gives its exit code and output. */
	static Result run(String... inCommand) throws Exception {
		Path tmpOut = Files.createTempFile("lb4", ".out");
		Path tmpErr = Files.createTempFile("lb4", ".err");
		ProcessBuilder tmpBuilder = new ProcessBuilder(inCommand).redirectOutput(tmpOut.toFile()).redirectError(tmpErr.toFile())
				.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
		if (javaToolOptions != null) {
			tmpBuilder.environment().put("JAVA_TOOL_OPTIONS", javaToolOptions);
		}
		Process tmpProcess = tmpBuilder.start();
		if (!tmpProcess.waitFor(60, TimeUnit.SECONDS)) {
			tmpProcess.destroyForcibly();
		}
		Result tmpResult = new Result(tmpProcess.exitValue(), read(tmpOut), read(tmpErr));
		Files.delete(tmpOut);
		Files.delete(tmpErr);
		return tmpResult;
	}

	/** Waits until the condition holds, at most the given seconds; gives whether it held. */
	static boolean waitFor(int inSeconds, BooleanSupplier inCondition) throws InterruptedException {
		long tmpEnd = System.currentTimeMillis() + inSeconds * 1000L;
		while (!inCondition.getAsBoolean()) {
			if (System.currentTimeMillis() > tmpEnd) {
				return false;
			}
			Thread.sleep(200);
		}
		return true;
	}

	static final class Result {
		final int exitCode;
		final String out;
		final String err;

		Result(int inExitCode, String inOut, String inErr) {
			exitCode = inExitCode;
			out = inOut;
			err = inErr;
		}

		@Override
		public String toString() {
			return "exit " + exitCode + "\n" + out + "\n" + err;
		}
	}
}
