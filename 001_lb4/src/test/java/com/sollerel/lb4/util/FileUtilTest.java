package com.sollerel.lb4.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Module search, size text and folder deletion.
 */
class FileUtilTest {

	@TempDir
	Path m_Folder;

	@Test
	void moduleSearchSkipsDirectories() throws Exception {
		Path tmpFirst = Files.createDirectories(m_Folder.resolve("first/tool"));
		Path tmpSecond = Files.createDirectories(m_Folder.resolve("second"));
		Path tmpModule = Files.createFile(tmpSecond.resolve("tool"));
		assertEquals(tmpModule.toFile().getCanonicalPath(), FileUtil.getModulePath("tool",
				new String[] { tmpFirst.getParent().toString(), tmpSecond.toString() }));
	}

	@Test
	void sizeExtensionUsesTheGivenUnitAndRounding() {
		assertEquals("1.99 KB (2,047)", FileUtil.editFileSizeExtension(2047, FileUtil.EditMathTypeCode.Floor));
		assertEquals("0.01 MB (2,047)", FileUtil.editFileSizeExtension(2047, FileUtil.SizeUnit.MB, FileUtil.EditMathTypeCode.Ceiling));
	}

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
