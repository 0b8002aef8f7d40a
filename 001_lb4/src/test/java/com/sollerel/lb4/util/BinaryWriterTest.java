package com.sollerel.lb4.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Closing a writer keeps what was written and may be repeated.
 */
class BinaryWriterTest {

	@TempDir
	Path m_Folder;

	@Test
	void closeTwiceIsHarmless() throws Exception {
		Path tmpFile = m_Folder.resolve("data.bin");
		BinaryWriter tmpWriter = new BinaryWriter(tmpFile.toString());
		tmpWriter.write(new byte[] { 1, 2, 3 });
		tmpWriter.close();
		tmpWriter.close();
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(tmpFile));
	}
}
