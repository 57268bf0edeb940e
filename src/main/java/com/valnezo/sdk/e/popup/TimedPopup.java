/*
 * Opens another app through the promotion's Android schema as soon as it is constructed, then
 * posts DismissTask to remove itself as an activity listener after 1.5 seconds. Its lifecycle
 * callbacks do nothing.
 */
package com.valnezo.sdk.e.popup;

import android.app.Activity;

import com.valnezo.api.model.promotion.AppPromotion;
import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk.open.AppOpener;
import com.valnezo.sdk.image3.Page;

public class TimedPopup extends Page {

    public TimedPopup(Activity activity, String fromId, String fromOpenId, AppPromotion promotion) {
        super(activity);

        AppOpener.openApp(activity, promotion.schemaAndroid, fromId, fromOpenId);
        // The delay is posted on the main handler.
        TaskScheduler.mainHandler.postDelayed(new DismissTask(this), 1500L);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

}
