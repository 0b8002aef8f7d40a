/*
 * Holds the items of one comma-separated line, building the line with getCSVString and parsing it
 * with setCSVString. An item is quoted only when it holds a comma, a quote or a line break, and
 * quotes inside it are doubled.
 */
package com.sollerel.bridge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * カンマ区切りの一行（必要な項目は " で囲む）
 */
public class CSV {

	private List<String> m_ItemList;

	public CSV() {
		m_ItemList = new ArrayList<String>();
	}

	public CSV(int inCount) {
		this();
		for (int i = 0; i < inCount; i++) {
			m_ItemList.add("");
		}
	}

	public CSV(List<String> inItemList) {
		m_ItemList = new ArrayList<String>(inItemList);
	}

	public List<String> getItemList() {
		return m_ItemList;
	}

	public String[] getItems() {
		return m_ItemList.toArray(new String[0]);
	}

	public void setItems(String[] inItems) {
		m_ItemList = new ArrayList<String>(Arrays.asList(inItems));
	}

	public String getCSVString() {
		StringBuilder tmpResult = new StringBuilder();
		for (int i = 0; i < m_ItemList.size(); i++) {
			if (i > 0) {
				tmpResult.append(',');
			}
			String tmpItem = (m_ItemList.get(i) == null) ? "" : m_ItemList.get(i);
			// (?s) lets . match line breaks, so an item with a newline anywhere is still quoted.
			// Example: a"b is written as "a""b".
			if (tmpItem.matches("(?s).*[,\"\r\n].*")) {
				tmpResult.append('"').append(tmpItem.replace("\"", "\"\"")).append('"');
			} else {
				tmpResult.append(tmpItem);
			}
		}
		return tmpResult.toString();
	}

	/**
	 * 項目を置き換える。空文字列は0項目、途中の空項目は残す。
	 */
	public void setCSVString(String inCSVString) {
		m_ItemList = new ArrayList<String>();
		if (inCSVString == null || inCSVString.isEmpty()) {
			return;
		}
		StringBuilder tmpItem = new StringBuilder();
		boolean tmpInQuote = false;
		for (int i = 0; i < inCSVString.length(); i++) {
			char tmpChar = inCSVString.charAt(i);
			if (tmpInQuote) {
				if (tmpChar != '"') {
					tmpItem.append(tmpChar);
				} else if (i + 1 < inCSVString.length() && inCSVString.charAt(i + 1) == '"') {
					tmpItem.append('"');
					i++;
				} else {
					tmpInQuote = false;
				}
			} else if (tmpChar == '"') {
				tmpInQuote = true;
			} else if (tmpChar == ',') {
				m_ItemList.add(tmpItem.toString());
				tmpItem.setLength(0);
			} else {
				tmpItem.append(tmpChar);
			}
		}
		// The last item is added here, so "a," gives two items, "a" and "".
		m_ItemList.add(tmpItem.toString());
	}
}
