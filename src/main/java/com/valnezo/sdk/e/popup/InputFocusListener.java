/*
 * Reacts to show and hide events from one state's input box. A show event with an empty box may
 * request trending results and open the input-box-focus promotion, depending on the promotion
 * config. A hide event closes the popup. Both events are ignored while the state is paused or
 * within 900 ms of its last resume.
 */
package com.valnezo.sdk.e.popup;

import android.text.TextUtils;

import com.valnezo.api.model.promotion.Entrance;
import com.valnezo.api.model.promotion.PromotionConfig;
import com.valnezo.digest.promotion.PromotionInfo;
import com.valnezo.sdk2.PromotionApi;
import com.valnezo.sdk.open.LinkOpener;
import com.valnezo.sdk.callback.StateCallback;

class InputFocusListener implements StateCallback {
    final AssociationPopup.AssociationState state;

    InputFocusListener(AssociationPopup.AssociationState state) {
        this.state = state;
    }

    @Override
    public void onShow() {

        if (!state.enabled) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now - state.lastFocusTime <= 900) {
            return;
        }

        // This is set before the empty-text check, so resume reopens the keyboard even when the
        // box already has text.
        state.showKeyboard = true;

        // 添加文字以后不显示
        if (!TextUtils.isEmpty(state.inputBox.getText())) {
            return;
        }

        PromotionConfig config = PromotionApi.getConfig();
        if (config == null) {
            return;
        }

        // The two switches act independently, so a single show event can request data, open the
        // promotion, do both or do neither.
        if (config.associationSwitch) {
            state.requestData();
        }

        if (config.inputboxFocusSwitch) {
            Entrance entrance = config.findEntrance("inputBoxFocus");
            if (entrance != null) {
                PromotionInfo info = entrance.getPromotion(state.activity);
                if (info != null && info.open != null) {
                    LinkOpener.openAd(state.activity,
                            info.open,
                            info.guid,
                            "input",
                            null, null);
                    // The entrance is recorded as shown only after its link is opened, and only
                    // when the promotion has an open action.
                    entrance.recordShown(state.activity);
                }
            }
        }
    }

    @Override
    public void onHide() {

        if (!state.enabled) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now - state.lastFocusTime <= 900) {
            return;
        }

        state.showKeyboard = false;
        state.dismissPopup();
    }
}
