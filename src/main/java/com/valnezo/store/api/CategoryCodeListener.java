/*
 * Turns the raw string reply of a category-code request into a result for the caller. A parse
 * failure, a server error code and a transport failure each take their own route to the callback.
 */
package com.valnezo.store.api;

import com.valnezo.store.api.error.ApiErrors;
import com.valnezo.store.data.emoji.EmojiCategory;
import com.valnezo.store.net.Callback;
import com.valnezo.store.net.ResultCallback;
import com.valnezo.store.net.StoreResult;

final class CategoryCodeListener implements Callback<String> {

    final ResultCallback callback;

    CategoryCodeListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(String result) {
        StoreResult cat = StoreResult.parse(result, new StoreResult.ListParser<>(EmojiCategory.ARRAY_FACTORY));
        // A null result means the body could not be parsed at all, which is reported under the
        // "CDC" tag instead of with a server code.
        if (cat != null) {
            // Only an error code of 0 counts as success; the data is passed along with its
            // expiresIn value.
            if (cat.errorCode == 0) {
                callback.onResult(cat.data, cat.expiresIn);
            } else {
                callback.onFailure(cat.errorCode, cat.message);
            }
        } else {
            ApiErrors.reportNotParsable("CDC", callback);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        callback.onFailure(errorCode, errorMessage);
    }
}
