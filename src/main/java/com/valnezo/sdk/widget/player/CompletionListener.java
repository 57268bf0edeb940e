/*
 * When playback reaches the end, marks the owner as completed, notifies the playback listener, and
 * swaps the centered play button for the replay panel.
 */
package com.valnezo.sdk.widget.player;

import android.media.MediaPlayer;
import android.view.View;

class CompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoPlayerView owner;
    final VideoPlayerView.PlaybackListener listener;

    CompletionListener(VideoPlayerView vpv, VideoPlayerView.PlaybackListener l) {
        owner = vpv;
        listener = l;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // This is set before the callback, so a listener that calls isCompleted sees true;
        // TouchToggleListener later reads this flag to choose replay over play.
        owner.completed = true;
        if (listener != null)
            listener.onComplete();
        owner.playButton.setVisibility(View.GONE);
        owner.replayPanel.setVisibility(View.VISIBLE);
    }
}
