/*
 * Reads a named field as an ARGB color Integer and accepts either a JSON number or a color string.
 */
package com.valnezo.digest.promotion;

import android.graphics.Color;

import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONObject;

final class ColorConstructor implements ObjectConstructor<Integer> {

    @Override
    public Integer constructObjectFromJSONObject(JSONObject object, String name) {
        return parseColor(object, name);
    }

    public Integer parseColor(JSONObject object, String name) {
        if (!object.isNull(name)) {
            Object obj = object.opt(name);
            if (obj instanceof Integer) {
                return (Integer) obj;
            } else if (obj instanceof Number) {
                return ((Number) obj).intValue();
            } else if (obj instanceof String) {
                try {
                    return Color.parseColor((String) obj);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

}
