/*
 * Reads one named field as a String. It returns null when the key is missing or holds JSON null;
 * otherwise optString gives the value's string form.
 */
package com.valnezo.digest.json;

import org.json.JSONObject;

final class StringConstructor implements ObjectConstructor<String> {

    @Override
    public String constructObjectFromJSONObject(JSONObject object, String name) {
        return readString(object, name);
    }

    public String readString(JSONObject object, String name) {
        if (object.has(name) && !object.isNull(name)) {
            return object.optString(name);
        }
        return null;
    }

}
