package com.sollerel.lb4.lb4datatransport;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * Errors while finishing an archive.
 */
class ZIPEncodeControlTest {

	@Test
	void closeOnAFullDiskThrows() {
		// /dev/full accepts the open and fails every write, as a full disk does.
		assumeTrue(Files.isWritable(Paths.get("/dev/full")));
		// The open succeeds; the write fails at close, which must surface as an IOException.
		ZIPEncodeControl tmpControl = new ZIPEncodeControl(new CancelControllerSimple(), "/dev/full");
		assertThrows(IOException.class, tmpControl::close);
	}
}
