/*
 * Represents one piece of a message as a type tag plus a string. In JSON it is a two-slot array
 * with the value at index 0 and the type's integer code at index 1. fromJSONArray reads that
 * layout back, and toString(StringBuilder) appends the value, wrapped in brackets unless the type
 * is TEXT.
 */
package com.valnezo.store.visible.messaging;

import org.json.JSONArray;
import org.json.JSONException;

public class DTStoreMessageElement {
    public enum Type {
        TEXT(0),
        EMOJI(1),
        STICKER(2);

        private final int mIntValue;

        Type(int intValue) {
            mIntValue = intValue;
        }

        /**
         * Unknown codes, such as 7, fall back to TEXT instead of failing.
         */
        public static Type fromIntValue(int type) {
            switch (type) {
                case 0:
                    return TEXT;
                case 1:
                    return EMOJI;
                case 2:
                    return STICKER;
                default:
                    return TEXT;
            }
        }
    }

    public final Type type;
    public final String value;

    public DTStoreMessageElement(Type type, String value) {
        this.type = type;
        this.value = value;
    }

    JSONArray toJSONArray() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(this.value);
        jsonArray.put(this.type.mIntValue);
        return jsonArray;
    }

    public static DTStoreMessageElement fromJSONArray(JSONArray jsonElement) {
        // A null or short array gives null, and entries past index 1 are ignored.
        if (jsonElement == null || jsonElement.length() < 2) {
            return null;
        }
        try {
            String value = jsonElement.getString(0);
            Type type = Type.fromIntValue(jsonElement.getInt(1));
            return new DTStoreMessageElement(type, value);
        } catch (JSONException e) {
            // A slot of the wrong kind also ends in null, after logging.
            e.printStackTrace();
        }
        return null;
    }

    public void toString(StringBuilder builder) {
        if (this.type == Type.TEXT) {
            builder.append(this.value);
        } else {
            builder.append('[').append(this.value).append(']');
        }
    }
}
