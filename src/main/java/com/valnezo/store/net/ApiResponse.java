/*
 * Parses a server reply into JSON once and reads the common status fields, leaving the data
 * payload for subclasses to fill. Text that cannot be parsed leaves json null and every field at
 * its default.
 */
package com.valnezo.store.net;

import org.json.JSONObject;

public abstract class ApiResponse<T> {
    private final JSONObject json;
    /**
     * Stays -1 when the reply lacks error_code or cannot be parsed, and optInt also gives -1 for a
     * value that is not a number.
     */
    private int errorCode = -1;
    private String message;
    T data;
    /**
     * Stays 0 when expires_in is absent, but becomes -1 when the key is present and not a number.
     */
    private long expiresIn;

    ApiResponse(String json) {
        JSONObject o;
        try {
            o = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            // A null json makes subclasses skip their data parsing, so data stays null.
            o = null;
        }
        this.json = o;

        if (this.json != null) {
            try {
                if (this.json.has("error_code") && !this.json.isNull("error_code")) {
                    this.errorCode = this.json.optInt("error_code", -1);
                }
                if (this.json.has("message") && !this.json.isNull("message")) {
                    this.message = this.json.optString("message", null);
                }
                if (this.json.has("expires_in") && !this.json.isNull("expires_in")) {
                    this.expiresIn = this.json.optLong("expires_in", -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    JSONObject getJson() {
        return json;
    }

    public T getData() {
        return data;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
