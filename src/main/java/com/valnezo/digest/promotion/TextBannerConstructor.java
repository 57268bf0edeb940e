/*
 * Builds a TextBanner from the named nested JSON object. It returns null when the key is absent,
 * or when reading or construction fails, in which case the error is logged.
 */
package com.valnezo.digest.promotion;

import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONObject;

final class TextBannerConstructor implements ObjectConstructor<TextBanner> {

    @Override
    public TextBanner constructObjectFromJSONObject(JSONObject object, String name) {
        return constructTextBanner(object, name);
    }

    public TextBanner constructTextBanner(JSONObject object, String name) {
        if (object.has(name)) {
            try {
                return new TextBanner(object.getJSONObject(name));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

}
