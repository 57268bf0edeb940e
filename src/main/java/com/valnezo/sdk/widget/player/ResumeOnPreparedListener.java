/*
 * Restores saved playback state once the video is prepared. An unfinished video seeks to the saved
 * position and then either starts or waits behind the play button. A finished video rewinds to
 * zero and shows the replay panel. The listener then copies the saved flags onto the player and
 * unregisters itself.
 */
package com.valnezo.sdk.widget.player;

import android.media.MediaPlayer;
import android.view.View;

class ResumeOnPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoPlayerView owner;
    final int position;
    final boolean completed;
    final boolean paused;

    /**
     * The arguments come in the order completed, position, paused; restorePlayback takes position
     * first, so keep the two in step when editing.
     */
    ResumeOnPreparedListener(VideoPlayerView vpv, boolean comp, int pos, boolean pause) {
        owner = vpv;
        completed = comp;
        position = pos;
        paused = pause;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (!completed) {
            owner.replayPanel.setVisibility(View.GONE);
            mp.seekTo(position);
            if (paused) {
                owner.playButton.setVisibility(View.VISIBLE);
            } else {
                mp.start();
                owner.playButton.setVisibility(View.GONE);
            }
        } else {
            mp.seekTo(0);
            owner.playButton.setVisibility(View.GONE);
            owner.replayPanel.setVisibility(View.VISIBLE);
        }
        owner.paused = paused;
        owner.completed = completed;
        // Clearing the listener makes this a one-shot restore, so a later prepare does not seek
        // back again.
        owner.videoView.setOnPreparedListener(null);
    }
}
