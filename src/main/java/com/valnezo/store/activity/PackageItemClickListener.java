/*
 * Opens the package detail page from the package item on the emoji preview page. The package is
 * passed as a serializable extra, then an analytics event with the package and emoji guids is
 * posted. A tap does nothing until the package has loaded.
 */
package com.valnezo.store.activity;

import static com.ixdetec.bqmmsdk.analytics.AnalyticsEvents.Event.clickPackageItemOnEmojiPreviewPage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valnezo.store.StoreManager;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class PackageItemClickListener implements View.OnClickListener {
    final DTStoreEmojiDetailActivity activity;

    PackageItemClickListener(DTStoreEmojiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        if (activity.emojiPackage != null) {
            // A null downstate is set to "0" before serialization, so the detail page always
            // receives a value. An existing downstate is kept.
            if (activity.emojiPackage.getDownstate() == null) {
                activity.emojiPackage.setDownstate("0");
            }
            Intent intent = new Intent(activity,
                    DTStorePackageDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("EmojiPackages", activity.emojiPackage);
            intent.putExtras(bundle);
            // launchActivity is given the activity as both receiver and first argument.
            activity.launchActivity(activity, intent);
            BQMMEventParam eventParam = new BQMMEventParam();
            eventParam.setPackageId(activity.emojiPackage.getGuid());
            // activity.emoji must also be set, because its guid is read here.
            eventParam.setEmojiId(activity.emoji.getGuid());
            StoreManager.postEvent(clickPackageItemOnEmojiPreviewPage
                    .toString(), eventParam);
        }
    }
}
