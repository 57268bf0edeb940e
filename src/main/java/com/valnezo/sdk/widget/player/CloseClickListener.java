/*
 * Handles a tap on the player's close button by notifying the event listener, if one is set, and
 * then recording the video's duration and current position into the owner's stats object.
 */
package com.valnezo.sdk.widget.player;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final VideoPlayerView owner;

    CloseClickListener(VideoPlayerView vpv) {
        owner = vpv;
    }

    @Override
    public void onClick(View view) {
        if (owner.progressListener != null)
            owner.progressListener.onClose();
        // Both reads and both puts share one guard, so any exception from the player or the stats
        // object is printed and the click still returns normally; onClose has already run by then.
        try {
            owner.stats.put("duration", owner.videoView.getDuration());
            owner.stats.put("play_time", owner.videoView.getCurrentPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
