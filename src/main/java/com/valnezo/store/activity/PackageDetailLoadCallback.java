/*
 * Finishes loading a package on the package detail page. On success it stores the package and its
 * emojis, falling back to the cache database when the package carries none. It then hides the
 * error header, shows the emojis and author, and makes the author view open the author's homepage.
 * On failure it shows the header. Each outcome clears the cache entry named after its own
 * analytics event.
 */
package com.valnezo.store.activity;

import static com.ixdetec.bqmmsdk.analytics.AnalyticsEvents.Event.loadPackageDetailPageFail;
import static com.ixdetec.bqmmsdk.analytics.AnalyticsEvents.Event.loadPackageDetailPageSuccess;

import android.content.Intent;
import android.view.View;

import com.valnezo.data.JsonObjectWriter;
import com.valnezo.store.StoreManager;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;

class PackageDetailLoadCallback implements EmojiPackage.FindOneCallback {
    final DTStorePackageDetailActivity activity;

    PackageDetailLoadCallback(DTStorePackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final EmojiPackage emojiPackage) {
        activity.emojiPackage = emojiPackage;
        activity.emojis = emojiPackage.getEmojis();
        // A null list and an empty list both fall back to a cache lookup by package guid. The
        // cached result is used as it comes, even if it is empty too.
        if (activity.emojis == null || activity.emojis.size() < 1) {
            CacheDatabase cacheDb = CacheDatabase.getInstance();
            activity.emojis = cacheDb
                    .findEmojisByPackage(emojiPackage.getGuid());
        }
        // The header is hidden here because onFailure shows it, and a retry through the banner
        // close can end in success.
        activity.headerLayout.setVisibility(View.GONE);
        activity.showEmojis();
        activity.pageView.setAuthor(emojiPackage.getAuthorIcon(),
                emojiPackage.getAuthorName());
        // The lambda captures the package passed to this call, not the activity field.
        activity.pageView.authorView
                .setOnClickListener(view -> openAuthorHomepage(
                        emojiPackage, view));
        StoreManager
                .clearCacheEntry(loadPackageDetailPageSuccess
                        .toString());
    }

    /**
     * Opens the author homepage with the author's guid, icon, name and description as extras, then
     * posts a click callback with the package guid and author name.
     */
    private void openAuthorHomepage(EmojiPackage emojiPackage, View view) {
        Intent intent = new Intent(activity,
                DTStoreAuthorHomepageActivity.class);
        intent.putExtra("author_guid",
                emojiPackage.getAuthorGUID());
        intent.putExtra("author_icon",
                emojiPackage.getAuthorIcon());
        intent.putExtra("author_name",
                emojiPackage.getAuthorName());
        intent.putExtra("author_description",
                emojiPackage.getAuthorDescription());
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing author homepage in the
        // task, so repeated taps do not stack copies of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // This callback goes through postCallback with a literal event name, unlike the postEvent
        // calls elsewhere.
        JsonObjectWriter writer = new JsonObjectWriter();
        writer.putValue("packageId",
                emojiPackage.getGuid());
        writer.putValue("author",
                emojiPackage.getAuthorName());
        StoreManager.postCallback(
                "clickAuthorOnDetailPage", writer);

    }

    @Override
    public void onFailure(String errorMessage) {
        activity.headerLayout.setVisibility(View.VISIBLE);
        StoreManager
                .clearCacheEntry(loadPackageDetailPageFail
                        .toString());
    }
}
