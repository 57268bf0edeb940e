/*
 * Starts a package download from the emoji preview page. The checks run in order: full storage
 * shows a message and stops, a package whose guid is null or empty is ignored without feedback,
 * and no network shows a message. Otherwise the activity is asked to fetch the package detail by
 * guid. The button then switches to its disabled in-progress look at 0%, and an analytics event
 * carrying the package guid is posted.
 */
package com.valnezo.store.activity;

import static com.ixdetec.bqmmsdk.analytics.AnalyticsEvents.Event.downloadPackageOnEmojiPreviewPage;

import android.view.View;

import com.valnezo.store.StoreManager;
import com.ixdetec.baseframe.util.NetworkUtils;
import com.ixdetec.bqmmsdk.image2.PathUtils;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;
import com.ixdetec.bqmmsdk.resources.ResourceValues;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class EmojiDownloadClickListener implements View.OnClickListener {
    final DTStoreEmojiDetailActivity activity;

    EmojiDownloadClickListener(DTStoreEmojiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        // Storage is checked before the guid, so a full disk is reported even when there is no
        // package to download. activity.emojiPackage must already be set, because its guid is read
        // directly.
        if (PathUtils.isStorageFull()) {
            PathUtils.showMessage(activity.context,
                    ResourceKeys.DownloadState.storageFullText);
        } else if (activity.emojiPackage.getGuid() != null
                && !activity.emojiPackage.getGuid().equals("")) {
            if (!NetworkUtils.isNetworkAvailable(activity.context)) {
                PathUtils.showMessage(activity.context,
                        ResourceKeys.DownloadState.networkUnavailableText);
            } else {
                activity.fetchEmojiDetail(activity.emojiPackage.getGuid());
                // State 1 is the progress mode, which EmojiDownloadListener also sets while a task
                // is DOWNLOADING.
                activity.downloadButton.setState(1);
                activity.downloadButton.updateProgress(ResourceKeys.DownloadState.download, 0);
                // Disabling the button stops a second tap from starting another request. The FAIL
                // branch of EmojiDownloadListener enables it again.
                activity.downloadButton.setEnabled(false);
                // These color names and fallback values are the same as in the FAIL branch of
                // EmojiDownloadListener (0xFFFFFFFF equals Color.WHITE), so the button keeps its
                // download palette while progress is shown.
                activity.downloadButton
                        .setTextColor(ResourceValues
                                .getColor2("bqmm_download_button_text_color_download",
                                        0xFF1AC6DF));
                activity.downloadButton
                        .setStrokeColor(ResourceValues.getColor2("bqmm_download_button_border_color_download",
                                0xFFBCBCBC));
                activity.downloadButton.setBackgroundColor(ResourceValues.getColor2(
                        "bqmm_download_button_background_color_download",
                        0xFFFFFFFF));
                // The event records only the package guid, with no emoji id.
                BQMMEventParam eventParam = new BQMMEventParam();
                eventParam.setPackageId(activity.emojiPackage.getGuid());
                StoreManager.postEvent(downloadPackageOnEmojiPreviewPage
                        .toString(), eventParam);
            }
        }
    }
}
