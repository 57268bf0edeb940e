/*
 * Reads one JSON array element as an ARGB color Integer, from a number or from a hex string with
 * an optional leading #.
 */
package com.valnezo.digest.promotion;

import com.valnezo.digest.json.ArrayItemConstructor;

import org.json.JSONArray;

final class ColorItemConstructor implements ArrayItemConstructor<Integer> {

    @Override
    public Integer constructItem(JSONArray object, int i) {
        return parseColorAt(object, i);
    }

    public Integer parseColorAt(JSONArray object, int i) {
        if (!object.isNull(i)) {
            Object obj = object.opt(i);
            if (obj instanceof Integer) {
                return (Integer) obj;
            } else if (obj instanceof Number) {
                return ((Number) obj).intValue();
            } else if (obj instanceof String) {
                try {
                    String s = (String) obj;
                    // hex drops the leading #, while s keeps the full length for the alpha test.
                    // Parsing as a long lets eight-digit values above Integer.MAX_VALUE fit before
                    // the cast. Example: "#FF0000" has 7 characters, so 0xFF0000 + 0xFF000000
                    // gives 0xFFFF0000, while "80FF0000" has 8 and stays 0x80FF0000.
                    String hex = s;
                    if (hex.startsWith("#")) {
                        hex = hex.substring(1);
                    }
                    // Opaque alpha is added when the original text is shorter than 8 characters
                    return (int) Long.parseLong(hex, 16) + (s.length() < 8 ? 0xFF000000 : 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

}
