package com.sollerel.lb4.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A reader that cannot be built leaves no file open.
 */
class BinaryReaderTest {

	@TempDir
	Path m_Folder;

	@Test
	void notGzipInCompressedModeClosesTheFile() throws Exception {
		Path tmpFile = m_Folder.toRealPath().resolve("plain.txt");
		Files.write(tmpFile, "plain text, not gzip".getBytes());
		assertThrows(IOException.class, () -> new BinaryReader(tmpFile.toString(), true));
		try (Stream<Path> tmpFds = Files.list(Paths.get("/proc/self/fd"))) {
			assertEquals(0, tmpFds.filter(inFd -> {
				try {
					return Files.readSymbolicLink(inFd).equals(tmpFile);
				} catch (IOException e) {
					return false;
				}
			}).count());
		}
	}
}
