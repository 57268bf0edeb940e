/*
 * Shows a CollectionSettingsView as a full-screen, translucent window over the activity as soon as
 * the Page is created, and removes it when the Page is destroyed. The attached flag keeps addView
 * and removeView from running twice.
 */
package com.valnezo.store.keyboard.overlay;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.WindowManager;

import com.valnezo.sdk.image3.Page;
import com.valnezo.store.collection.CollectionSettingsView;

public class WindowOverlay extends Page {
    private boolean attached = false;
    private final CollectionSettingsView overlay;

    public WindowOverlay(Activity activity) {
        super(activity);
        this.overlay = new CollectionSettingsView(this);
        this.show();
    }

    public void show() {
        if (!this.attached) {
            this.attached = true;
            // Flags are 0, and width and height are set to MATCH_PARENT just after, so the window
            // covers the whole screen area of its parent.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                0,
                PixelFormat.TRANSLUCENT);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            this.activity.getWindowManager().addView(this.overlay, params);
        }
    }

    private void hide() {
        if (this.attached) {
            this.attached = false;
            this.getActivity().getWindowManager().removeView(this.overlay);
        }
    }

    /**
     * Pauses and resumes leave the overlay in place; only onDestroy removes it.
     */
    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    protected void onDestroy() {
        hide();
    }
}
