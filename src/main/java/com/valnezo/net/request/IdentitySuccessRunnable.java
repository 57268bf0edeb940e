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
        dispatcher.handler.identity = identity;
        dispatcher.handler.identityRequested = false;
        for (PendingRequest request : dispatcher.handler.pendingRequests) {
            request.dispatch(dispatcher.handler.identity);
        }
        dispatcher.handler.pendingRequests.clear();
    }
}
