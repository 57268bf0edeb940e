package com.valnezo.net.request;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * 请求分发者：给出基础地址、为请求签名、获取Identity。
 */
public interface Dispatcher {
    String getBaseUrl();

    Map<String, String> signRequest(String endpoint, Identity identity, Map<String, String> params) throws NoSuchAlgorithmException;

    void requestIdentity(IdentityCallback callback);
}
