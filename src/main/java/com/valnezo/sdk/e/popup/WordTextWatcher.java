/*
 * Turns each text change in the state's input box into a search on its loader, once the promotion
 * config has loaded; the other two callbacks do nothing.
 */
package com.valnezo.sdk.e.popup;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.valnezo.sdk2.PromotionApi;

class WordTextWatcher implements TextWatcher {
    final AssociationPopup.AssociationState state;

    WordTextWatcher(AssociationPopup.AssociationState state) {
        this.state = state;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (PromotionApi.getConfig() == null) {
            return;
        }

        // The whole current text is the keyword, not just the part that changed.
        String keyword = s.toString();
        // an empty text only triggers a search when characters were removed
        if (TextUtils.isEmpty(s) && before <= 0) {
            return;
        }

        state.dataSource.search(keyword, false);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
