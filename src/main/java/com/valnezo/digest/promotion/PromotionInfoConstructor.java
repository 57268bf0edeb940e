/*
 * Builds a PromotionInfo from the named nested JSON object. An absent key gives null, and a
 * non-object value or a failing constructor is logged and also gives null.
 */
package com.valnezo.digest.promotion;

import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONObject;

final class PromotionInfoConstructor implements ObjectConstructor<PromotionInfo> {

    @Override
    public PromotionInfo constructObjectFromJSONObject(JSONObject object, String fieldName) {
        return constructPromotionInfo(object, fieldName);
    }

    public PromotionInfo constructPromotionInfo(JSONObject jobj, String fieldName) {
        if (jobj.has(fieldName)) {
            try {
                return new PromotionInfo(jobj.getJSONObject(fieldName));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

}
