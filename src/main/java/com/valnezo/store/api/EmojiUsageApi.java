/*
 * Reports user actions to the server without returning anything to the caller. Package actions go
 * as an "action" parameter to "/callback/package/{id}". Emoticon usages go as a JSON POST to
 * "/callback/emojis". Replies are only logged, by PackageActionCallback and EmojiUsageCallback.
 */
package com.valnezo.store.api;

import com.valnezo.store.model.Emoticon;
import com.valnezo.store.net.ApiClient;
import com.valnezo.task.AsyncCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiUsageApi extends ApiClient {
    //上报对表情包的操作
    public static void sendPackageAction(String packageId,String action) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        // The method is static, so it reaches the shared client through getClient() instead of an
        // instance.
        getClient().request("/callback/package/" + packageId, params, new PackageActionCallback(AsyncCallback.ExecType.Current,action));
    }

    public void sendEmojiUsages(String action, List<Emoticon> emojis) {
        try {
            JSONArray usages = new JSONArray();
            for (Emoticon e : emojis) {
                JSONObject usage = new JSONObject();
                usage.put("emoji_id", e.getGuid());
                usage.put("emoji_text", e.getText());
                usage.put("action", action);
                // The "package_id" key is added only when the package id is neither null nor
                // empty, so entries without a package leave the key out.
                if (e.getPackageId() != null && !e.getPackageId().equals("")) {
                    usage.put("package_id", e.getPackageId());
                }
                usages.put(usage);
            }
            JSONObject params = new JSONObject();
            // For example, one emoticon gives
            // {"usages":[{"emoji_id":g,"emoji_text":t,"action":a}]}, plus "package_id" when one is
            // set.
            params.put("usages", usages);

            post("/callback/emojis", params.toString().getBytes(), new EmojiUsageCallback(this, AsyncCallback.ExecType.Current,action));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
