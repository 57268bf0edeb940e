/*
 * Shows a full-screen PopupView in an attached-dialog window over the activity. The view is built
 * from the promotion with its ids, or, when the promotion is null, from the ad slot, overlay data
 * and ad space. The window is added in the constructor and removed in onDestroy. Pause and resume
 * do nothing, so only onDestroy takes the window down.
 */
package com.valnezo.sdk.e.popup;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.WindowManager;

import com.valnezo.api.model.ad.AdSlot;
import com.valnezo.api.model.ad.AdSpaceConfig;
import com.valnezo.api.model.promotion.PopupPromotion;
import com.valnezo.thirdparty.provider.OverlayData;
import com.valnezo.sdk.image3.Page;
import com.valnezo.sdk.e.grid.PopupView;

public class FloatingViewPopup extends Page {

    private final PopupView floatingView;

    public FloatingViewPopup(Activity activity,
                             PopupPromotion promotion,
                             String promotionSource,
                             String promotionId,
                             String rootId,
                             String adId,
                             AdSlot slot,
                             OverlayData data,
                             AdSpaceConfig.AdSpace space) {
        super(activity);

        // A non-null promotion takes priority, and the ad arguments are then ignored; with a null
        // promotion, the promotion ids are ignored instead.
        if (promotion != null) {
            PopupView.PopupData config = new PopupView.PopupData(promotion, promotionSource, promotionId, rootId, adId);
            floatingView = new PopupView(this, config);
        } else {
            PopupView.PopupData config = new PopupView.PopupData(slot, data, space);
            floatingView = new PopupView(this, config);
        }

        WindowManager.LayoutParams params;
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, PixelFormat.TRANSLUCENT);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        activity.getWindowManager().addView(floatingView, params);
    }

    @Override
    public void onDestroy() {
        activity.getWindowManager().removeView(floatingView);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

}
