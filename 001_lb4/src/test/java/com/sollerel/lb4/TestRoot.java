package com.sollerel.lb4;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Points /etc/opt/lb4/lb4config.ini at folders under target/lb4root for the tests of this JVM and puts
 * the original file back when the JVM ends. Call {@link #init()} before any class of the project loads.
 */
public final class TestRoot {

	public static final Path CONFIG = Paths.get("/etc/opt/lb4/lb4config.ini");
	public static final Path ROOT = Paths.get("target", "lb4root").toAbsolutePath();
	private static final Path SAVED = Paths.get("target", "lb4config.ini.saved").toAbsolutePath();

	static {
		// Runs on the first use of this class, which is what init() relies on.
		try {
			Files.createDirectories(ROOT.resolve("ini"));
			// Resource.ini is read once per JVM, by whichever test loads INIResource first.
			Files.write(ini("Resource.ini"), "ServiceName=Test Kicker\n".getBytes());
			Files.createDirectories(CONFIG.getParent());
			// Only a first copy is kept, so the test config never overwrites an original saved by
			// an earlier run.
			if (Files.exists(CONFIG) && !Files.exists(SAVED)) {
				Files.copy(CONFIG, SAVED);
			}
			writeConfig();
			// Puts the original back, or removes the file, when the JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(TestRoot::restoreConfig));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private TestRoot() {
	}

	/**
	 * Calling it loads the class and so runs the static block above.
	 */
	public static void init() {
	}

	public static void writeConfig() throws IOException {
		// Paths are absolute, so the settings hold whatever folder the tests run from.
		Files.write(CONFIG, ("LB4RootFolderPath=" + ROOT + "\nLogFolderPath=" + ROOT.resolve("log") + "\nPIDFileFolderPath="
				+ ROOT.resolve("run") + "\nLockFileFolderPath=" + ROOT.resolve("lock") + "\n").getBytes());
	}

	public static void restoreConfig() {
		try {
			if (Files.exists(SAVED)) {
				Files.move(SAVED, CONFIG, StandardCopyOption.REPLACE_EXISTING);
			} else {
				Files.deleteIfExists(CONFIG);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static Path ini(String inFileName) {
		return ROOT.resolve("ini").resolve(inFileName);
	}
}
