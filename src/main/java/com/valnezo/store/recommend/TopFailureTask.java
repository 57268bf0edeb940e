/*
 * Runs on the background handler when a move-to-top request fails. It relays the code and message
 * to the listener and clears the manager's pending flag; the collection order is left unchanged.
 */
package com.valnezo.store.recommend;

class TopFailureTask implements Runnable {
    final CollectionTopCallback parent;
    final int errorCode;
    final String errorMessage;

    TopFailureTask(CollectionTopCallback parent, int errorCode, String errorMessage) {
        this.parent = parent;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        if (parent.owner.listener != null) {
            parent.owner.listener.onFailure(errorCode, "CLS topping failed because of " + errorMessage);
        }
        parent.owner.manager.pending = false;
    }
}
