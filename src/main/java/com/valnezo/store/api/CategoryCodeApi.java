/*
 * Builds a "/category/code/..." path from a set of category codes and sends it through the
 * OpenIdAuthHandler, which performs the request. The reply is parsed by CategoryCodeListener and
 * delivered to the ResultCallback.
 */
package com.valnezo.store.api;

import android.text.TextUtils;

import com.valnezo.store.data.emoji.EmojiCategory;
import com.valnezo.store.net.OpenIdAuthHandler;
import com.valnezo.store.net.ResultCallback;

import java.util.HashMap;

public class CategoryCodeApi {

    /**
     * @param categories category codes, joined with "$" into the request path
     */
    public static void loadCategoryCodes(OpenIdAuthHandler handler, String[] categories, ResultCallback<HashMap<String, EmojiCategory>> callback) {
        // For example, {"recommend", "preloads"} becomes "recommend$preloads". Codes are not
        // escaped, so a "$" inside a code looks the same as a separator.
        final String codes = TextUtils.join("$", categories);
        // The path for the default pair is "/category/code/recommend$preloads". An empty array
        // leaves the path ending in "/code/".
        final String uri = "/category/code/" + codes;
        handler.requestIdentity(uri, new CategoryCodeListener(callback));
    }

    /**
     * Requests the "recommend" and "preloads" categories.
     */
    public static void loadDefaultCategoryCodes(OpenIdAuthHandler handler, ResultCallback<HashMap<String, EmojiCategory>> callback) {
        loadCategoryCodes(handler, new String[]{"recommend", "preloads"}, callback);
    }

}
