/*
 * Fills the panel's package tabs during the first load. Results are applied on the background
 * handler. Setting dataReady and then calling checkReadyAndLoad opens the last of the three gates
 * that the panel's initial selection waits for.
 */
package com.valnezo.store.widget;

import java.util.HashMap;

import com.valnezo.task.TaskScheduler;
import com.valnezo.store.net.Callback;
import com.valnezo.store.data.emoji.EmojiPackageDetail;

class StoreDataCallback implements Callback<HashMap<String, EmojiPackageDetail>> {
    final StorePanel panel;

    StoreDataCallback(StorePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onResult(HashMap<String, EmojiPackageDetail> map) {
        TaskScheduler.backgroundHandler.post(() -> this.applyPackages(map));
    }

    /**
     * Keeps favoriteIds order and adds a 0 offset per added detail, keeping itemOffsets parallel
     * to pageItems; unknown ids are dropped.
     */
    private void applyPackages(HashMap map) {
        for (String packageId : panel.favoriteIds) {
            EmojiPackageDetail detail = (EmojiPackageDetail) map.get(packageId);
            if (detail != null) {
                panel.dataModel.pageItems.add(detail);
                panel.itemOffsets.add(0);
            }
        }
        panel.dataReady = true;
        // Does nothing until panelReady and viewReady are also set.
        panel.checkReadyAndLoad();
    }

    @Override
    public void onFailure(int code, String message) {
    }
}
