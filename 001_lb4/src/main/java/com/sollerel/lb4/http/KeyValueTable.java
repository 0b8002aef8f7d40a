/*
 * HashMap of strings with helpers for subclasses. getKeys snapshots the keys in HashMap iteration
 * order, which is unspecified. getValue returns null for absent keys, and add with only a key
 * stores an empty string.
 */
package com.sollerel.lb4.http;

import java.util.HashMap;

@SuppressWarnings("serial")
public abstract class KeyValueTable extends HashMap<String, String> {

    public String[] getKeys() {
        String[] tmpResult = new String[size()];
        int tmpIndex = 0;
        // Loop by KeySet
        for (String tmpKey : keySet()) {
            tmpResult[tmpIndex] = tmpKey;
            tmpIndex++;
        }
        return tmpResult;
    }

    public String getValue(String inKey) {
        if (!containsKey(inKey)) {
            return null;
        }
        return get(inKey);
    }

    public void add(String inKey) {
        this.put(inKey, "");
    }

    public void add(String inKey, String inValue) {
        this.put(inKey, inValue);
    }
}
