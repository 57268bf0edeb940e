/*
 * Click handler for a download button in the package list. It checks storage and then network,
 * starts the download through BqmmEventManager and marks the package's download state. It then
 * turns the cell's button into a disabled progress display and reports the download to the
 * adapter's listener. Either failed check shows a message and returns before anything starts.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.valnezo.store.tabicon.IconHolder;
import com.ixdetec.baseframe.util.NetworkUtils;
import com.ixdetec.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmsdk.image.BqmmEventManager;
import com.ixdetec.bqmmsdk.image2.PathUtils;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;
import com.ixdetec.bqmmsdk.resources.DownloadButton;
import com.ixdetec.bqmmsdk.resources.ResourceValues;

class DownloadClickListener implements View.OnClickListener {
    final PackageExpandableAdapter adapter;
    final PackageCategoryBean packageBean;
    final IconHolder item;
    final ViewGroup parent;
    final int groupIndex;
    final int childIndex;

    DownloadClickListener(PackageExpandableAdapter adapter, PackageCategoryBean packageBean, IconHolder item,
                                 ViewGroup parent, int groupIndex, int childIndex) {
        this.adapter = adapter;
        this.packageBean = packageBean;
        this.item = item;
        this.parent = parent;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    @Override
    public void onClick(View arg0) {
        // 检查内存卡的存储空间是否足够
        if (com.ixdetec.bqmmsdk.image2.PathUtils.isStorageFull()) {
            PathUtils.showMessage(adapter.activity,
                    ResourceKeys.DownloadState.storageFullText);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(adapter.activity)) {
            PathUtils.showMessage(adapter.activity,
                    ResourceKeys.DownloadState.networkUnavailableText);
            return;
        }

        // 执行下载
        BqmmEventManager
                .getInstance()
                .startDownload(packageBean.getEmojiPackages().get(item.iconRes));

        // 设置状态 可下载、已下载、正在下载
        packageBean.getEmojiPackages().get(item.iconRes).setDownstate("2");
        // The cell is looked up by a view id equal to the flat position that getFlatIndex computes
        // from the group and child indexes.
        View layout = parent.findViewById(adapter.getFlatIndex(groupIndex, childIndex));
        // LayoutFactory.createListItemView gives the download button this id
        View button = layout.findViewById(0x22000004);
        // Only a DownloadButton is restyled. Disabling it stops a second tap from starting another
        // download of the same package, and the downloading text is shown with -1.0f passed as
        // progress.
        if (button != null && button instanceof DownloadButton) {
            DownloadButton ibtn = (DownloadButton) button;
            ibtn.setTextColor(ResourceValues.getColor2("bqmm_download_button_text_color_downloading", Color.WHITE));
            ibtn.setState(1);
            ibtn.setEnabled(false);
            ibtn.updateProgress(ResourceKeys.DownloadState.downloadingText,
                    -1.0f);
        }
        // The listener gets the package guid, the category guid, the child index and the package's
        // promotion.
        if (adapter.listener != null) {
            adapter.listener.onItemDownload(
                    packageBean.getEmojiPackages().get(item.iconRes).getGuid(),
                    packageBean.getGuid(), childIndex, packageBean.getEmojiPackages().get(item.iconRes).getPromotion());
        }
    }
}
