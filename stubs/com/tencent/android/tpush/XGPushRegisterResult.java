/*
 * Stand-in for Tencent push (TPNS) XGPushRegisterResult (the TPNS SDK is not served by a registry
 * here): the device token a registration got.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
