package com.sollerel.lb4.util;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.zip.GZIPOutputStream;

/**
 * バイナリファイルのStreamWriterです。
 * GZip圧縮されたファイルの書き込みにも対応しています。
 */
public class BinaryWriter implements Closeable {

	/**
	 * ファイルパスを指定してBinaryWriterのインスタンスを生成します。<br/>
	 * 指定したファイルが既に存在する場合、上書きし、存在しないファイルの場合は新しく作成して書き込みを行います。
	 * 圧縮されていないファイルへの書き込みを行います。
	 * @param inFilePath ファイルパス
	 * @throws IOException
	 */
	public BinaryWriter(String inFilePath) throws IOException {
		this(inFilePath, false, false);
	}

	/**
	 * ファイルパスと追記かどうかを指定してBinaryWriterのインスタンスを生成します。<br/>
	 * 設定したファイルパスが存在しない場合、inAppendを参照せず、新しくファイルを作成し書き込みを行います。<br/>
	 * 圧縮されていないファイルへの書き込みを行います。
	 * @param inFilePath ファイルパス
	 * @param inAppend 追記する場合はtrue
	 * @throws IOException
	 */
	public BinaryWriter(String inFilePath, boolean inAppend) throws IOException {
		this(inFilePath, inAppend, false);
	}

	/**
	 * ファイルパスと追記かどうかと圧縮ファイルかどうかを指定してBinaryWriterのインスタンスを生成します。<br/>
	 * 設定したファイルパスが存在しない場合、inAppendを参照せず、新しくファイルを作成し書き込みを行います。
	 * @param inFilePath ファイルパス
	 * @param inAppend 追記する場合はtrue
	 * @param inCompress 圧縮ファイルへの書き込みを行う場合はtrue
	 * @throws IOException
	 */
	public BinaryWriter(String inFilePath, boolean inAppend, boolean inCompress) throws IOException {
		m_FilePath = inFilePath;
		// A true inAppend keeps existing bytes. If the file is missing it is created either way.
		m_FileStream = new FileOutputStream(m_FilePath, inAppend);
		if (inCompress) {
			// GZIPOutputStream writes the gzip header when it is constructed, so appending in
			// compressed mode adds a second gzip member after the existing content.
			m_GZipStream = new GZIPOutputStream(m_FileStream);
			m_Stream = m_GZipStream;
		} else {
			m_Stream = m_FileStream;
		}
	}

	/**
	 * インスタンス内のリソースを解放します。<br/>
	 * バッファに残された内容をファイルに出力します。
	 */
	public void close() {
		// The final flush comes first so buffered data is written before any stream is closed.
		// Closing the gzip stream writes its trailer, and the file is not a complete gzip file
		// until then.
		IOException tmpException = null;
		if (m_Stream != null) {
			flush();
			try {
				m_Stream.close();
			} catch (IOException e) {
				tmpException = e;
			}
			m_Stream = null;
		}
		// m_Stream may be this same object, so this can close it a second time. The error is
		// ignored.
		if (m_GZipStream != null) {
			try {
				m_GZipStream.close();
			} catch (IOException e) {
			}
			m_GZipStream = null;
		}
		if (m_FileStream != null) {
			try {
				m_FileStream.close();
			} catch (IOException e) {
			}
			m_FileStream = null;
		}
		if (tmpException != null) {
			throw new UncheckedIOException(tmpException);
		}
	}
	private OutputStream m_Stream;
	private FileOutputStream m_FileStream;
	private GZIPOutputStream m_GZipStream;

	/**
	 * バイナリをファイルに書き込みます。
	 * @param inBinary 書き込むバイナリ
	 * @throws IOException
	 */
	public void write(byte[] inBinary) throws IOException {

		// A null inBinary throws NullPointerException. Each call adds one to the count, whatever
		// its size.
		m_Stream.write(inBinary, 0, inBinary.length);
		m_WriteLength = m_WriteLength + inBinary.length;
		m_Count++;
	}

	/**
	 * バイナリをファイルに書き込みます。
	 * @param inBinary 書き込むバイナリ
	 * @param inWriteSize 書き込むバイナリのサイズ
	 * @throws IOException
	 */
	public void write(byte[] inBinary, int inWriteSize) throws IOException {

		m_Stream.write(inBinary, 0, inWriteSize);
		// Adds the uncompressed byte count. In compressed mode, getFileLength and getWriteLength
		// therefore differ.
		m_WriteLength = m_WriteLength + inWriteSize;
		m_Count++;
	}

	/**
	 * バイナリをファイルに書き込みます。
	 * @param inBinary 書き込むバイナリ
	 * @param inOffset 書き込むバイナリ内のオフセット
	 * @param inWriteSize 書き込むバイナリのサイズ
	 * @throws IOException
	 */
	public void write(byte[] inBinary, int inOffset, int inWriteSize) throws IOException {

		m_Stream.write(inBinary, inOffset, inWriteSize);
		m_WriteLength = m_WriteLength + inWriteSize;
		m_Count++;
	}

	/**
	 * バッファに残されたデータをファイルに出力します。
	 */
	public void flush() {
		try {
			// Errors are swallowed, so a failed flush during close() goes unreported.
			m_Stream.flush();
		} catch (IOException e) {
		}
	}

	/**
	 * ファイルサイズを取得します。<br/>
	 * 圧縮ファイルの場合、圧縮されて格納されたファイルサイズを取得します。
	 * @return ファイルサイズ
	 * @throws IOException
	 */
	public long getFileLength() throws IOException {
		// This is the on-disk size so far. With compression, bytes still held in the compressor
		// are not counted until flush or close.
		return m_FileStream.getChannel().size();
	}

	/**
	 * 書き込み済みのデータ長を取得します。<br/>
	 * 圧縮ファイルの場合、圧縮する前のデータ長を取得します。
	 * @return 書き込み済みのデータ長
	 */
	public long getWriteLength() {

		return m_WriteLength;
	}
	private long m_WriteLength = 0;

	/**
	 * 書き込みを行った回数を取得します。
	 * @return 書き込みを行った回数
	 */
	public int getCount() {

		return m_Count;
	}
	private int m_Count = 0;

	/**
	 * ファイルパスを取得します。
	 * @return ファイルパス
	 */
	public String getFilePath() {

		return m_FilePath;
	}
	private String m_FilePath;

	/**
	 * ファイル名（拡張子を含む）を取得します。
	 * @return ファイル名（拡張子を含む）
	 */
	public String getFileName() {

		//¥¥ ファイル名（拡張子を含む）を取得する
		return FileUtil.getFileName(m_FilePath);
	}
}
