/*
 * Parses a reply into fixed status, message, expiry and data, reading the keys status, msg,
 * expires_in and data. Content that cannot be parsed gives status -1, expiresIn -1, and a null
 * message and data.
 */
package com.valnezo.store.net;

import com.valnezo.data.JsonObjectReader;
import com.valnezo.digest.json.ObjectConstructor;

public class ParsedResult<T> {
    public final int status;
    public final String message;
    public final T data;
    public final long expiresIn;

    public ParsedResult(String content, ObjectConstructor<T> parser) {
        JsonObjectReader r = JsonObjectReader.parseJson(content);

        if (r != null) {
            // Also -1 when the key is missing.
            status = r.getInt("status", -1);
            message = r.getString("msg");
            expiresIn = r.getLong("expires_in", -1L);

            data = r.getObject("data", parser);
        } else {
            status = -1;
            message = null;
            expiresIn = -1;

            data = null;
        }
    }
}
