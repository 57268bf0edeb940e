/*
 * Starts a package download from the package detail page. Full storage or no network shows a
 * message and stops, and an empty emoji list stops without feedback. Otherwise the emoji list is
 * attached to the package and the download starts at once. The button then switches to its
 * disabled in-progress look at 0%, and an analytics event with the package guid is posted.
 */
package com.valnezo.store.activity;

import static com.ixdetec.bqmmsdk.analytics.AnalyticsEvents.Event.downloadPackageOnPackageDetailPage;

import android.view.View;

import com.valnezo.store.StoreManager;
import com.ixdetec.baseframe.util.NetworkUtils;
import com.ixdetec.bqmmsdk.image.BqmmEventManager;
import com.ixdetec.bqmmsdk.image2.PathUtils;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;
import com.ixdetec.bqmmsdk.resources.ResourceValues;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class PackageDownloadClickListener implements View.OnClickListener {
    final DTStorePackageDetailActivity activity;

    PackageDownloadClickListener(DTStorePackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        // The storage message is given activity.context, while the network check and its message
        // are given the activity itself. Both are used as a Context.
        if (PathUtils.isStorageFull()) {
            PathUtils.showMessage(activity.context,
                    ResourceKeys.DownloadState.storageFullText);
        } else if (!NetworkUtils
                .isNetworkAvailable(activity)) {
            PathUtils.showMessage(activity,
                    ResourceKeys.DownloadState.networkUnavailableText);
        } else {
            // activity.emojis must be non-null here. An empty list returns before any state
            // changes, so the button stays enabled.
            if (activity.emojis.size() <= 0) {
                return;
            }
            // The list is attached before startDownload, so the download works with the package's
            // current emojis.
            activity.emojiPackage.setEmojis(activity.emojis);
            BqmmEventManager.getInstance().startDownload(
                    activity.emojiPackage);
            // State 1 is the progress mode, which PackageDownloadListener also sets while a task
            // is DOWNLOADING.
            activity.downloadButton.setState(1);
            activity.downloadButton
                    .updateProgress(ResourceKeys.DownloadState.download, 0);
            // The button stays disabled until PackageDownloadListener reports FAIL, which enables
            // it again.
            activity.downloadButton.setEnabled(false);
            activity.downloadButton
                    .setTextColor(ResourceValues
                            .getColor2("bqmm_download_button_text_color_download",
                                    0xFF1AC6DF));
            activity.downloadButton
                    .setStrokeColor(ResourceValues
                            .getColor2("bqmm_download_button_border_color_download",
                                    0xFFBCBCBC));
            activity.downloadButton
                    .setBackgroundColor(ResourceValues
                            .getColor2("bqmm_download_button_background_color_download",
                                    0xFFFFFFFF));
            // The event records the package guid only.
            BQMMEventParam eventParam = new BQMMEventParam();
            eventParam.setPackageId(activity.emojiPackage.getGuid());
            StoreManager.postEvent(downloadPackageOnPackageDetailPage
                    .toString(), eventParam);
        }
    }
}
