/*
 * Creates the file at the given path, overwriting any existing one, and writes strings to it
 * encoded in the given charset, one per line. Each write appends Constants.LINE_SEPARATOR and
 * counts the line. IOExceptions are rethrown as RuntimeException. close flushes and closes the
 * writer and then the file stream.
 */
package com.sollerel.lb4.util;

import com.sollerel.lb4.resource.Constants;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class TextWriter implements Closeable {

	//--------------------------------------------------------------------------------
	// Public Methods for File IO.
	//--------------------------------------------------------------------------------
	public TextWriter(final String inFilePath, final Charset inCharset) {
		m_FilePath = inFilePath;
		m_Charset  = inCharset;

		this.doOpen();
	}

	private void doOpen() {
		try {
			// File Path.
			m_FileName           = FileUtil.getFileName(m_FilePath);

			m_FileOutputStream   = new FileOutputStream(m_FilePath);
			m_OutputStreamWriter = new OutputStreamWriter(m_FileOutputStream, m_Charset);
		}
		catch (final IOException ex) {
			throw (new RuntimeException(ex));
		}
	}

	@Override
	public void close() throws IOException {
		if (m_OutputStreamWriter != null) {
			// Flushing first pushes characters still buffered in the writer down to the file
			// stream before it is closed.
			m_OutputStreamWriter.flush();
			m_OutputStreamWriter.close();
			m_OutputStreamWriter = null;
		}

		// The writer's close has normally closed this stream already; the null check only skips it
		// after an earlier close.
		if (m_FileOutputStream != null) {
			m_FileOutputStream.flush();
			m_FileOutputStream.close();
			m_FileOutputStream = null;
		}
	}

	public void write(final String inLine) {

		try {
			m_OutputStreamWriter.write(inLine);
			m_OutputStreamWriter.write(Constants.LINE_SEPARATOR);

			// Incremented only after the line and its separator have both been written without an
			// exception.
			m_Count += 1;
		}
		catch (final IOException ex) {
			throw (new RuntimeException(ex));
		}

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

	/**
	 * Reads the size now on disk, which leaves out text still buffered in the writer until flush
	 * or close.
	 */
	public long getLength() {
		final File tmpFile = new File(m_FilePath);
		return (tmpFile.length());
	}

	//--------------------------------------------------------------------------------
	// member variables.
	//--------------------------------------------------------------------------------
	private FileOutputStream m_FileOutputStream;
	private OutputStreamWriter m_OutputStreamWriter;

	private String m_FilePath;
	private String m_FileName;
	private Charset m_Charset;
	private int m_Count = 0;
}
