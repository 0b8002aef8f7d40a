/*
 * Builds target/sub containing a symbolic link to a sibling folder outside target, then deletes
 * target with FileUtil.deleteFolder. The test expects target to be gone while the file reached
 * through the link stays.
 */
package com.sollerel.lb4.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Folder deletion.
 */
class FileUtilTest {

	/**
	 * JUnit creates a fresh folder for each test and removes it afterwards.
	 */
	@TempDir
	Path m_Folder;

	@Test
	void deleteFolderDoesNotFollowLinks() throws Exception {
		Path tmpOutside = Files.createDirectories(m_Folder.resolve("outside"));
		Path tmpKept = Files.createFile(tmpOutside.resolve("kept.txt"));
		Path tmpTarget = Files.createDirectories(m_Folder.resolve("target/sub"));
		Files.createSymbolicLink(tmpTarget.resolve("link"), tmpOutside);
		FileUtil.deleteFolder(m_Folder.resolve("target").toFile());
		assertFalse(Files.exists(m_Folder.resolve("target")));
		assertTrue(Files.exists(tmpKept));
	}
}
