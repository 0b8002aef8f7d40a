/*
 * Builds a plain-text table: the constructor takes the header row, addLine appends data rows, and
 * each call widens the per-column widths so that getListViewString can left-align every cell by
 * padding with spaces. Widths are measured in display cells: a code point counts 1 if it encodes
 * to one byte in the platform default charset and 2 otherwise. show prints the result to standard
 * output.
 */
package com.sollerel.lb4.config;

import com.sollerel.lb4.resource.Constants;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * CUI (command  user interface)のアプリケーションに、表形式でデータを一覧表示します。
 *
 */
public class CUIListViewer {

	/**
	 * 表データを保持します。
	 */
	private ArrayList<String[]> m_List;
	/**
	 * 列ごとに最大文字数を保持します(マルチバイト文字は、2文字としています)。
	 */
	private int[] m_ColumnLengths;

	/**
     * オブジェクトを構築します。
     * @param inColumns 列名の配列
     */
	public CUIListViewer(String... inColumns){
		m_List = new ArrayList<String[]>();
		m_ColumnLengths = new int[inColumns.length];

		m_List.add(inColumns);
		for(int i = 0; i < inColumns.length; i++){
			// A null header cell gives width 0 and is later printed as an empty cell.
			if(inColumns[i] == null){
				m_ColumnLengths[i] = 0;
			}else{
				m_ColumnLengths[i] = this.getLengthByFullHalf(inColumns[i]);
			}
		}
	}
	/**
     * 行を追加します。
	 * @param inColumns 列データの配列
	 */
	public void addLine(String... inColumns){
		// A row longer than any seen so far grows the width array, and the new slots start at 0.
		if(inColumns.length > m_ColumnLengths.length){
			m_ColumnLengths = Arrays.copyOf(m_ColumnLengths, inColumns.length);
		}

		m_List.add(inColumns);
		for(int i = 0; i < inColumns.length; i++){
			if(inColumns[i] == null){
				continue;
			}
			int tmpColumnLength = this.getLengthByFullHalf(inColumns[i]);
			if(m_ColumnLengths[i] < tmpColumnLength){
				m_ColumnLengths[i] = tmpColumnLength;
			}
		}
	}

	/**
	 * 一覧表示する文字列を返します。
	 * @return 一覧表示する文字列
	 */
	public String getListViewString(){
		StringBuilder tmpResult = new StringBuilder();
		for(String[] tmpColumns : m_List){
			for(int i = 0; i < tmpColumns.length; i++){
				String tmpColumn = "";
				if(tmpColumns[i] != null){
					tmpColumn = tmpColumns[i];
				}
				// Each cell is padded up to its column width plus one separating space, so the
				// count is never below 1; for example, width 8 and "Account" (7) give 2 spaces.
				int tmpAppendLength = m_ColumnLengths[i] - this.getLengthByFullHalf(tmpColumn) + 1;
				tmpResult.append(tmpColumn);
				tmpResult.append(String.format("%-" + tmpAppendLength + "s", ""));
			}
			tmpResult.append(Constants.LINE_SEPARATOR);
		}
		return tmpResult.toString();
	}
	/**
	 * 一覧表示します。
	 */
	public void show(){
		show(false);
	}
	/**
	 * 一覧表示します。
	 * @param inAppendNewLine 一覧の末尾に改行を付加する場合 true 無い場合は false
	 */
	public void show(boolean inAppendNewLine){
		if(inAppendNewLine){
			System.out.println(this.getListViewString());
		}else{
			System.out.print(this.getListViewString());
		}
	}

	/**
	 * 全角半角のバイト数を考慮して、その文字数を返します。
	 * @param inValue 検査する文字列
	 * @return 全角半角の文字数
	 */
	private int getLengthByFullHalf(String inValue){
		int tmpResult = 0;
		// Steps by code point, so a surrogate pair is counted once; "ab" gives 2, while a
		// character that encodes to several bytes gives 2.
		for(int i = 0; i < inValue.length(); i = inValue.offsetByCodePoints(i, 1)){
			if(String.valueOf(Character.toChars(inValue.codePointAt(i))).getBytes().length <= 1){
				tmpResult++;
			}else{
				tmpResult += 2;
			}
		}
		return tmpResult;
	}
}
