/*
 * Joins a list of strings into one text where each item is its length, a colon and its content,
 * and splits such text back into the same items. The Base64Extension form is that same text as
 * UTF-8 bytes in Base64.
 */
package com.sollerel.bridge.common;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 文字列のリストを一つの文字列にする（項目数はそのまま戻る）。
 * Plain: 各項目を「文字数:内容」で連ねる。Base64Extension: Plain を UTF-8 の Base64 にした一行。
 */
public class BSTRX {

	public enum StringStyle {
		Plain, Base64Extension
	}

	private List<String> m_ItemList;

	public BSTRX(int inCount) {
		m_ItemList = new ArrayList<String>();
		for (int i = 0; i < inCount; i++) {
			m_ItemList.add("");
		}
	}

	public BSTRX(String inEncoded, StringStyle inStyle) {
		String tmpPlain = inEncoded;
		if (inStyle == StringStyle.Base64Extension) {
			tmpPlain = new String(ConvertMethod.convertBase642Byte(inEncoded), StandardCharsets.UTF_8);
		}
		m_ItemList = new ArrayList<String>();
		int tmpIndex = 0;
		while (tmpIndex < tmpPlain.length()) {
			int tmpColon = tmpPlain.indexOf(':', tmpIndex);
			if (tmpColon < 0) {
				throw new IllegalArgumentException("Invalid BSTRX string");
			}
			// The prefix counts UTF-16 chars, as getPlain writes it. Example: "2:ab0:" yields "ab"
			// ending at index 4, then "" ending at 6. An empty input yields zero items.
			int tmpEnd = tmpColon + 1 + Integer.parseInt(tmpPlain.substring(tmpIndex, tmpColon));
			m_ItemList.add(tmpPlain.substring(tmpColon + 1, tmpEnd));
			tmpIndex = tmpEnd;
		}
	}

	public String[] getItems() {
		return m_ItemList.toArray(new String[0]);
	}

	public List<String> getItemList() {
		return m_ItemList;
	}

	public String getPlain() {
		StringBuilder tmpResult = new StringBuilder();
		for (String eachItem : m_ItemList) {
			// A null item is written as empty, so it decodes back as "" and not null.
			String tmpItem = (eachItem == null) ? "" : eachItem;
			tmpResult.append(tmpItem.length()).append(':').append(tmpItem);
		}
		return tmpResult.toString();
	}

	public String getBase64Extension() {
		return ConvertMethod.convertByte2Base64(getPlain().getBytes(StandardCharsets.UTF_8));
	}
}
