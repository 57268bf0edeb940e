/*
 * After a successful load, hands the package list to the homepage's category view and then has the
 * activity fetch author packages. Failures are ignored.
 */
package com.valnezo.store.activity;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;

import java.util.List;

class PackagesLoadCallback implements EmojiPackage.FindManyCallback {

    final DTStoreAuthorHomepageActivity activity;

    PackagesLoadCallback(DTStoreAuthorHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<EmojiPackage> list) {
        activity.category.setEmojiPackages(list);
        activity.fetchAuthorPackages(activity);
    }

    @Override
    public void onFailure(String s) {

    }
}
