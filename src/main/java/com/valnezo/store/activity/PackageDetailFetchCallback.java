/*
 * Receives a package's full emoticon list for the emoji preview page. The list is converted,
 * attached to the activity's current package, and the package is handed to the download manager.
 * On failure it logs the code and message and resets the download button to its enabled, idle
 * download style, so the user can try again.
 */
package com.valnezo.store.activity;

import com.valnezo.store.net.ResponseCallback;
import com.valnezo.store.model.Emoticon;
import com.valnezo.store.model.EmoticonPackage;
import com.ixdetec.baseframe.util.Logger;
import com.ixdetec.bqmmsdk.image.BqmmEventManager;
import com.ixdetec.bqmmsdk.image2.EmojiConverter;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;
import com.ixdetec.bqmmsdk.resources.ResourceValues;
import com.valnezo.task.AsyncCallback;

import java.util.List;

class PackageDetailFetchCallback extends ResponseCallback<EmoticonPackage> {
    final DTStoreEmojiDetailActivity activity;

    PackageDetailFetchCallback(DTStoreEmojiDetailActivity activity) {
        // Both handlers change views and activity fields, which Android allows only on the main
        // thread. ExecType.UI is the mode passed to the base callback for this.
        super(AsyncCallback.ExecType.UI);
        this.activity = activity;
    }

    @Override
    public void onData(EmoticonPackage data, long total) {
        List<Emoticon> emoticons = data.getEmoticons();
        // The converted list is kept on the activity as well as on the package.
        activity.emojis = EmojiConverter.toEmojiList(emoticons);
        // The list is set on the package before startDownload is called, so the download gets a
        // package that already carries its emojis.
        activity.emojiPackage.setEmojis(activity.emojis);
        BqmmEventManager.getInstance().startDownload(
                activity.emojiPackage);
    }

    @Override
    public void onFailure(int code, String msg) {
        Logger.log("errorcode=" + code + " "
                + msg + " when getPackageDetail");
        // State 0, the download label, enabled, and the same three colors as
        // EmojiDownloadListener's FAIL branch together undo what EmojiDownloadClickListener set on
        // the click.
        activity.downloadButton.setState(0);
        activity.downloadButton.setDisplayText(ResourceKeys.DownloadState.download);
        activity.downloadButton.setEnabled(true);
        activity.downloadButton.setTextColor(ResourceValues
                .getColor2("bqmm_download_button_text_color_download", 0xFF1AC6DF));
        activity.downloadButton
                .setStrokeColor(ResourceValues.getColor2("bqmm_download_button_border_color_download",
                        0xFFBCBCBC));
        activity.downloadButton.setBackgroundColor(ResourceValues.getColor2(
                "bqmm_download_button_background_color_download", 0xFFFFFFFF));
    }
}
