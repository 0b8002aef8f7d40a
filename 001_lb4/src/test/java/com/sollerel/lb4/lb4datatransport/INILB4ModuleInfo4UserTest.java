/*
 * Saves a module's start time to its file and reads it back while the default zone is nine hours
 * ahead of UTC, expecting the same instant.
 */
package com.sollerel.lb4.lb4datatransport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A module file the user keeps: saved, then loaded again.
 */
class INILB4ModuleInfo4UserTest {

	@Test
	void loadsTheStartTimeItSavedAsUTC(@TempDir Path inFolder) throws Exception {
		// Gives the relative path set below a real file to point at.
		Files.createFile(inFolder.resolve("run.sh"));
		// A day ahead, cut to whole seconds. For example, 1000000500 ms gives 1000000 s, plus
		// 86400 gives 1086400 s, which is 1086400000 ms.
		long tmpStartTime = (System.currentTimeMillis() / 1000 + 86400) * 1000;
		TimeZone tmpDefault = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			INILB4ModuleInfo4User tmpInfo = new INILB4ModuleInfo4User();
			tmpInfo.setModuleFolderPath(inFolder.toString());
			tmpInfo.setModuleRelativePath("run.sh");
			tmpInfo.setStartTime(tmpStartTime);
			File tmpFile = inFolder.resolve("module.ini").toFile();
			tmpInfo.saveAs(tmpFile);
			assertEquals(tmpStartTime, new INILB4ModuleInfo4User(tmpFile).getStartTime());
		} finally {
			// Puts the JVM's zone back so later tests are not affected.
			TimeZone.setDefault(tmpDefault);
		}
	}
}
