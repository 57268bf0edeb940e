/*
 * Turns an optional JSON member into an immutable token holding a token string and a validity
 * period. FACTORY passes the parent object and member key to parseOptional. parseOptional builds a
 * token only when the key is present and not JSON null. It logs any exception raised while
 * building and returns null, so callers must handle a null result.
 */
package com.valnezo.store.data;

import com.valnezo.data.JsonObjectReader;
import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONObject;

public class AccessToken {

    public static final ObjectConstructor<AccessToken> FACTORY = new ObjectConstructor<AccessToken>() {
        @Override
        public AccessToken constructObjectFromJSONObject(JSONObject src, String key) {
            return parseOptional(src, key);
        }
    };

    private static AccessToken parseOptional(JSONObject root, String key) {
        if (root.has(key) && !root.isNull(key)) {
            try {
                JSONObject obj = root.getJSONObject(key);
                if (obj != null) {
                    return new AccessToken(obj);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public final String accessToken;
    public final long expiresIn;

    public AccessToken(JSONObject root) {
        JsonObjectReader r = new JsonObjectReader(root);
        accessToken = r.getString("access_token");
        //AccessToken's validity period.
        expiresIn = r.getLong("expires_in", 7200L);
    }
}
