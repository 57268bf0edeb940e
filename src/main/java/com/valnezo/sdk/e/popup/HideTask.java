/*
 * Runs on the main thread after a load error and dismisses the popup of the callback's state,
 * doing nothing if that state has been collected.
 */
package com.valnezo.sdk.e.popup;

class HideTask implements Runnable {
    final AssociationPopup.AssociationCallback callback;

    HideTask(AssociationPopup.AssociationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AssociationPopup.AssociationState state = callback.owner.get();
        if (state != null) {
            state.dismissPopup();
        }
    }
}
