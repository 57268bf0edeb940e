/*
 * Fills the panel's package tab list after the favourite order changes. The store's result map is
 * applied on the background handler. The panel's stored order decides the tab order, not the map.
 * When the list is filled, the selection is clamped, the neighbour pages are recomputed and the
 * views get a full refresh.
 */
package com.valnezo.store.widget;

import java.util.HashMap;

import com.valnezo.task.TaskScheduler;
import com.valnezo.store.net.Callback;
import com.valnezo.store.data.emoji.EmojiPackageDetail;

class ListDataCallback implements Callback<HashMap<String, EmojiPackageDetail>> {
    final StorePanel panel;

    ListDataCallback(StorePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onResult(HashMap<String, EmojiPackageDetail> map) {
        TaskScheduler.backgroundHandler.post(() -> this.applyItems(map));
    }

    /**
     * Walks favoriteIds in order, so each tab follows the user's order. Ids missing from the map
     * are skipped, and each added detail gets a page offset of 0 so itemOffsets stays
     * index-aligned with pageItems.
     */
    private void applyItems(HashMap map) {
        for (String packageId : panel.favoriteIds) {
            EmojiPackageDetail detail = (EmojiPackageDetail) map.get(packageId);
            if (detail != null) {
                panel.dataModel.pageItems.add(detail);
                panel.itemOffsets.add(0);
            }
        }
        panel.dataReady = true;
        // The old page may no longer exist in the rebuilt tab, so it is clamped before
        // recalcBounds works out the neighbours from it.
        panel.selectedPosition = panel.dataModel.clampIndex(panel.selectedIndex, panel.selectedPosition);
        panel.recalcBounds();
        panel.pushListState();
        panel.refreshView(true);
    }

    /**
     * Does nothing, so pageItems stays as it was before this load.
     */
    @Override
    public void onFailure(int code, String message) {
    }
}
