package com.sollerel.lb4.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Permissions that the agent gives the module and step folders, which steps of another account (sudo) use.
 */
class Func_CommonTest {

	@TempDir
	Path m_Folder;

	@Test
	void authorizeLetsEveryoneReadAndRunFilesButOnlyTheOwnerChangeThem() throws Exception {
		Path tmpFolder = Files.createDirectories(m_Folder.resolve("module/bin"));
		Path tmpFile = Files.createFile(tmpFolder.resolve("run.sh"));
		Files.setPosixFilePermissions(tmpFile, PosixFilePermissions.fromString("rw-r--r--"));

		Func_Common.authorize(m_Folder.resolve("module").toFile(), true);

		// Execute is added for everyone while write stays with the owner: rw-r--r-- becomes
		// rwxr-xr-x.
		assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(tmpFile)));
		// folders: another account (sudo) can add its own files, but not remove or replace others'
		assertEquals(01777, (Integer) Files.getAttribute(tmpFolder, "unix:mode") & 07777);
		// Both module and module/bin get 01777, so nested folders are reached too; & 07777 drops
		// the file-type bits that unix:mode carries.
		assertEquals(01777, (Integer) Files.getAttribute(tmpFolder.getParent(), "unix:mode") & 07777);
	}
}
