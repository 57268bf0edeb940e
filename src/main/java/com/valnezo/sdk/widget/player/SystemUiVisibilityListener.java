/*
 * While the player is immersive, watches system UI visibility; when the status bar reappears, it
 * posts message 0 to the player's handler 1.5 seconds later, and the handler re-applies the
 * immersive flags only if the player is still immersive.
 */
package com.valnezo.sdk.widget.player;

import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    final VideoPlayerView owner;

    SystemUiVisibilityListener(VideoPlayerView vpv) {
        owner = vpv;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // System bars came back: hide them again shortly.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            owner.uiHandler.sendEmptyMessageDelayed(0, 1500);
        }
    }
}
