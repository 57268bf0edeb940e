/*
 * Watches download tasks and shows the one for the package detail page's package on its download
 * button. DOWNLOADING disables the button and shows percent progress. DONE applies the downloaded
 * look and sets downstate "1". FAIL restores an enabled download button. Other states change
 * nothing. Progress is a local value here, not a field.
 */
package com.valnezo.store.activity;

import android.graphics.Color;

import com.ixdetec.bqmmsdk.download.DownloadTask;
import com.ixdetec.bqmmsdk.download.DownloadTask.DownloadState;
import com.ixdetec.bqmmsdk.download.TaskObserver;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;
import com.ixdetec.bqmmsdk.resources.ResourceValues;

class PackageDownloadListener implements TaskObserver {
    final DTStorePackageDetailActivity activity;

    PackageDownloadListener(DTStorePackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void notifyUpdate(DownloadTask task) {
        // activity.emojiPackage must already be set when an update arrives, since its guid is read
        // directly. Updates for any other package return here.
        if (!task.getEmojiPackage().getGuid().equals(
                activity.emojiPackage.getGuid())) {
            return;
        }
        if (task.state.equals(DownloadState.DOWNLOADING)) {
            activity.downloadButton.setEnabled(false);
            activity.downloadButton.setState(1);
            // Math.round(progress * 100) gives a whole percent, for example 0.5 shows as 50.
            float progress = task.getProgress() / task.getTotal();
            activity.downloadButton.updateProgress(ResourceKeys.DownloadState.downloading,
                    Math.round(progress * 100));
            // These progress colors use the package-detail-specific resource names.
            // EmojiDownloadListener uses the emoji-detail ones.
            activity.downloadButton
                    .setProgressFillColor(ResourceValues
                            .getColor2("bqmm_emoji_package_detail_download_button_progress_color",
                                    Color.WHITE));
            activity.downloadButton
                    .setCompleteBackgroundColor(ResourceValues
                            .getColor2("bqmm_emoji_package_detail_download_button_progress_background_color",
                                    Color.WHITE));

        } else if (task.state.equals(DownloadState.DONE)) {
            activity.downloadButton.updateProgress(ResourceKeys.DownloadState.downloadFinished, 0);
            activity.downloadButton.setDisplayText(ResourceKeys.DownloadState.downloaded);
            activity.downloadButton.setTextColor(ResourceValues
                    .getColor2("bqmm_download_button_text_color_downloaded",
                            0xFFBCBCBC));
            activity.downloadButton
                    .setStrokeColor(ResourceValues.getColor2("bqmm_download_button_border_color_downloaded",
                            0xFFBCBCBC));
            activity.downloadButton.setBackgroundColor(ResourceValues.getColor2(
                    "bqmm_download_button_background_color_downloaded",
                    Color.WHITE));
            // State 0 leaves progress mode. The button stays disabled because the package is
            // downloaded.
            activity.downloadButton.setState(0);
            activity.downloadButton.setEnabled(false);
            // Marks the in-memory package as downloaded with the value "1".
            activity.emojiPackage.setDownstate("1");
        } else if (task.state.equals(DownloadState.FAIL)) {
            activity.downloadButton.setState(0);
            // Literal label, while DONE uses a ResourceKeys entry.
            activity.downloadButton.setDisplayText("\u4e0b\u8f7d");
            activity.downloadButton
                    .setTextColor(ResourceValues
                            .getColor2("bqmm_download_button_text_color_download",
                                    0xFF1AC6DF));
            activity.downloadButton
                    .setStrokeColor(ResourceValues.getColor2("bqmm_download_button_border_color_download",
                            0xFFBCBCBC));
            activity.downloadButton.setBackgroundColor(ResourceValues.getColor2(
                    "bqmm_download_button_background_color_download",
                    Color.WHITE));
            // Enabling the button again allows a retry.
            activity.downloadButton.setEnabled(true);

        }
    }
}
