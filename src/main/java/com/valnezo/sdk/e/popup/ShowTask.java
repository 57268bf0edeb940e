/*
 * Runs on the main thread after results load and rebuilds the popup of the callback's state,
 * skipping this if the state has been collected.
 */
package com.valnezo.sdk.e.popup;

class ShowTask implements Runnable {
    final AssociationPopup.AssociationCallback callback;

    ShowTask(AssociationPopup.AssociationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AssociationPopup.AssociationState state = callback.owner.get();
        if (state != null) {
            state.updatePopup();
        }
    }
}
