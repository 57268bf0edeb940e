/*
 * Finishes the detail fetch that DownloadManager2 starts for a package that lacks its emoji list.
 * On data it fills in the list and starts the file downloads on the manager's handler. On failure
 * it resets the stored state, marks the task failed, tells observers and frees the task's slot.
 */
package com.ixdetec.bqmmsdk.download;

import com.valnezo.store.net.ResponseCallback;
import com.valnezo.store.model.EmoticonPackage;
import com.ixdetec.baseframe.util.Logger;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.image2.EmojiConverter;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;

import java.util.List;

/**handle the sticker details*/
class PackageDetailCallback extends ResponseCallback<EmoticonPackage> {

    final PackageDownloadTask packageTask;
    final DownloadManager2 manager;

    PackageDetailCallback(DownloadManager2 manager,
                          PackageDownloadTask packageTask) {
        this.manager = manager;
        this.packageTask = packageTask;
    }

    @Override
    public void onData(EmoticonPackage data, long groupTag) {
        List<Emoji> emojiList = EmojiConverter.toEmojiList(data.getEmoticons());
        // Set before start, because PackageTaskHandler counts file results only in this state.
        packageTask.state = DownloadTask.DownloadState.DOWNLOADING;
        packageTask.getEmojiPackage().setEmojis(emojiList);
        packageTask.start(manager.handler);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        Logger.log("errorcode=" + errorCode + " " + errorMessage
                + " when getPackageDetail");
        EmojiPreferences.getInstance().setPackageDownState(packageTask.getEmojiPackage().getGuid(), "nomal");
        packageTask.state = DownloadTask.DownloadState.FAIL;
        TaskObservable.getInstance().notifyTaskChanged(packageTask);
        // Called directly, not by message, so the next waiting task starts at once.
        manager.onTaskFinished(packageTask);
    }

}
