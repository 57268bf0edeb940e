/*
 * Starts playback when the centered play button is tapped: it clears both the paused and completed
 * flags and hides the play button and replay panel before notifying the playback listener.
 */
package com.valnezo.sdk.widget.player;

import android.view.View;

class PlayClickListener implements View.OnClickListener {

    final VideoPlayerView owner;

    PlayClickListener(VideoPlayerView vpv) {
        owner = vpv;
    }

    @Override
    public void onClick(View view) {
        owner.videoView.start();
        owner.paused = false;
        owner.completed = false;
        owner.replayPanel.setVisibility(View.GONE);
        owner.playButton.setVisibility(View.GONE);
        if (owner.playbackListener != null)
            owner.playbackListener.onPlay();
    }
}
