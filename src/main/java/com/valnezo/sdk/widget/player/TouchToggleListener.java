/*
 * Turns a touch on the video into a play, pause or replay action. On each touch-down it shows the
 * controller, then pauses if the video is playing, starts it again if it has completed, and starts
 * it otherwise. Each branch updates the owner's flags and the play button or replay panel and
 * notifies the playback listener. Afterwards it refreshes the controller's play/pause button.
 */
package com.valnezo.sdk.widget.player;

import android.view.MotionEvent;
import android.view.View;

class TouchToggleListener implements View.OnTouchListener {

    final VideoPlayerView owner;
    final VideoMediaController controller;
    final VideoPlayerView.PlaybackListener listener;

    TouchToggleListener(VideoPlayerView vpv, VideoMediaController ctrl, VideoPlayerView.PlaybackListener l) {
        owner = vpv;
        controller = ctrl;
        listener = l;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Other actions return false so they reach the view's own onTouchEvent; the true returned
        // for a down event consumes it.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN)
            return false;
        controller.show();
        if (owner.videoView.isPlaying()) {
            owner.paused = true;
            owner.videoView.pause();
            listener.onPause();
            owner.playButton.setVisibility(View.VISIBLE);
        } else if (owner.completed) {
            owner.replayPanel.setVisibility(View.GONE);
            owner.videoView.start();
            owner.completed = false;
            listener.onReplay();
        } else {
            owner.paused = false;
            owner.completed = false;
            owner.playButton.setVisibility(View.GONE);
            owner.videoView.start();
            listener.onPlay();
        }
        controller.updatePlayPauseButton();
        return true;
    }
}
