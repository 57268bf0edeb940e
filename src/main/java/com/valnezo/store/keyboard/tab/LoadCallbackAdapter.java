/*
 * Turns an ad request's outcome into a tab update: on success the slot and data become a new group
 * of the owning tab, on failure nothing is added, and in both cases the tab is marked loaded and
 * the callback runs on the background handler.
 */
package com.valnezo.store.keyboard.tab;

import com.valnezo.api.model.ad.AdSlot;
import com.valnezo.thirdparty.AdCallback;
import com.valnezo.thirdparty.provider.OverlayData;
import com.valnezo.task.TaskScheduler;

class LoadCallbackAdapter implements AdCallback {
    final TabBase owner;
    final TabBase.DataCallback callback;

    LoadCallbackAdapter(TabBase owner, TabBase.DataCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(OverlayData data, AdSlot slot) {
        TaskScheduler.backgroundHandler.post(() -> addItem(slot, data, callback));
    }

    private void addItem(AdSlot slot, OverlayData data, TabBase.DataCallback callback) {
        this.owner.groups.add(new TabData(slot, data));
        this.owner.loaded = true;
        callback.dataGot();
    }

    @Override
    public void onFailure(int code, String retryHint) {
        // Marking the tab loaded on failure lets KeyboardTabModel.notifyIfReady still finish.
        TaskScheduler.backgroundHandler.post(() -> markLoaded(callback));
    }

    private void markLoaded(TabBase.DataCallback callback) {
        this.owner.loaded = true;
        callback.dataGot();
    }
}
