/*
 * Builds and sends the POST for one batch once an access-token identity is available. The body is
 * a JSON object with the SDK mode, the event array and the open id. The headers carry device, app
 * and OS details, the open id, an optional access token and a timestamp, followed by a signature
 * computed from the path and those headers. The JSON response is parsed and passed to the
 * UploadCallback supplied by UploadTask.
 */
package com.ixdetec.bqmmsdk.analytics;

import android.os.Build;

import com.valnezo.sdk.AppInfo;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.PendingRequest;
import com.valnezo.net.request.RequestExecutor;
import com.valnezo.net.request.ResponseParser;
import com.valnezo.store.SignedApiClient;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UploadRequest extends PendingRequest<HttpRequest.Callback<JSONObject>> {

    final UploadTask task;

    final JSONArray events;
    final String openId;

    UploadRequest(UploadTask task, HttpRequest.Callback callback,
                  JSONArray events, String openId)
    {
        super(callback);
        this.task = task;
        this.events = events;
        this.openId = openId;
    }

    @Override
    protected void doDispatch(Identity identity, HttpRequest.Callback<JSONObject> callback)
            throws NoSuchAlgorithmException, JSONException
    {
        String sdk_mode = "im";
        JSONObject jb = new JSONObject();
        jb.put("sdk_mode", sdk_mode);
        jb.put("events", events);
        jb.put("openid", openId);
        // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
        byte[] data= jb.toString().getBytes();

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("ssl_res", "true");
        headers.put("device_no", AppInfo.getIdentity());
        headers.put("os", "Android"+ Build.VERSION.RELEASE);
        // The app id comes from the upload key held by the tracker.
        headers.put("app_id", task.tracker.key.appId);
        headers.put("sdk_version", "3.2.6");

        String appName = AppInfo.getAppName();
        if (appName != null) {
            headers.put("app_name", appName);
        }
        headers.put("package_name", AppInfo.getPackageName());

        headers.put("provider", "sdk");
        headers.put("openid", openId);
        // The identity must be an access token, or the cast throws. A null token just leaves the
        // access_token header out.
        SignedApiClient.AccessToken token = (SignedApiClient.AccessToken) identity;
        if (token.token != null) {
            headers.put("access_token", token.token);
        }
        // The signature is computed last, from the headers put so far, so any header added after
        // this line would not be part of its input.
        headers.put("timestamp", String.valueOf(System.currentTimeMillis()));
        headers.put("signature", SignedApiClient.computeSignature(
                "/callback/events", headers));

        String url = "https://api.stickers.example:1443/api/v1" + "/callback/events";
        RequestExecutor.postBody(url, headers, data,
                callback, new ResponseParser.JsonResponseParser());
    }
}
