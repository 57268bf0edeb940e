/*
 * A long press on an emoji grid item passes the view and position to
 * DTStorePackageDetailActivity.access$5600, then starts dragging that position in the grid.
 */
package com.valnezo.store.activity;

import android.view.View;
import android.widget.AdapterView;

class PackageItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DTStorePackageDetailActivity activity;

    PackageItemLongClickListener(DTStorePackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        DTStorePackageDetailActivity.access$5600(activity, view, position);
        activity.emojiGrid.startDrag(position);

        // Returning true marks the long press as consumed.
        return true;
    }
}
