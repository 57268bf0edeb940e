/*
 * Click handler for the play/pause button: it toggles playback through the controller, then keeps
 * the controls visible for three seconds.
 */
package com.valnezo.sdk.widget.player;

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
