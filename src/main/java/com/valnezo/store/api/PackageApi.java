/*
 * Loads one package's details with a GET to "/package/{id}" and returns them through a
 * PackageInfoCallback.
 */
package com.valnezo.store.api;

import com.valnezo.store.model.EmoticonPackage;
import com.valnezo.store.net.ApiClient;
import com.valnezo.store.net.ResponseCallback;
import com.valnezo.task.AsyncCallback;

public class PackageApi extends ApiClient {

    public void loadPackage(String packageId, ResponseCallback<EmoticonPackage> cb) {
        get("/package/" + packageId, new PackageInfoCallback(this, AsyncCallback.ExecType.Current, cb));
    }

}
