/*
 * Validates a path string through CodeUtil and keeps its canonical File. File and directory paths
 * go through the same check.
 */
package com.sollerel.bridge.common;

import com.sollerel.lb4.util.CodeUtil;

import java.io.File;
import java.io.IOException;

/**
 * パス文字列の検査結果（存在は呼び出し側が調べる）
 */
public class PathCheckResult {

	public enum ResultTypeCode {
		OK, Empty, Overflow, FormatError
	}

	private final ResultTypeCode m_ResultType;
	private final File m_File;

	private PathCheckResult(String inPath) throws IOException {
		// The result is mapped by enum constant name, so CodeUtil's result must be named OK,
		// Empty, Overflow or FormatError, or valueOf throws IllegalArgumentException.
		m_ResultType = ResultTypeCode.valueOf(CodeUtil.checkLB4ModulePath_Linux(inPath).name());
		// Canonicalization can throw IOException, which is passed on to callers.
		m_File = new File(inPath).getCanonicalFile();
	}

	public static PathCheckResult checkFilePath(String inFilePath) throws IOException {
		return new PathCheckResult(inFilePath);
	}

	public static PathCheckResult checkDirectoryPath(String inDirectoryPath) throws IOException {
		return new PathCheckResult(inDirectoryPath);
	}

	public ResultTypeCode getResultType() {
		return m_ResultType;
	}

	public File getFile() {
		return m_File;
	}
}
