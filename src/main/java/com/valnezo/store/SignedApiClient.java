/*
 * Signs requests to the sticker store API. signRequest adds shared device and app parameters plus
 * openid and access token, then an uppercase MD5 signature over the base URL, path and sorted
 * parameters. A token is obtained by posting a TokenRefreshTask to the PlatformApi handler, which
 * reuses a cached token or fetches a new one. TokenKey names the preference entries where the
 * token and its expiry are cached.
 */
package com.valnezo.store;

import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.valnezo.sdk.AppInfo;
import com.valnezo.ads.core.PlatformApi;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.IdentityCallback;
import com.valnezo.net.request.RequestHandler;
import com.valnezo.data.Md5Util;
import com.valnezo.data.PreferenceStore;
import com.valnezo.sdk2.DTGifKeyboard;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignedApiClient extends RequestHandler {

    private final PlatformApi handler;

    public SignedApiClient(PlatformApi valnezoHandler) {
        this.handler = valnezoHandler;
    }

    /**
     * expireTime is in epoch milliseconds.
     */
    public static class AccessToken implements Identity {
        public final String openId;
        public final String token;
        public final long expireTime;

        public AccessToken(String openId, String token, long expireTime) {
            this.openId = openId;
            this.token = token;
            this.expireTime = expireTime;
        }

        @Override
        public boolean isReady() {
            // A missing token or a past expiry means not ready; the cached default of -1 is never
            // ready.
            return token != null && expireTime > System.currentTimeMillis();
        }
    }

    /**
     * A null map is replaced by a new one; otherwise the given map is changed in place and
     * returned.
     */
    public static Map<String, String> addCommonParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));

        params.put("ssl_res", "true");
        params.put("device_no", AppInfo.getIdentity());
        params.put("os", "Android" + Build.VERSION.RELEASE);
        params.put("app_id", DTGifKeyboard.appKey);
        params.put("sdk_version", ValnezoStore.VERSION);
        String keyword = AppInfo.getAppName();
        if (keyword != null) {
            params.put("app_name", keyword);// set current app
        }
        params.put("package_name", AppInfo.getPackageName());// set app

        params.put("provider", "sdk");// set provider
        // Overwrites the earlier timestamp, so the value sent and signed is the later one.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    public static Map<String, String> addSignature(String pathname, Map<String, String> params)
            throws NoSuchAlgorithmException {
        // The signature is computed before it is put into the map, so it never covers itself;
        // params must not be null here.
        params.put("signature", computeSignature(pathname, params));
        return params;
    }

    @Override
    public Map<String, String> signRequest(String path, Identity id, Map<String, String> params)
            throws NoSuchAlgorithmException {
        params = addCommonParams(params);
        // Assumes the identity is this class's AccessToken; any other Identity type fails the
        // cast.
        AccessToken token = (AccessToken) id;
        params.put("openid", token.openId);
        if (token.token != null) {
            params.put("access_token", token.token);
        }
        // Drops any old signature so it is not hashed into the new one.
        params.remove("signature");
        return addSignature(path, params);
    }

    @Override
    public void requestIdentity(IdentityCallback callback) {
        // The task runs through the handler, which resolves a cached or refreshed token for the
        // callback.
        Message msg = handler.obtainMessage(0, new TokenRefreshTask(this, callback));
        msg.sendToTarget();
    }

    /**
     * Keys are sorted, joined as key=value with "&", and prefixed by the base URL with its scheme
     * changed to http, then the path; for path "/token" and {b=2, a=1} the hashed text ends
     * "/tokena=1&b=2". Null params give an empty string.
     */
    public static String computeSignature(String pathname, Map<String, String> params) throws NoSuchAlgorithmException {
        if (params != null) {
            List<String> keys = new ArrayList<String>(params.keySet());
            Collections.sort(keys);
            List<String> kvPairs = new ArrayList<String>();
            for (String key : keys) {
                String value = params.get(key);
                kvPairs.add(key + "=" + value);
            }

            return Md5Util.md5("https://api.sticker-store.example:1443/api/v1".replaceAll("^https:", "http:") +
                                                             pathname + TextUtils.join("&", kvPairs)).toUpperCase();
        } else {
            return "";
        }
    }

    public static enum TokenKey implements PreferenceStore.PreferenceKey {
        TOKEN("token"), EXPIRE_TIME("expiretime");

        private final String value;

        TokenKey(String v) {
            this.value = v;
        }

        @Override
        public String key() {
            return value;
        }
    }

    @Override
    public String getBaseUrl() {
        return "https://api.sticker-store.example:1443/api/v1";
    }
}
