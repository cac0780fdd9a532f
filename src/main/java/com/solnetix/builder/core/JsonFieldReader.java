/*
 * Reads a string by trying a list of keys in order. A present key wins even if its value is empty,
 * and an empty key list gives def.
 */
package com.solnetix.builder.core;

import org.json.JSONObject;

public class JsonFieldReader {
    /** The value of the first key that json holds, else def. */
    public static String readString(JSONObject json, String[] keys, String def) {
        for (String key : keys) {
            if (json.has(key))
                return json.optString(key);
        }
        return def;
    }
}
