/*
 * Two notifications, one when something is shown and one when it is hidden.
 */
package com.valnezo.sdk.callback;

public interface StateCallback {
    void onShow();
    void onHide();
}
