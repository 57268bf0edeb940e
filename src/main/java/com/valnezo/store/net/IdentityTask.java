/*
 * A queued authenticated GET: once an identity arrives, it signs the path and sends the request
 * with the caller's callback.
 */
package com.valnezo.store.net;

import com.valnezo.net.request.Identity;
import com.valnezo.net.request.PendingRequest;

import java.security.NoSuchAlgorithmException;

class IdentityTask extends PendingRequest<Callback<String>> {
    final AuthHandler owner;
    /**
     * Holds the path given to requestIdentity, which is appended to the base URL.
     */
    final String openId;

    IdentityTask(AuthHandler owner, Callback<String> callback, String openId) {
        super(callback);
        this.owner = owner;
        this.openId = openId;
    }

    @Override
    protected void doDispatch(Identity identity, Callback<String> callback) throws NoSuchAlgorithmException {
        // Signing with null params produces the map that becomes the query string.
        HttpRequester.get(owner.getBaseUrl() + openId, owner.signRequest(openId, identity, null), callback);
    }
}
