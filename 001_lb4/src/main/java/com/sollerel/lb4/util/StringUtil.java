package com.sollerel.lb4.util;

import com.sollerel.bridge.common.ConvertMethod;

import java.text.BreakIterator;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 文字列に対する汎用機能を管理する。
 */
public class StringUtil {
	/**
	 * 指定された文字列が空の場合に true を返す。
	 * <br>
	 * <br>表記と動作の違い <table border="1"> <tr>
	 * <td>長さ</td> <td>表記</td> <td>null</td> <td>空</td> </tr> <tr>
	 * <td>null</td> <td>&ldquo;&rdquo;</td> <td>true</td> <td>true</td> </tr>
	 * <tr> <td>0</td> <td>&ldquo;&rdquo;</td> <td>false</td> <td>true</td>
	 * </tr> <tr> <td>1</td> <td>&ldquo; &rdquo;</td> <td>false</td> <td>false
	 * </td> </tr> <tr> <td>11</td> <td>&ldquo; &rdquo;
	 * (ブランク&times;10)</td> <td>false</td> <td>false</td> </tr> </table>
	 *
	 * @param inValue 検査したい文字列
	 * @return 指定された文字列が null または 長さ0 の場合 true 、それ以外の場合 false
	 */
	public static boolean isNullOrEmpty(final String inValue) {
		if (inValue == null) {
			return true;
		}
		if (inValue.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 引数で指定された書式文字列を使用し、装飾された文字列を生成する。
	 * @param inBase 書式文字列
	 * @param inArgs 一行文の中にちりばめたい変数群
	 * @return 生成された文字列
	 */
	public static String format(final String inBase, final Object... inArgs) {
		return (MessageFormat.format(inBase, inArgs));
	}

	/**
	 * 指定された数値を整数形式の文字列で返す。
	 * <br>桁区切りにはカンマを使う。
	 * @param value 整数
	 * @return 桁区切り文字列
	 */
	public static String format(final int value) {
		return (format(value, "#,##0")); //$NON-NLS-1$
	}

	/**
	 * 指定された数値を整数形式の文字列で返す。
	 * <br>桁区切りにはカンマを使う。
	 * @param value 整数
	 * @return 桁区切り文字列
	 */
	public static String format(final long value) {
		return (format(value, "#,##0")); //$NON-NLS-1$
	}

	/**
	 * 指定された文字列書式を使用し、整数値を文字列形式に変換する。
	 * @param value 整数値
	 * @param format 文字列書式
	 * @return 書式設定され文字列
	 */
	public static String format(final int value, final String format) {
		DecimalFormat tmpFormatter = new DecimalFormat(format);
		return (tmpFormatter.format(value));
	}

	/**
	 * 指定された文字列書式を使用し、整数値を文字列形式に変換する。
	 * @param value 整数値
	 * @param format 文字列書式
	 * @return 書式設定された文字列
	 */
	public static String format(final long value, final String format) {
		DecimalFormat tmpFormatter = new DecimalFormat(format);
		return (tmpFormatter.format(value));
	}

	/**
	 * 指定された文字列書式を使用し、double値を変換する。
	 *
	 * @param value double値
	 * @param format 文字列書式
	 * @return ソース文字列の書式設定された文字列
	 */
	public static String format(final double value, final String format) {
		 DecimalFormat tmpFormatter = new DecimalFormat(format);
		 return (tmpFormatter.format(value));
	}

	/**
	 * 指定された所有者コードのMD5ハッシュ値を16進文字列で返す。
	 * @param inOwnerCD 所有者コード
	 * @return MD5ハッシュ値の16進文字列
	 */
	public final static String getOwnerID(final String inOwnerCD) {
		return (ConvertMethod.convertByte2HexString(ConvertMethod.getMD5_UTF8(inOwnerCD)));
	}

	/**
	 * 最大文字数から文字列を縮める。
	 * <br>
	 * @param inText 縮めたい文字列
	 * @param inMaximumStringLength 縮めたい最大文字数
	 * @return 指定された文字数までに縮まった文字列
	 */
	public static String shrinkTextUseStringLength(final String inText, final int inMaximumStringLength) {
		// Counts user-perceived characters from BreakIterator, not chars, so a surrogate pair or a
		// base letter with combining marks stays whole. A limit of zero or less still keeps the
		// first character, because the check runs after the append.
		StringBuffer tmpResult = new StringBuffer();
		BreakIterator tmpBreakIterator = BreakIterator.getCharacterInstance();
		tmpBreakIterator.setText(inText);

		int tmpStartIndex = tmpBreakIterator.first();
		int tmpLastIndex = 0;
		int tmpCount = 0;

		// Empty input ends at once with "". Null input fails in setText.
		while (tmpBreakIterator.next() != BreakIterator.DONE) {
			tmpLastIndex = tmpBreakIterator.current();
			tmpResult.append(inText.substring(tmpStartIndex, tmpLastIndex));
			tmpCount++;
			if (tmpCount >= inMaximumStringLength) {
				break;
			}
			tmpStartIndex = tmpLastIndex;
		}
		return (tmpResult.toString());
	}

	//--------------------------------------------------------------------------------
	// Utility Methods for CSV file.
	//--------------------------------------------------------------------------------
	public static List<String> getSeparatedStrings(final String inString, final String inSeparator) {
		// Throws on null input. Only the outer text is trimmed. Spaces around separators stay in
		// the items.
		String tmpString = inString.trim(); // 文字列の前後のスペースを全て取り除きます。
		List<String> tmpResult = new ArrayList<String>();

		// 長さ0のものは追加しない
		if (tmpString.length() == 0) {
			return (tmpResult);
		}

		BreakIterator tmpBreakIterator = BreakIterator.getCharacterInstance();
		tmpBreakIterator.setText(tmpString);

		int tmpStartIndex = tmpBreakIterator.first();
		int tmpLastIndex = 0;

		StringBuffer tmpItem = new StringBuffer();
		boolean tmpOutLiteral = true;
		boolean tmpBeforeSeparateChar = false;

		while (tmpBreakIterator.next() != BreakIterator.DONE) {
			tmpLastIndex = tmpBreakIterator.current();

			String tmpValue = tmpString.substring(tmpStartIndex, tmpLastIndex);
			tmpStartIndex = tmpLastIndex;

			// 文字列リテラル以外の区切り子？
			if (tmpOutLiteral && tmpValue.equals(inSeparator)) {
				// 直前が区切り文字でなければ、溜まった文字列を要素として追加する。
				if (!tmpBeforeSeparateChar) {
					tmpResult.add(StringUtil.doEditItem(tmpItem.toString()));
					tmpItem.setLength(0);
				}
				tmpBeforeSeparateChar = true;
			}
			else {
				tmpItem.append(tmpValue);
				tmpBeforeSeparateChar = false;

				// Every quote flips the literal state. An escaped pair "" flips twice, so the
				// state is unchanged after it.
				if (tmpValue.equals("\"")) {
					// 文字列リテラルの外？
					if (tmpOutLiteral) {
						tmpOutLiteral = false;

					}
					// 文字列リテラルの内？
					else {
						tmpOutLiteral = true;
					}
				}
			}
		}
		// The last item is always added, even when empty. So "a," gives [a, ""].
		tmpResult.add(StringUtil.doEditItem(tmpItem.toString()));

		return (tmpResult);
	}

	/**
	 * Strips the outer quotes and turns each inner "" into ". For example "x""y" with its quotes
	 * becomes x"y. A lone quote or an unmatched quote is returned unchanged.
	 */
	private static String doEditItem(final String inString) {
		if (inString.length() == 0) {
			return ("");
		}
		if (inString.length() == 1) {
			return (inString);
		}
		// Needed because the general rule below requires three or more characters. A two-character
		// "" becomes empty.
		if (inString.length() == 2) {
			if (inString.equals("\"\"")) {
				return ("");
			}
			return (inString);
		}
		if (inString.startsWith("\"") && inString.endsWith("\"")) {
			return (inString.substring(1, inString.length() - 1).replaceAll("\"\"", "\""));
		}
		return (inString);
	}
}
