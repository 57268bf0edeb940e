/*
 * Reads a JSON reply envelope of status, msg, pagination and data into fields. The data part is
 * built by either a JsonObjectMapper or an ObjectConstructor, and the two constructors differ only
 * in that call. Nothing is thrown: failures are printed and leave the defaults in place, so
 * callers check getStatus and getData.
 */
package com.valnezo.ads.core;

import com.valnezo.sdk.api.json.JsonObjectMapper;
import com.valnezo.api.model.PageInfo;
import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONObject;

public class ResponseParser<D> {
    /**
     * -1 is the default. It is kept when the body is not JSON or has no status, and it is forced
     * when data fails to build.
     */
    private int status = -1;
    private String message;
    private PageInfo pagination;
    private D data;

    public ResponseParser(String response, JsonObjectMapper<D> constructor) {
        JSONObject object;
        try {
            object = new JSONObject(response);
            status = object.optInt("status", -1);
            // The has and isNull checks leave message null when msg is absent or an explicit JSON
            // null.
            if (object.has("msg") && !object.isNull("msg")) {
                message = object.optString("msg", null);
            }
            if (object.has("pagination") && !object.isNull("pagination")) {
                // A malformed pagination block is printed and skipped without affecting status or
                // data.
                try {
                    pagination = new PageInfo(object.getJSONObject("pagination"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (object.has("data") && !object.isNull("data")) {
                try {
                    data = constructor.constructFromObject(object, "data");
                } catch (Exception e) {
                    // If the data field fails to build, the whole reply is marked as status -1, so
                    // a server status of 0 no longer counts as success, and data stays null.
                    status = -1;
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ResponseParser(String response, ObjectConstructor<D> constructor) {
        try {
            JSONObject object = new JSONObject(response);
            status = object.optInt("status", -1);
            if (object.has("msg") && !object.isNull("msg")) {
                message = object.optString("msg", null);
            }
            if (object.has("pagination") && !object.isNull("pagination")) {
                try {
                    pagination = new PageInfo(object.getJSONObject("pagination"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (object.has("data") && !object.isNull("data")) {
                try {
                    data = constructor.constructObjectFromJSONObject(object, "data");
                } catch (Exception e) {
                    status = -1;
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getStatus() {
        return status;
    }

    public D getData() {
        return data;
    }
}
