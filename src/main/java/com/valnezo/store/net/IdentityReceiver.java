/*
 * Receives the result of an identity request started by AuthHandler and applies it to that
 * handler's shared state. On success it stores the identity and sends every queued request on with
 * it. On failure it fails the requests older than a minute and schedules a retry. Both paths run
 * on the handler's looper, so the queue and flags change on one thread only.
 */
package com.valnezo.store.net;

import android.os.Looper;

import com.valnezo.net.request.Identity;
import com.valnezo.net.request.IdentityCallback;
import com.valnezo.net.request.PendingRequest;

import java.util.Iterator;

class IdentityReceiver implements IdentityCallback {
    final AuthHandler owner;

    IdentityReceiver(AuthHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onIdentity(final Identity identity) {
        final Runnable process = new Runnable() {
            @Override
            public void run() {
                owner.currentIdentity = identity;
                // Clearing the flag lets a later identity that is not ready trigger a fresh
                // request in handleMessage.
                owner.requesting = false;
                for (PendingRequest r : owner.pendingCallbacks) {
                    r.dispatch(owner.currentIdentity);
                }
                owner.pendingCallbacks.clear();
            }
        };

        // Runs inline when already on the handler thread; otherwise it posts, so the change is
        // ordered with handleMessage.
        if (Looper.myLooper() == owner.getLooper()) {
            process.run();
        } else {
            owner.post(process);
        }
    }

    @Override
    public void onFailure(final int errorCode, final String message) {
        final Runnable process = new Runnable() {
            // Try to resend after a delay.
            @Override
            public void run() {
                owner.requesting = false;
                // Remove those expired pending-callbacks.
                long now = System.currentTimeMillis();
                for (Iterator<PendingRequest> it = owner.pendingCallbacks.iterator(); it.hasNext(); ) {
                    final PendingRequest r = it.next();
                    // Requests older than 60,000 ms by this clock fail: one created 70,000 ms ago
                    // is removed, and one from 30,000 ms ago stays queued.
                    if (now - r.createdAt > 1000 * 60) {
                        r.fail("Identity didn't arrive in time with code " +
                                errorCode + " because of " + message);
                        it.remove();
                    }
                }
                // Try again after sometime.
                if (!owner.pendingCallbacks.isEmpty()) {
                    // The empty message re-enters handleMessage after 10,000 ms. With requesting
                    // now false and no identity held, it starts a new identity request.
                    owner.sendMessageDelayed(owner.obtainMessage(0, null), 10000);
                }
            }
        };

        if (Looper.myLooper() == owner.getLooper()) {
            process.run();
        } else {
            owner.post(process);
        }
    }
}
