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
        activity.showPop(view, position);
        activity.emojiGrid.setLongPressedPosition(position);

        return true;
    }
}
