/*
 * Runs on the background handler when a delete request fails. It relays the code and message to
 * the listener and clears the manager's pending flag so later changes are accepted; the collection
 * stays as it was.
 */
package com.valnezo.store.recommend;

class DeleteFailureTask implements Runnable {
    final CollectionDeleteCallback parent;
    final int errorCode;
    final String errorMessage;

    DeleteFailureTask(CollectionDeleteCallback parent, int errorCode, String errorMessage) {
        this.parent = parent;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        if (parent.owner.listener != null) {
            parent.owner.listener.onFailure(errorCode, "CLS delete failed because of " + errorMessage);
        }
        parent.owner.manager.pending = false;
    }
}
