/*
 * Click handler that removes one IconHolder from the adapter's child collection at position and
 * redraws, with no event tracked.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.view.View;

import com.valnezo.store.tabicon.IconHolder;

class RemoveClickListener implements View.OnClickListener {
    final int position;
    final IconHolder item;
    final PackageExpandableAdapter adapter;

    RemoveClickListener(final PackageExpandableAdapter adapter, int position, final IconHolder item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View arg0) {
        adapter.childData.get(position).remove(item);
        adapter.notifyDataSetChanged();
    }
}
