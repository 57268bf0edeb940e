/*
 * Callback for an operation that yields either a list of strings or an error code with a message.
 */
package com.valnezo.sdk.listener;

import java.util.List;

public interface ResultCallback {
    void onSuccess(List<String> results);

    void onError(int errorCode, String message);
}
