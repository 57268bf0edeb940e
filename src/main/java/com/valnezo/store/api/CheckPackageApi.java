/*
 * Asks the server whether new packages exist with a GET to "/checkpackage/new" and returns the
 * parsed count through a CheckPackageCallback.
 */
package com.valnezo.store.api;

import com.valnezo.store.model.EmojiCount;
import com.valnezo.store.net.ApiClient;
import com.valnezo.store.net.ResponseCallback;
import com.valnezo.task.AsyncCallback;

public class CheckPackageApi extends ApiClient {

    public void checkNewPackages(ResponseCallback<EmojiCount> cb) {
        get("/checkpackage/new", new CheckPackageCallback(this, AsyncCallback.ExecType.Current, cb));
    }
}
