/*
 * Concrete RequestHandler for the remote API. It supplies the base URL, obtains an openid by
 * calling /user/auth with the current user's details, and signs each request with shared app and
 * device fields plus an uppercase MD5 signature. trackEvent turns analytics calls into EventTask
 * messages on this handler, and the constructor keys EventUploader with the app id and secret.
 */
package com.valnezo.ads.core;

import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.valnezo.sdk.AppInfo;
import com.valnezo.sdk.EventData;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.IdentityCallback;
import com.valnezo.net.request.ResponseParser;
import com.valnezo.net.request.RequestExecutor;
import com.valnezo.net.request.RequestHandler;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.data.Md5Util;
import com.valnezo.sdk.event.EventUploader;
import com.valnezo.task.AsyncCallback;
import com.valnezo.sdk.common.Gender;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlatformApi extends RequestHandler {
    /**
     * App credentials. The id goes into every signed request, and the secret keys both the
     * signatures and the event uploader.
     */
    final AppInfo config;

    public PlatformApi(AppInfo config) {
        this.config = config;
        EventUploader.INSTANCE.setKey(new EventUploader.UploadKey(this.config.getAppId(), this.config.getAppSecret()));
    }

    /**
     * Current user, read by requestIdentity when it builds the auth request; when this is null,
     * the auth request carries no user fields.
     */
    private EventData userInfo;

    /**
     * When the user id changes (the first setUser, another user, or none after reset), the openid
     * issued for the former user is dropped, so the next request authenticates the new one.
     */
    public void setUserInfo(EventData userInfo) {
        String formerId = this.userInfo != null ? this.userInfo.getAppId() : null;
        // TextUtils.equals treats two nulls as equal, so a change from no user to a user whose id
        // is null does not drop the identity.
        if (!TextUtils.equals(userInfo != null ? userInfo.getAppId() : null, formerId)) {
            dropIdentity();
        }
        this.userInfo = userInfo;
    }

    public void trackEvent(String eventTitle, String eventType, Map<String, Object> params) {
        // Only count events get a default count of 1, and only when the caller set none. This
        // writes into the caller's map, so for count events that map must be non-null and mutable.
        if (TextUtils.equals(eventType, "count") && !params.containsKey("count")) {
            params.put("count", 1);
        }
        JSONObject jsonParams = new JSONObject(params);
        sendEvent(eventTitle, eventType, jsonParams);
    }

    private void sendEvent(String title, String type, JSONObject params) {
        // The event is not sent inline; the task goes onto this handler's queue as obj, with what
        // set to 0.
        Message message = obtainMessage(
            0,
            new EventTask(this, null, title, type, params)
        );
        message.sendToTarget();
    }

    private Map<String, String> signParams(String endpoint, Map<String, String> params) throws NoSuchAlgorithmException {
        // The signature is computed before it is put, over a map from which fillParams has already
        // removed any earlier signature, so the signature never covers itself.
        params.put("signature", computeSignature(endpoint, config.getAppSecret(), params));
        return params;
    }

    private static Map<String, String> buildParams(String appId, String openId) {
        return fillParams(new HashMap<String, String>(), appId, openId);
    }

    private static Map<String, String> fillParams(Map<String, String> params, String appId, String openId) {
        // Common fields for every signed request. Entries with the same keys in a caller's map are
        // overwritten, and the timestamp is new on each call.
        params.put("os", "Android" + Build.VERSION.RELEASE);
        params.put("sdk_version", "3.2.6");
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("app_id", appId);
        params.put("ssl_res", "true");
        String appName = AppInfo.getAppName();
        if (appName != null) {
            params.put("app_name", appName);
        }
        params.put("package_name", AppInfo.getPackageName());
        params.put("device_no", AppInfo.getIdentity());
        // openid is added only when known, so the /user/auth request, which passes null, is signed
        // without one.
        if (openId != null) {
            params.put("openid", openId);
        }
        params.remove("signature");
        return params;
    }

    // Upper-case MD5 of endpoint + secret + the key-sorted "key=value" pairs joined by '&'
    private static String computeSignature(String endpoint, String token, Map<String, String> params) throws NoSuchAlgorithmException {
        if (params != null) {
            List<String> keyList = new ArrayList<>(params.keySet());
            // Sorting fixes the order whatever the map's iteration order is. For example, endpoint
            // /e, token t and params {b=2, a=1} give the string /eta=1&b=2 before hashing.
            Collections.sort(keyList);
            ArrayList<StringBuilder> pairList = new ArrayList<>();
            for (String key : keyList) {
                StringBuilder sb = new StringBuilder(key).append('=').append(params.get(key));
                pairList.add(sb);
            }
            String beforeEnc = endpoint + token + TextUtils.join("&", pairList);
            return Md5Util.md5(beforeEnc).toUpperCase();
        } else {
            return "";
        }
    }

    /**
     * Builds a fresh parameter set for /event/callback and signs it with the given secret. Any
     * exception, such as a missing MD5 algorithm, is printed and yields null.
     */
    public static Map<String, String> signEventCallback(String appId, String appSecret, String openId) {
        Map<String, String> params = buildParams(appId, openId);
        try {
            params.put("signature", computeSignature("/event/callback", appSecret, params));
            return params;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("VendorSdk", "Wow...");
            return null;
        }
    }

    /**
     * The identity must be an OpenIdToken or the cast fails. A caller's map is filled in place and
     * returned, while a null map is replaced by a newly built one.
     */
    @Override
    public Map<String, String> signRequest(String endpoint, Identity identity, Map<String, String> params) throws NoSuchAlgorithmException {
        String appId = config.getAppId();
        String openId = ((OpenIdToken) identity).openId;
        if (params == null) {
            params = buildParams(appId, openId);
        } else {
            params = fillParams(params, appId, openId);
        }
        return signParams(endpoint, params);
    }

    @Override
    public void requestIdentity(IdentityCallback callback) {
        try {
            Map<String, String> params = new HashMap<>();
            EventData data = userInfo;
            if (data != null) {
                String thirdKey = data.getAppId();
                if (thirdKey != null) {
                    params.put("third_key", thirdKey);
                }
                String username = data.getOpenId();
                if (username != null) {
                    params.put("name", username);
                }
                Gender gender = data.getCategory();
                if (gender != null) {
                    params.put("gender", String.valueOf(gender.getValue()));
                }
                // info starts from getExtra() and adds getEventName, getSource and getEventValue
                // under the user_address, user_email and user_phone keys.
                JsonObjectWriter info = new JsonObjectWriter(data.getExtra());
                info.putValue("user_address", data.getEventName());
                info.putValue("user_email", data.getSource());
                info.putValue("user_phone", data.getEventValue());
                params.put("info", info.json.toString());
            }
            String endpoint = "/user/auth";
            // No openid is passed because this request is the one that obtains it.
            params = signParams(endpoint, fillParams(params, config.getAppId(), null));
            AuthCallback authCallback = new AuthCallback(this, AsyncCallback.ExecType.Background, callback);
            RequestExecutor.getJson("https://apis.vendor.example/private/v2" + endpoint, params,
                authCallback,
                ResponseParser.STRING_PARSER
            );
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building, signing or sending the request is reported to the
            // waiting callback as a single 500 failure.
            callback.onFailure(500, "See above exception.");
        }
    }

    @Override
    public String getBaseUrl() {
        return "https://apis.vendor.example/private/v2";
    }

    /**
     * Identity that carries the openid from /user/auth; isReady reports true as soon as it is
     * built.
     */
    public static class OpenIdToken implements Identity {
        public final String openId;

        OpenIdToken(String openId) {
            this.openId = openId;
        }

        @Override
        public boolean isReady() {
            return true;
        }
    }
}
