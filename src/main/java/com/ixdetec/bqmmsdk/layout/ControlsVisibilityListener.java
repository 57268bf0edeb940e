/*
 * Reacts to system UI visibility changes: when the fullscreen flag is cleared, it posts an empty
 * message 0 to the player view's handler after 1500 ms.
 */
package com.ixdetec.bqmmsdk.layout;

import com.valnezo.sdk.widget.player.VideoPlayerView;
import android.view.View;

class ControlsVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final VideoPlayerView videoView;

    ControlsVisibilityListener(VideoPlayerView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        boolean visible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
        if (visible) {
            videoView.uiHandler.sendEmptyMessageDelayed(0, 1500);
        }
    }
}
