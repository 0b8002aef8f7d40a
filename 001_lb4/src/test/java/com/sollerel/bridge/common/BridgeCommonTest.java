/*
 * Tests the shared building blocks: INIFile reading, writing and change detection, round trips
 * through the CSV and BSTRX encodings, and the string conversion and check helpers. Each test
 * builds its input in memory or in a temporary folder, so the tests need no order. The one test
 * that changes the JVM's default time zone puts it back in a finally block.
 */
package com.sollerel.bridge.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of the settings files, lists and checks that the programs rest on.
 */
class BridgeCommonTest {

	/**
	 * JUnit gives each test a fresh temporary folder and deletes it afterwards.
	 */
	@TempDir
	Path m_Folder;

	@Test
	void iniFileKeepsValuesAndNoticesChanges() throws Exception {
		// Opened with false, so the absent file is accepted and every read falls back to its
		// default.
		INIFile tmpFile = new INIFile(m_Folder.toString(), "Test.ini", false);
		assertFalse(tmpFile.getINIAttribute().getExists());
		assertEquals(7, tmpFile.getINIRecord("Count").getIntSingleValue(7));
		// This value is not a number, so after the reload it still reads as the default 7.
		tmpFile.getINIRecord("Count").setSingleValue("x");
		// A value with a line break comes back as two parameters, and the '=' in the second line
		// stays part of the value.
		tmpFile.getINIRecord("Message").setSingleValue("line1\nline2=b");
		tmpFile.getINIRecord("Empty").setSingleValue("");
		tmpFile.getINIRecord("Flag").setSingleValue("TRUE");
		tmpFile.save("LB4 Linux");

		// The trailing separator still finds the same file. With true, the file must exist.
		INIFile tmpRead = new INIFile(m_Folder + "/", "Test.ini", true);
		assertTrue(tmpRead.getINIAttribute().getExists());
		assertEquals(7, tmpRead.getINIRecord("Count").getIntSingleValue(7));
		assertArrayEquals(new String[] { "line1", "line2=b" }, tmpRead.getINIRecord("Message").getParams());
		// A saved empty value reads as empty and is not replaced by the default, unlike the absent
		// record on the next line.
		assertEquals("", tmpRead.getINIRecord("Empty").getStringSingleValue("default"));
		assertEquals("default", tmpRead.getINIRecord("Absent").getStringSingleValue("default"));
		assertTrue(tmpRead.getINIRecord("Flag").getBoolSingleValue(false));
		// Nothing changed since the read, so refresh reports false.
		assertFalse(tmpRead.refresh());

		// Rewriting the file behind the object makes refresh report true and load the new value.
		Files.write(m_Folder.resolve("Test.ini"), "Count=12\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(tmpRead.refresh());
		assertEquals(12, tmpRead.getINIRecord("Count").getIntSingleValue(7));
		// Deleting the file also counts as a change.
		Files.delete(m_Folder.resolve("Test.ini"));
		assertTrue(tmpRead.refresh());
		assertFalse(tmpRead.getINIAttribute().getExists());

		assertThrows(RuntimeException.class, () -> new INIFile(m_Folder.toString(), "Test.ini", true));
	}

	@Test
	void csvKeepsEmptyItemsAndQuotes() {
		CSV tmpCSV = new CSV();
		// The empty third item is kept, so four items come back.
		tmpCSV.setCSVString("u,false,,10");
		assertEquals(Arrays.asList("u", "false", "", "10"), tmpCSV.getItemList());
		// An empty string gives no items at all, not one empty item.
		tmpCSV.setCSVString("");
		assertEquals(0, tmpCSV.getItems().length);

		// Items holding a comma, quotes or nothing at all must survive a write and a read.
		tmpCSV.setItems(new String[] { "a,b", "say \"hi\"", "" });
		CSV tmpRead = new CSV();
		tmpRead.setCSVString(tmpCSV.getCSVString());
		assertArrayEquals(new String[] { "a,b", "say \"hi\"", "" }, tmpRead.getItems());
	}

	@Test
	void bstrxKeepsTheItemCount() {
		// Three slots are made up front, and the slot left unset comes back as an empty string.
		BSTRX tmpBSTRX = new BSTRX(3);
		tmpBSTRX.getItemList().set(0, "KEY");
		tmpBSTRX.getItemList().set(1, "12:ab\nc");
		BSTRX tmpRead = new BSTRX(tmpBSTRX.getPlain(), BSTRX.StringStyle.Plain);
		assertArrayEquals(new String[] { "KEY", "12:ab\nc", "" }, tmpRead.getItems());
		assertEquals(tmpBSTRX.getPlain(), tmpRead.getPlain());
		// The Base64 form stays on one line even though an item holds a newline.
		String tmpLine = tmpBSTRX.getBase64Extension();
		assertFalse(tmpLine.contains("\n"));
		assertArrayEquals(new String[] { "KEY", "12:ab\nc", "" }, new BSTRX(tmpLine, BSTRX.StringStyle.Base64Extension).getItems());
	}

	@Test
	void conversionsAndChecks() {
		// Search text and replacement are taken literally: .* is no pattern, and $1 and the
		// backslash are not group or escape syntax.
		assertEquals("a$1\\b", ConvertMethod.replaceAll("a.*b", ".*", "$1\\"));
		assertEquals("ab", ConvertMethod.replaceAll("a%X%b", "%X%", null));
		// true replaces both 'a' and 'A', while false leaves 'A' alone.
		assertEquals("x1x2", ConvertMethod.replaceAll("a1A2", "a", "x", true));
		assertEquals("x1A2", ConvertMethod.replaceAll("a1A2", "a", "x", false));
		// Bytes 10 and -1 become 0A and FF, two upper-case digits each, with the negative byte
		// taken as unsigned.
		assertEquals("0AFF", ConvertMethod.convertByte2HexString(new byte[] { 10, -1 }));
		assertEquals(null, ConvertMethod.convertFromJson("", String.class));

		// Date, time and milliseconds as 17 digits. 2024 is a leap year, so 29 February passes,
		// 2023 fails, and 16 digits fail.
		assertTrue(CheckMethod.isDateTimeMillisecond("20240229235959999"));
		assertFalse(CheckMethod.isDateTimeMillisecond("20230229235959999"));
		assertFalse(CheckMethod.isDateTimeMillisecond("2024022923595999"));
		// UTC times, also in a zone that skips that hour
		TimeZone tmpZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			assertTrue(CheckMethod.isDateTimeMillisecond("20270314023000000"));
		} finally {
			TimeZone.setDefault(tmpZone);
		}
		// true ignores case, and an unanchored pattern may match part of the text, while ^TASK_A$
		// must match all of it.
		assertTrue(CheckMethod.checkRegularExpression("xx TASK_A yy", "task_a", true));
		assertFalse(CheckMethod.checkRegularExpression("xx TASK_A yy", "^TASK_A$"));
		// With the fourth argument set, ^ and $ match at line breaks, so DONE alone on a line
		// matches.
		assertTrue(CheckMethod.checkRegularExpression("first\nDONE\r\n", "^DONE$", false, true));
		// CRLF becomes LF and the final line break is dropped.
		assertEquals("first\nDONE", CheckMethod.getSlimText4RegularExpression("first\r\nDONE\r\n"));
		assertTrue(CheckMethod.isValidRegularExpression(""));
		assertFalse(CheckMethod.isValidRegularExpression("(a"));
		assertTrue(CheckMethod.isValidOwnerCD("OWNER_1"));
		assertFalse(CheckMethod.isValidOwnerCD("owner"));
		assertTrue(GUID.getGUID().matches("[A-Z0-9]{32}"));
	}
}
