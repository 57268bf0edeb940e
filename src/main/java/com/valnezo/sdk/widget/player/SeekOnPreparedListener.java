/*
 * Once prepared, jumps to the requested position and starts playback unless it is already running,
 * then unregisters itself so only the first prepare after setVideoSource seeks.
 */
package com.valnezo.sdk.widget.player;

import android.media.MediaPlayer;

class SeekOnPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoPlayerView owner;
    final int seekPosition;

    SeekOnPreparedListener(VideoPlayerView vpv, int position) {
        owner = vpv;
        seekPosition = position;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.seekTo(seekPosition);
        if (!mp.isPlaying())
            mp.start();
        owner.videoView.setOnPreparedListener(null);
    }
}
