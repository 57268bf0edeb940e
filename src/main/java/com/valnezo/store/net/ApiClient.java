/*
 * Gives subclasses access to the signed client that the store holds, sends GET and POST calls
 * through it, and builds typed responses. getClient must find a loaded client, or every request
 * fails before it is sent.
 */
package com.valnezo.store.net;

import android.util.Log;

import com.valnezo.sdk.api.json.JsonObjectMapper;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.store.SignedApiClient;
import com.valnezo.store.StoreManager;

public class ApiClient {

    /**
     * Reads the store's cached client on every call and throws IllegalStateException while no
     * client is loaded.
     */
    public static SignedApiClient getClient() {
        final SignedApiClient c = StoreManager.getCache();
        if (c == null) {
            throw new IllegalStateException("The ValnezoStore must be loaded before calling any remote API.");
        }

        return c;
    }

    /**
     * Passes keyword in as the JSON text that the response parses.
     */
    public <D> ObjectResponse<D> newRequest(String keyword, JsonObjectMapper<D> parser) {
        return new ObjectResponse<D>(keyword, parser);
    }


    protected void get(final String path, final HttpRequest.Callback<String> callback) {
        // The null second argument is passed as is for both GET and POST.
        getClient().request(path, null, callback);
    }

    protected void post(final String path, final byte[] postData, HttpRequest.Callback<String> callback) {
        getClient().post(path, null, postData, callback);
    }

    public static void logResponse(ApiResponse response) {
        Log.w("ValnezoStore", "Responded " + response.getErrorCode() + " " + response.getMessage());
    }
}
