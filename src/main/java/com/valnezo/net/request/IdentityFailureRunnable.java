/*
 * Handles a failed Identity request on the handler thread: fails requests that have waited too
 * long and schedules another attempt for the rest.
 */
package com.valnezo.net.request;

import java.util.Iterator;

class IdentityFailureRunnable implements Runnable {

    final IdentityDispatcher dispatcher;
    final int errCode;
    final String errMsg;

    IdentityFailureRunnable(IdentityDispatcher dispatcher, int errCode, String errMsg) {
        this.dispatcher = dispatcher;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        if (dispatcher != dispatcher.handler.identityDispatcher) {
            // 为前一个用户的请求，已由dropIdentity()作废
            return;
        }
        // Clearing the flag lets the next handleMessage start a fresh identity request.
        dispatcher.handler.identityRequested = false;
        // remove all timeout pending requests
        long now = System.currentTimeMillis();
        Iterator<PendingRequest> it = dispatcher.handler.pendingRequests.iterator();
        while (it.hasNext()) {
            PendingRequest request = it.next();
            long timeout = now - request.createdAt;
            // Age is measured from PendingRequest creation: a request made 65 s ago fails, one
            // made 30 s ago stays for the retry.
            if (timeout > 60 * 1000) {
                String errMsg = "Identity didn't arrive in time with code " + this.errCode + " because of " + this.errMsg;
                request.fail(errMsg);
                it.remove();
            }
        }
        // 仍有等待中的请求时，10秒后重新尝试
        if (!dispatcher.handler.pendingRequests.isEmpty()) {
            // A message with no object adds nothing; handleMessage then asks for an Identity
            // again.
            dispatcher.handler.sendMessageDelayed(dispatcher.handler.obtainMessage(0, null), 10 * 1000);
        }
    }
}
