/*
 * On click, asks the controller to toggle full screen, then shows the controls and restarts their
 * three-second auto-hide timer.
 */
package com.ixdetec.bqmmsdk.video.controller;

import android.view.View;

class FullScreenClickListener implements View.OnClickListener {
    final VideoMediaController controller;

    FullScreenClickListener(VideoMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.doToggleFullScreen();
        controller.showWithTimeout(3000);
    }
}
