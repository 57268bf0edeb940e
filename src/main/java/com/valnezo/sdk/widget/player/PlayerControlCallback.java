package com.valnezo.sdk.widget.player;

class PlayerControlCallback implements PlayerController.Callback {

    final VideoPlayerView owner;

    PlayerControlCallback(VideoPlayerView vpv) {
        owner = vpv;
    }

    @Override
    public boolean isImmersive() {
        return owner.immersive;
    }

    @Override
    public void toggleImmersive() {
        if (owner.immersive)
            owner.progressListener.onEnterImmersive(owner.videoView.getCurrentPosition());
        else
            owner.progressListener.onExitImmersive(owner.videoView.getCurrentPosition());
    }
}
