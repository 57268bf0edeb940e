/*
 * Forwards change and invalidation notices from an observed data set to the given
 * SortController.SortAdapter, so that adapter refreshes whenever its source does.
 */
package com.ixdetec.bqmmsdk.resources.widget;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {

    final SortController.SortAdapter target;
    final SortController owner;

    AdapterDataObserver(SortController.SortAdapter adapter, SortController controller) {
        super();
        target = adapter;
        owner = controller;
    }

    @Override
    public void onChanged() {
        target.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        target.notifyDataSetInvalidated();
    }
}
