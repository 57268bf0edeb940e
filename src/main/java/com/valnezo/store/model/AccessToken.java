/*
 * Holds a token string and its expiry value as final fields, as produced by AccessTokenConverter.
 */
package com.valnezo.store.model;

/**
 * 接入令牌
 */
public class AccessToken {
    /**
     * 访问令牌
     */
    public final String token;
    /**
     * 访问有效时间
     */
    public final long expiresIn;

    public AccessToken(String token, long expiresIn) {
        this.token = token;
        this.expiresIn = expiresIn;
    }
}
