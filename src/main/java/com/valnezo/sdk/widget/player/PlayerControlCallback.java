/*
 * Connects the media controller's full-screen button to the player; the state it reports is the
 * owner's immersive flag, and a toggle only asks the event listener to enter or exit, passing the
 * current position in milliseconds.
 */
package com.valnezo.sdk.widget.player;

class PlayerControlCallback implements VideoMediaController.FullScreenController {

    final VideoPlayerView owner;

    PlayerControlCallback(VideoPlayerView vpv) {
        owner = vpv;
    }

    @Override
    public boolean isFullScreen() {
        return owner.immersive;
    }

    @Override
    public void toggleFullScreen() {
        // The flag is not flipped here; it changes only when enterImmersive or exitImmersive runs
        // on the player.
        if (owner.immersive)
            owner.progressListener.onExitImmersive(owner.videoView.getCurrentPosition());
        else
            owner.progressListener.onEnterImmersive(owner.videoView.getCurrentPosition());
    }
}
