/*
 * Once the media player is prepared, it seeks to the stored position and starts playback if the
 * player is not already playing.
 */
package com.ixdetec.bqmmsdk.layout;

import com.valnezo.sdk.widget.player.VideoPlayerView;
import android.media.MediaPlayer;

class SeekOnPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayerView videoView;
    final int seekPosition;

    SeekOnPreparedListener(VideoPlayerView videoView, int seekPosition) {
        this.videoView = videoView;
        this.seekPosition = seekPosition;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // seekPosition is taken as milliseconds, the unit MediaPlayer.seekTo uses.
        mp.seekTo(seekPosition);
        boolean playing = mp.isPlaying();
        if (!playing) mp.start();
    }
}
