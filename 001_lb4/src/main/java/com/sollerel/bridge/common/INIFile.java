/*
 * Reads a UTF-8 key=value settings file into an ordered map of records, lets callers read and edit
 * values by key, reloads only when the file changes, and writes all records back through a
 * temporary file. doLoad fills the map and remembers the file's existence, modification time and
 * length. refresh compares those to decide whether to reload. save updates them after writing, so
 * its own write is not seen as a change. The public methods that touch the map or file synchronize
 * on the INIFile object.
 */
package com.sollerel.bridge.common;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 設定ファイル: UTF-8 の「Key=Value」行。最初の = で分け、複数の値を持つキーは複数行になる。
 */
public class INIFile {

	/**
	 * キー一つ分の値
	 */
	public static class INIRecord {

		/**
		 * Holds one entry per line of the key, in file order; an empty list writes no line for the
		 * key.
		 */
		private List<String> m_Params = new ArrayList<String>();

		public String[] getParams() {
			return m_Params.toArray(new String[0]);
		}

		public void setParams(String[] inParams) {
			setParamList(Arrays.asList(inParams));
		}

		public void setParamList(List<String> inParamList) {
			m_Params = new ArrayList<String>(inParamList);
		}

		/**
		 * 複数行の値は一行ずつの値として保存される
		 */
		public void setSingleValue(String inValue) {
			// The -1 limit keeps trailing empty parts. Example: "a\nb" saves as two Key= lines,
			// and "" saves as one "Key=" line.
			m_Params = new ArrayList<String>(Arrays.asList(inValue.split("\r\n|\r|\n", -1)));
		}

		public String getStringSingleValue(String inDefault) {
			// Returns the first line's value untrimmed.
			return m_Params.isEmpty() ? inDefault : m_Params.get(0);
		}

		public int getIntSingleValue(int inDefault) {
			try {
				// The value is trimmed, so " 5 " gives 5; text that is not an integer gives the
				// default.
				return m_Params.isEmpty() ? inDefault : Integer.parseInt(m_Params.get(0).trim());
			} catch (NumberFormatException e) {
				return inDefault;
			}
		}

		public boolean getBoolSingleValue(boolean inDefault) {
			// Case is ignored, so " TRUE " gives true; any other text gives the default.
			String tmpValue = getStringSingleValue("").trim();
			return CheckMethod.isBooleanString(tmpValue) ? Boolean.parseBoolean(tmpValue) : inDefault;
		}
	}

	/**
	 * ファイルの状態
	 */
	public static class INIAttribute {

		private final String m_FileName;
		private boolean m_Exists;
		private long m_LastModified;
		private long m_Length;

		private INIAttribute(String inFileName) {
			m_FileName = inFileName;
		}

		public boolean getExists() {
			return m_Exists;
		}

		public String getFileName() {
			return m_FileName;
		}
	}

	private final File m_File;
	private final INIAttribute m_INIAttribute;
	/**
	 * LinkedHashMap keeps keys in first-seen order, and save writes them back in that order.
	 */
	private Map<String, INIRecord> m_Records = new LinkedHashMap<String, INIRecord>();

	public INIFile(String inFolderPath, String inFileName, boolean inMustExist) {
		m_File = new File(inFolderPath, inFileName);
		m_INIAttribute = new INIAttribute(inFileName);
		// Without inMustExist, a missing file just gives an empty map.
		if (inMustExist && !m_File.isFile()) {
			throw new UncheckedIOException(new IOException("INI file not found: " + m_File.getPath()));
		}
		doLoad();
	}

	public INIFile(String inFolderPath, String inFileName, boolean inMustExist, boolean inUnused) {
		this(inFolderPath, inFileName, inMustExist);
	}

	private synchronized void doLoad() {
		// A new map is filled and only swapped in at the end, so the old records stay if reading
		// throws.
		Map<String, INIRecord> tmpRecords = new LinkedHashMap<String, INIRecord>();
		m_INIAttribute.m_Exists = m_File.isFile();
		m_INIAttribute.m_LastModified = m_File.lastModified();
		m_INIAttribute.m_Length = m_File.length();
		if (m_INIAttribute.m_Exists) {
			try {
				for (String eachLine : Files.readAllLines(m_File.toPath(), StandardCharsets.UTF_8)) {
					// Only the first '=' splits the line, so "A=b=c" gives key A with value "b=c".
					// Lines without '=' are dropped and are not written by save. The key is
					// trimmed, the value is not.
					int tmpIndex = eachLine.indexOf('=');
					if (tmpIndex < 0) {
						continue;
					}
					String tmpKey = eachLine.substring(0, tmpIndex).trim();
					if (!tmpRecords.containsKey(tmpKey)) {
						tmpRecords.put(tmpKey, new INIRecord());
					}
					// A repeated key adds another value line instead of replacing the earlier one.
					tmpRecords.get(tmpKey).m_Params.add(eachLine.substring(tmpIndex + 1));
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		m_Records = tmpRecords;
	}

	/**
	 * キーの値を返す。ないキーは空の値を作って返す。
	 */
	public synchronized INIRecord getINIRecord(String inKey) {
		// Asking for a missing key adds an empty record, which stays in the map but saves as no
		// line.
		INIRecord tmpRecord = m_Records.get(inKey);
		if (tmpRecord == null) {
			tmpRecord = new INIRecord();
			m_Records.put(inKey, tmpRecord);
		}
		return tmpRecord;
	}

	public INIAttribute getINIAttribute() {
		return m_INIAttribute;
	}

	public String getINIFilePath() {
		return m_File.getPath();
	}

	/**
	 * ファイルが現れた・消えた・変わったときだけ読み直す
	 * @return 読み直したか
	 */
	public synchronized boolean refresh() {
		// Any difference in existence, time or length triggers a reload.
		if (m_File.isFile() == m_INIAttribute.m_Exists && m_File.lastModified() == m_INIAttribute.m_LastModified
				&& m_File.length() == m_INIAttribute.m_Length) {
			return false;
		}
		doLoad();
		return true;
	}

	/**
	 * すべての値を書き戻す（一時ファイルから置き換えるので、読む側が書きかけを見ることはない）
	 */
	public synchronized void save(String inSystemCD) {
		List<String> tmpLines = new ArrayList<String>();
		for (Map.Entry<String, INIRecord> eachEntry : m_Records.entrySet()) {
			for (String eachParam : eachEntry.getValue().m_Params) {
				tmpLines.add(eachEntry.getKey() + "=" + eachParam);
			}
		}
		// 一時ファイルの名前はファイル名のパターン（LB4Step_…\.ini など）に当たらないようにする
		File tmpTempFile = new File(m_File.getParentFile(), m_File.getName().replace('.', '_') + ".tmp");
		try {
			Files.write(tmpTempFile.toPath(), tmpLines, StandardCharsets.UTF_8);
			// If the file system cannot move atomically, the IOException is rethrown unchecked and
			// the target file is left as it was.
			Files.move(tmpTempFile.toPath(), m_File.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Recording the new state here means the next refresh does not reload the file just
		// written.
		m_INIAttribute.m_Exists = true;
		m_INIAttribute.m_LastModified = m_File.lastModified();
		m_INIAttribute.m_Length = m_File.length();
	}
}
