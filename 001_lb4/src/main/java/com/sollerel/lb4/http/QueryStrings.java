/*
 * Builds a URL query string from the table, such as ?a=1&b=2 for entries a=1 and b=2. Pairs come
 * in HashMap key order, and keys and values are appended exactly as stored.
 */
package com.sollerel.lb4.http;

@SuppressWarnings("serial")
public class QueryStrings extends KeyValueTable {

    /**
     * An absent key gives an empty string, not a bare key= pair.
     */
    public String getValueWithKey(String inKey) {
        if (containsKey(inKey)) {
            StringBuffer tmpResult = new StringBuffer(inKey);

            tmpResult.append("=");
            tmpResult.append(get(inKey));
            return tmpResult.toString();
        }
        return "";
    }

    public String concat() {
        StringBuffer tmpResult = new StringBuffer("?");
        // Loop by Keys
        for (String tmpKey : getKeys()) {
            tmpResult.append(getValueWithKey(tmpKey));
            tmpResult.append("&");
        }
        // Drops the trailing ampersand; for an empty table it drops the question mark instead,
        // giving an empty string.
        tmpResult.setLength(tmpResult.length() - 1);
        return tmpResult.toString();
    }
}
