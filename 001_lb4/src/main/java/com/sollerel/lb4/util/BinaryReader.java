/*
 * Reads a file in caller-sized chunks, optionally skipping to a start offset first and then
 * decompressing it as GZIP. Callers repeat read(n) and getBinary() until read returns false, then
 * close. The raw FileInputStream holds the file offset and size; m_Stream is whichever stream
 * reads come from. Once a read gets no bytes, m_EOF stays true: later reads return false and
 * getBinary returns null.
 */
package com.sollerel.lb4.util;

import com.sollerel.lb4.common.LB4UserException;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

/**
 * バイナリファイルのStreamReaderです。
 * GZip圧縮されたファイルの読み取りにも対応しています。
 */
public class BinaryReader implements Closeable {

	/**
	 * ファイルパスを取得します。
	 * @return ファイルパス
	 */
	public String getFilePath() {

		return m_FilePath;
	}
	private String m_FilePath;

	/**
	 * 圧縮したFileStreamか、しないFileStreamかを取得します。
	 * @return 圧縮する場合はtrue
	 */
	public boolean getCompress() {

		return m_Compress;
	}
	private boolean m_Compress;

	/**
	 * ストリーム内の終端までファイルを読み込んだかどうかを取得します。
	 * 終端の場合、trueを返します。
	 * @return 終端の場合はtrue
	 */
	public boolean isEOF() {

		return m_EOF;
	}
	private boolean m_EOF;

	/**
	 * ファイルサイズを取得します。
	 * 圧縮ファイルの場合、圧縮されて格納されたファイルサイズを取得します。
	 * @return ファイルサイズ
	 */
	public long getFileLength() {

		return m_FileLength;
	}
	private long m_FileLength;

	/**
	 * ストリーム内の位置を取得、または設定します。
	 * @return ストリーム内の位置
	 * @throws IOException
	 */
	public long getPosition() throws IOException {

		// With compression on, this is the offset in the compressed file, which GZIP buffering may
		// have moved past the data handed out so far.
		return m_FileStream.getChannel().position();
	}

	/**
	 * ストリーム内の位置を取得、または設定します。
	 * @param value ストリーム内の位置
	 * @throws IOException
	 */
	public void setPosition(long value) throws IOException {

		// Moves the raw file offset beneath m_Stream, so with GZIP this lands inside compressed
		// data.
		m_FileStream.getChannel().position(value);
	}

	/**
	 * 読み取った回数を取得します。
	 * @return 読み取った回数
	 */
	public int getCount() {

		return m_Count;
	}
	private int m_Count;

	/**
	 * 読み取ったバイナリを取得します。
	 * ファイルの終端に来ている場合、nullを返します。
	 * @return 読み取ったバイナリ
	 */
	public byte[] getBinary() {

		// At end of file this hides the zero-length array that read left in m_Binary.
		if (m_EOF) {
			return null;
		}
		return m_Binary;
	}
	private byte[] m_Binary;

	/**
	 * ファイルパスを指定してBinaryReaderのインスタンスを生成します。
	 * 圧縮されていないファイルからの読み取りを行います。
	 * @param inFilePath ファイルパス
	 * @throws IOException
	 */
	public BinaryReader(String inFilePath) throws IOException {
		this(inFilePath, 0, false);
	}

	/**
	 * ファイルパスとファイル読み込み開始位置を指定してBinaryReaderのインスタンスを生成します。
	 * 圧縮されていないファイルからの読み取りを行います。
	 * @param inFilePath ファイルパス
	 * @param inPosition ファイル読み込み開始位置
	 * @throws IOException
	 */
	public BinaryReader(String inFilePath, long inPosition) throws IOException {
		this(inFilePath, inPosition, false);
	}

	/**
	 * ファイルパスと圧縮ファイルかどうかを指定してBinaryReaderのインスタンスを生成します。
	 * @param inFilePath ファイルパス
	 * @param inCompress 圧縮ファイルからの読み取りを行う場合はtrue
	 * @throws IOException
	 */
	public BinaryReader(String inFilePath, boolean inCompress) throws IOException {
		this(inFilePath, 0, inCompress);
	}

	/**
	 * ファイルパス、ファイル読み込み開始位置、圧縮ファイルかどうかを指定してBinaryReaderのインスタンスを生成します。
	 * @param inFilePath ファイルパス
	 * @param inPosition ファイル読み込み開始位置
	 * @param inCompress 圧縮ファイルからの読み取りを行う場合はtrue
	 * @throws IOException
	 */
	public BinaryReader(String inFilePath, long inPosition, boolean inCompress) throws IOException {
		m_Compress = inCompress;
		m_FilePath = inFilePath;
		m_FileStream = new FileInputStream(m_FilePath);
		// Size is taken before the skip, so it is the whole file's size whatever inPosition is.
		m_FileLength = m_FileStream.getChannel().size();
		// The skip runs before any GZIP wrapping, so for compressed input inPosition must point at
		// the start of a GZIP stream.
		m_FileStream.skip(inPosition);
		if (m_Compress) {
			try {
				// The GZIPInputStream constructor reads the header, so a bad header fails here;
				// the file is closed first so the handle is not left open.
				m_GZipStream = new GZIPInputStream(m_FileStream);
			} catch (IOException e) {
				m_FileStream.close();
				throw e;
			}
			m_Stream = m_GZipStream;
		} else {
			m_Stream = m_FileStream;
		}
		m_Count = 0;
		m_EOF = false;
		m_Binary = null;
	}

	/**
	 * インスタンス内のリソースを解放します。
	 */
	public void close() {
		// m_Stream is the same object as one of the two fields below, and each field is nulled
		// after use, so calling close again does nothing.
		if (m_Stream != null) {
			try {
				m_Stream.close();
			} catch (IOException e) {
			}
			m_Stream = null;
		}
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
	}
	private InputStream m_Stream;
	private FileInputStream m_FileStream;
	private GZIPInputStream m_GZipStream;

	/**
	 * ファイルから読み込みを行います。<br/>
	 * 一度に読み込むサイズを指定する必要があります。
	 * @param inReadSize 一度に読み込むサイズ
	 * @return ファイルの終端に来ていない場合、trueを返す。ファイルの終端に来ている場合はfalseを返す
	 * @throws IOException
	 */
	public boolean read(int inReadSize) throws IOException {

		//// readSizeをチェックする
		if (inReadSize < 1) {
			throw new LB4UserException("bunaryreader read method interface error -- readsize invalid");
		}
		//// ファイルの終端に来ているかチェックする
		if (m_EOF) {
			return false;
		}

		//// バッファを設定する
		if (m_Buffer == null) {
			// The buffer only grows: after read(100), read(50) reuses the 100-byte array and fills
			// only its first 50 bytes.
			m_Buffer = new byte[inReadSize];
		} else if (m_Buffer.length < inReadSize) {
			m_Buffer = new byte[inReadSize];
		}

		//// 読み取ったファイルをbinaryにコピーする。バッファをそのまま使用すると、前回読み取った内容がそのまま残るため
		int tmpReadSize = m_Stream.read(m_Buffer, 0, inReadSize);
		// With a length of at least 1, the stream returns -1 only at end of data, so this sets EOF
		// only then.
		if (tmpReadSize <= 0) {
			m_Binary = new byte[0];
			m_EOF = true;
			return false;
		}
		// A short read, such as 1000 bytes from a request of 4096, yields an array of exactly 1000
		// bytes, and the copy is not overwritten by the next read.
		m_Binary = Arrays.copyOf(m_Buffer, tmpReadSize);
		m_EOF = false;
		m_Count++;
		return true;
	}
	private byte[] m_Buffer;
}
