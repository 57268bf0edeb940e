/*
 * Requests details for several packages in one call through the OpenIdAuthHandler, and a
 * PackageBatchListener parses the reply for the ResultCallback.
 */
package com.valnezo.store.api;

import android.text.TextUtils;

import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.valnezo.store.net.OpenIdAuthHandler;
import com.valnezo.store.net.ResultCallback;

import java.util.Collection;
import java.util.HashMap;

public class PackageBatchApi {

    public static void loadPackageBatch(OpenIdAuthHandler handler, Collection<String> codes, ResultCallback<HashMap<String, EmojiPackageDetail>> callback) {
        // For example, codes "p1" and "p2" give "/package/batch/p1$p2", in the collection's
        // iteration order.
        final String packages = TextUtils.join("$", codes);
        final String uri = "/package/batch/" + packages;
        handler.requestIdentity(uri, new PackageBatchListener(callback));
    }

}
