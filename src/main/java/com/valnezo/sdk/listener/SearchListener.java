/*
 * Hooks a search screen calls over one session, from its start through typed queries and picked
 * images to its end, plus a check for more results.
 */
package com.valnezo.sdk.listener;

import com.valnezo.api.model.promotion.PromotionImage;
import com.valnezo.sdk.model.credential.Credential;

public interface SearchListener {
    void onSearchStart();

    void onSearchTextChanged(String query);

    void onImageSelected(String keyboardPackageName, Credential credential, PromotionImage image);

    boolean hasMore();

    void onSearchEnd();
}
