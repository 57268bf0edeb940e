/*
 * Click handler for a package cell that opens DTStorePackageDetailActivity with the selected emoji
 * package. Afterwards it tells the adapter's listener, if one is set, which package and category
 * were clicked.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valnezo.store.activity.DTStorePackageDetailActivity;
import com.valnezo.store.tabicon.IconHolder;
import com.ixdetec.bqmmsdk.bean.PackageCategoryBean;

class DetailClickListener implements View.OnClickListener {
    final PackageExpandableAdapter adapter;
    final PackageCategoryBean packageBean;
    final IconHolder item;
    final int position;

    DetailClickListener(PackageExpandableAdapter adapter, PackageCategoryBean packageBean,
                        IconHolder item, int position) {
        this.adapter = adapter;
        this.packageBean = packageBean;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(adapter.activity,
                DTStorePackageDetailActivity.class);
        Bundle bundle = new Bundle();
        // item.iconRes is the index into this category's package list, so it must be valid there;
        // the detail screen receives the package under the "EmojiPackages" key.
        bundle.putSerializable("EmojiPackages",
                packageBean.getEmojiPackages().get(item.iconRes));
        intent.putExtras(bundle);
        adapter.activity.startActivity(intent);
        // The listener gets the package guid, the category guid, this cell's position and the
        // package's promotion, after the activity has been started.
        if (adapter.listener != null) {
            adapter.listener.onItemClick(
                    packageBean.getEmojiPackages().get(item.iconRes).getGuid(),
                    packageBean.getGuid(), position, packageBean.getEmojiPackages().get(item.iconRes).getPromotion());
        }
    }
}
