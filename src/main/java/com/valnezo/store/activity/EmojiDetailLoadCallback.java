/*
 * Finishes the package lookup for the emoji detail page. On success it hides the progress bar,
 * stores the package and binds the details using the package's downloaded flag. On failure it logs
 * the message, binds the plain emoji code and shows the content.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.ixdetec.baseframe.util.Logger;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

class EmojiDetailLoadCallback implements EmojiPackage.FindOneCallback {
    final DTStoreEmojiDetailActivity activity;

    EmojiDetailLoadCallback(DTStoreEmojiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(EmojiPackage emojiPackage) {
        activity.progressBar.setVisibility(View.GONE);
        activity.emojiPackage = emojiPackage;
        activity.bindDetail(emojiPackage.isIshaddown());
    }

    @Override
    public void onFailure(String errorMessage) {
        Logger.log(errorMessage);
        activity.bindEmojiCode(activity.emojiCode);
        activity.showContent();
    }
}
