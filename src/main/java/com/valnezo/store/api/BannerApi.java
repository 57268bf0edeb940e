/*
 * Fetches one ad banner by id with a GET to "/ad_banner/{id}" and passes the parsed result to the
 * caller through a BannerCallback.
 */
package com.valnezo.store.api;

import com.valnezo.store.model.EmoticonBanner;
import com.valnezo.store.net.ApiClient;
import com.valnezo.store.net.ResponseCallback;
import com.valnezo.task.AsyncCallback;

public class BannerApi extends ApiClient {

    public void loadBanner(String bannerId, ResponseCallback<EmoticonBanner> cb) {
        get("/ad_banner/" + bannerId, new BannerCallback(this, AsyncCallback.ExecType.Current, cb));
    }
}
