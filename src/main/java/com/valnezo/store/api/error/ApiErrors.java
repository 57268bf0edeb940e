/*
 * Reports unparsable or empty API responses to an error callback as failure 500, with a message
 * that starts with the API name.
 */
package com.valnezo.store.api.error;

import com.valnezo.sdk.callback2.ErrorCallback;

public class ApiErrors {
    /**
     * For example, api "Package" yields "Package API response not parsable."
     */
    public static void reportNotParsable(String api, ErrorCallback errorCallback) {
        errorCallback.onFailure(
                500,
                api + " API response not parsable."
        );
    }

    public static void reportEmpty(String api, ErrorCallback errorCallback) {
        errorCallback.onFailure(
                500,
                api + " API response empty."
        );
    }
}
