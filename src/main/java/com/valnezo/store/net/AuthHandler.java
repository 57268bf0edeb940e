/*
 * Runs authenticated requests one at a time on the background looper. Each request is queued as a
 * message, and the queue is sent on with the current identity once that identity is ready. With no
 * ready identity, one identity request starts, and IdentityReceiver later sends the queue on or
 * schedules a retry.
 */
package com.valnezo.store.net;

import android.os.Handler;
import android.os.Message;

import com.valnezo.net.request.Dispatcher;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.PendingRequest;
import com.valnezo.task.TaskScheduler;

import java.util.LinkedList;

public abstract class AuthHandler extends Handler implements Dispatcher {
    /**
     * Changed only on this handler's looper, by handleMessage and by IdentityReceiver's posted
     * work.
     */
    final LinkedList<PendingRequest> pendingCallbacks = new LinkedList<>();
    Identity currentIdentity;
    /**
     * Blocks a second identity request while one is in flight; IdentityReceiver clears it on
     * success or failure.
     */
    boolean requesting = false;

    AuthHandler() {
        super(TaskScheduler.backgroundHandler.getLooper());
    }

    public void requestIdentity(String path, com.valnezo.store.net.Callback<String> callback) {
        final IdentityTask task = new IdentityTask(this, callback, path);
        // Sending through the handler keeps all queue access on the background thread.
        obtainMessage(0, task).sendToTarget();
    }

    @Override
    public void handleMessage(Message message) {
        // Queue the request; it is dispatched once a valid identity is available.
        if (message.obj != null) {
            // A null obj comes from IdentityReceiver's retry message and only re-checks the
            // identity.
            pendingCallbacks.add((PendingRequest) message.obj);
        }

        if (currentIdentity != null) {
            if (currentIdentity.isReady()) {
                for (PendingRequest c : pendingCallbacks) {
                    c.dispatch(currentIdentity);
                }
                pendingCallbacks.clear();
                return;
            } else {
                // Clearing an identity that is not ready falls through to starting a new request
                // below.
                currentIdentity = null;
            }
        }

        if (!requesting) {
            requesting = true;
            requestIdentity(new IdentityReceiver(this));
        }
    }
}
