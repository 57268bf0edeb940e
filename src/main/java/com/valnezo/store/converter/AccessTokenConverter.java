/*
 * Reads the access token object stored under a key and turns it into an AccessToken. It returns
 * null when that entry is missing, has no token text, or has no non-negative expiry. Both mapper
 * entry points go through convert.
 */
package com.valnezo.store.converter;

import android.text.TextUtils;

import com.valnezo.sdk.api.json.JsonObjectMapper;
import com.valnezo.store.model.AccessToken;

import org.json.JSONObject;

/**
 * 使用默认空构造函数
 * 此类非常简单并且仅用于访问令牌解析。
 */
public class AccessTokenConverter implements JsonObjectMapper {
    @Override
    public Object constructFromObject(JSONObject jsonObject, String key) {
        return convert(jsonObject, key);
    }

    public AccessToken convert(JSONObject jsonObject, String key) {
        JSONObject o = jsonObject.optJSONObject(key);
        if (o != null) {
            String token;
            // The isNull check keeps a JSON null on the null path, so it never reaches optString
            // as text.
            if (o.has("access_token") && !o.isNull("access_token")) {
                token = o.optString("access_token", null);
            } else {
                token = null;
            }
            // -1 marks an absent or non-numeric expiry, so the check below rejects it, while 0
            // still passes.
            long expiresIn = o.optLong("expires_in", -1);

            if (TextUtils.isEmpty(token) || expiresIn < 0) {
                return null;
            } else {
                return new AccessToken(token, expiresIn);
            }
        }
        return null;
    }
}
