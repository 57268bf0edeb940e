/*
 * Builds a PicInfo from the named nested object. It returns null when the key is absent, or when
 * the value cannot be read as a JSON object, in which case the error is logged.
 */
package com.valnezo.digest.promotion;

import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONObject;

final class PicInfoConstructor implements ObjectConstructor<PicInfo> {

    @Override
    public PicInfo constructObjectFromJSONObject(JSONObject object, String name) {
        return constructPicInfo(object, name);
    }

    public PicInfo constructPicInfo(JSONObject object, String name) {
        if (object.has(name)) {
            try {
                return new PicInfo(object.getJSONObject(name));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

}
