/*
 * A video view that toggles its attached media controller on each touch-down, showing it if hidden
 * and hiding it if shown, and consumes that event; if there is no controller, or for other
 * actions, touches go to the normal VideoView handling.
 */
package com.valnezo.sdk.widget.player;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.VideoView;

public class TappableVideoView extends VideoView {

    VideoMediaController controller;

    public TappableVideoView(Context context) {
        super(context);
    }

    public void setController(VideoMediaController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Android does not call onTouchEvent for an event that an OnTouchListener has consumed, so
        // this toggle does not run while a listener such as VideoPlayerView's returns true for
        // down events.
        if (event.getAction() == MotionEvent.ACTION_DOWN && controller != null) {
            if (controller.isShowing())
                controller.hide();
            else
                controller.show();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
