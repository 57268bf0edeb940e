/*
 * On click, toggles playback through the controller, then shows the controls and restarts their
 * three-second auto-hide timer.
 */
package com.ixdetec.bqmmsdk.video.controller;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final VideoMediaController controller;

    PlayPauseClickListener(VideoMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.doPauseResume();
        controller.showWithTimeout(3000);
    }
}
