/*
 * Loads emoticons from the server by their codes. Many codes go out together as a JSON body in a
 * POST to "/emoji/codes"; a single code uses a GET to "/emoji/code/{code}". Each reply returns
 * through its own callback type.
 */
package com.valnezo.store.api;

import com.valnezo.store.model.Emoticon;
import com.valnezo.store.net.ApiClient;
import com.valnezo.store.net.ErrorAwareCallback;
import com.valnezo.store.net.ResponseCallback;
import com.valnezo.task.AsyncCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiCodeApi extends ApiClient {

    public void loadEmojisByCodes(List<String> codes, ErrorAwareCallback<List<Emoticon>> cb) {
        // An empty list completes at once with a no-argument success and makes no network call.
        if (codes.size() == 0) {
            cb.callSuccess();
            return;
        }

        try {
            byte[] request = encodeCodesRequest(codes);
            post("/emoji/codes", request, new EmojiCodesCallback(this, AsyncCallback.ExecType.Current, cb));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadEmojiByCode(String code, ResponseCallback<Emoticon> cb) {
        get("/emoji/code/" + code, new EmojiCodeCallback(this, AsyncCallback.ExecType.Current, cb));
    }

    /**
     * For example, ["a","b"] becomes {"codes":["a","b"]}. getBytes() uses the platform default
     * charset.
     */
    private static byte[] encodeCodesRequest(List<String> codes) throws JSONException {
        JSONArray array = new JSONArray();
        for (String code : codes) {
            array.put(code);
        }
        JSONObject body = new JSONObject();
        body.put("codes", array);
        return body.toString().getBytes();
    }


}
