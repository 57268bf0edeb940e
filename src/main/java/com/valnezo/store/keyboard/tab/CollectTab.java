/*
 * A collection tab that shows one placeholder page while its data is loading or has failed, and
 * pages its entries normally otherwise.
 */
package com.valnezo.store.keyboard.tab;

import android.content.Context;

import com.valnezo.api.model.ad.AdSpaceConfig.AdSpace;

public class CollectTab extends TabBase<TabEntry> {
    public boolean loading = true;
    public boolean failed = false;

    CollectTab(Context context, String entranceId, AdSpace kind, int pageSize) {
        super(context, entranceId, kind, pageSize);
    }

    @Override
    public void rebuildPages() {
        // Loading wins if both flags are set, and ad groups are left out of placeholder pages.
        if (this.loading || this.failed) {
            this.pages.clear();
            // -1 marks an initializing page, -2 a failed one
            if (this.loading) {
                this.pages.add(new TabSlot(-1));
            } else {
                this.pages.add(new TabSlot(-2));
            }
        } else {
            super.rebuildPages();
        }
    }
}
