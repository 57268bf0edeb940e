/*
 * Applies a received Identity on the handler thread, unless dropIdentity() has replaced the
 * dispatcher, and releases every queued request with it.
 */
package com.valnezo.net.request;

class IdentitySuccessRunnable implements Runnable {

    final IdentityDispatcher dispatcher;
    final Identity identity;

    IdentitySuccessRunnable(IdentityDispatcher dispatcher, Identity identity) {
        this.dispatcher = dispatcher;
        this.identity = identity;
    }

    @Override
    public void run() {
        if (dispatcher != dispatcher.handler.identityDispatcher) {
            // 为前一个用户请求的Identity，已由dropIdentity()作废
            return;
        }
        dispatcher.handler.identity = identity;
        dispatcher.handler.identityRequested = false;
        for (PendingRequest request : dispatcher.handler.pendingRequests) {
            request.dispatch(dispatcher.handler.identity);
        }
        // Cleared only after the loop; removing inside the for-each would throw
        // ConcurrentModificationException.
        dispatcher.handler.pendingRequests.clear();
    }
}
