/*
 * Looks up a message in a resource bundle and fills its placeholders through StringUtil.format,
 * falling back to the key text when the bundle lacks the key.
 */
package com.sollerel.bridge.common;

import com.sollerel.lb4.util.StringUtil;

import java.util.ResourceBundle;

/**
 * リソースバンドルからメッセージを取得する
 */
public class CommonResource {

	/**
	 * キーのメッセージに値を埋め込んで返す。バンドルにないキーはキーそのものを返す。
	 */
	public static String getMessage(final ResourceBundle inBundle, final String inKey, final String... inValues) {
		if (!inBundle.containsKey(inKey)) {
			return inKey;
		}
		return StringUtil.format(inBundle.getString(inKey), (Object[]) inValues);
	}
}
