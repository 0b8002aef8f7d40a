/*
 * Opens the file when constructed and reads it one line at a time, decoding it with the given
 * charset through a FileInputStream, an InputStreamReader and a BufferedReader. Callers call
 * read() before each getLine(): read stores the next line, counts it and sets the end-of-file
 * flag, which getLine checks. IOExceptions from opening and reading are rethrown as
 * RuntimeException. close releases the readers, and the file can't be reopened afterwards.
 */
package com.sollerel.lb4.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class TextReader implements Closeable {

	//--------------------------------------------------------------------------------
	// Public Methods for File IO.
	//--------------------------------------------------------------------------------
	public TextReader(final String inFilePath, final Charset inCharset) {
		m_FilePath = inFilePath;
		m_Charset  = inCharset;

		this.doOpen();
	}

	private void doOpen() {
		try {
			// File Path.
			m_FileName          = FileUtil.getFileName(m_FilePath);

			// 各レイヤーの準備をします。(下から順に初期化していきます)
			m_FileInputStream   = new FileInputStream(m_FilePath);
			m_InputStreamReader = new InputStreamReader(m_FileInputStream, m_Charset);
			m_BufferedReader    = new BufferedReader(m_InputStreamReader);

			// Size in bytes of the file, taken once at open time, not a count of characters or
			// lines.
			m_FileLength        = m_FileInputStream.getChannel().size();
		}
		catch (IOException ex) {
			throw (new RuntimeException(ex));
		}
	}

	public boolean eof() {
		return (m_EOF);
	}

	public long getFileLength() {
		return (m_FileLength);
	}

	public boolean read() {
		try {
			m_Line = m_BufferedReader.readLine();
		}
		catch (IOException ex) {
			throw (new RuntimeException(ex));
		}

		// BufferedReader returns null only at end of input, so a null line ends reading and
		// getLine will throw from then on.
		if (m_Line == null) {
			m_EOF = true;
			return (false);
		}
		else {
			m_EOF = false;
			// Counts only lines actually read, so after the first successful read it is 1; it is
			// never reset.
			m_Count += 1;
			return (true);
		}
	}

	public String getLine() {
		// Before the first read the flag is still false and the stored line is null, so getLine
		// returns null then instead of throwing.
		if (this.eof()) {
			throw (new RuntimeException("this file is EOF!"));
		}
		return (m_Line);
	}

	public int getCount() {
		return (m_Count);
	}

	public String getFilePath() {
		return (m_FilePath);
	}

	public String getFileName() {
		return (m_FileName);
	}

	public Charset getCharset() {
		return (m_Charset);
	}

	@Override
	public void close() throws IOException {
		// Closes from the top layer down and nulls each reference, so a second close finds nothing
		// left and does nothing.
		if (m_BufferedReader != null) {
			m_BufferedReader.close();
			m_BufferedReader = null;
		}

		if (m_InputStreamReader != null) {
			m_InputStreamReader.close();
			m_InputStreamReader = null;
		}

		if (m_FileInputStream != null) {
			m_FileInputStream.close();
			m_FileInputStream = null;
		}
	}

	//--------------------------------------------------------------------------------
	// member variables.
	//--------------------------------------------------------------------------------
	private FileInputStream m_FileInputStream;
	private InputStreamReader m_InputStreamReader;

	private BufferedReader m_BufferedReader;
	private boolean m_EOF = false;
	private String m_Line;
	private long m_FileLength;
	private int m_Count = 0;

	private String m_FilePath;
	private String m_FileName;
	private Charset m_Charset;
}
