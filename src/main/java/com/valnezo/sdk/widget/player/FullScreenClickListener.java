/*
 * Click handler for the full-screen button: it toggles full-screen through the controller, then
 * keeps the controls visible for three seconds.
 */
package com.valnezo.sdk.widget.player;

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
