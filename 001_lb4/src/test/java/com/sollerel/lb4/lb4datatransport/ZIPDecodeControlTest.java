/*
 * Builds a zip of two entries with ZipOutputStream and checks that ZIPDecodeControl reports 8
 * extracted bytes both before and after unpacking. It also checks that an entry under a folder is
 * written into that folder.
 */
package com.sollerel.lb4.lb4datatransport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Extracted sizes of a zip whose entries carry their sizes in trailing data descriptors.
 */
class ZIPDecodeControlTest {

	@Test
	void extractedSizeOfStreamedEntries(@TempDir Path inFolder) throws Exception {
		Path tmpZIP = inFolder.resolve("data.zip");
		try (ZipOutputStream tmpStream = new ZipOutputStream(new FileOutputStream(tmpZIP.toFile()))) {
			// No size is set on the entry, so the stream writes it after the data.
			tmpStream.putNextEntry(new ZipEntry("a.txt"));
			tmpStream.write("hello".getBytes(StandardCharsets.UTF_8));
			tmpStream.putNextEntry(new ZipEntry("d/b.txt"));
			tmpStream.write("abc".getBytes(StandardCharsets.UTF_8));
		}

		// 5 bytes of hello plus 3 of abc give 8, read from a fresh instance that has not unpacked
		// anything.
		assertEquals(8, new ZIPDecodeControl(new CancelControllerSimple(), tmpZIP.toString()).getExtractedFileSize());

		ZIPDecodeControl tmpControl = new ZIPDecodeControl(new CancelControllerSimple(), tmpZIP.toString());
		// A second instance unpacks first, and its total must still be 8 afterwards.
		tmpControl.unArchive(inFolder.resolve("out").toString());
		assertEquals(8, tmpControl.getExtractedFileSize());
		// The d folder is created during extraction.
		assertEquals("abc", new String(Files.readAllBytes(inFolder.resolve("out/d/b.txt")), StandardCharsets.UTF_8));
	}
}
