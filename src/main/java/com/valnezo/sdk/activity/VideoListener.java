/*
 * Turns each playback change of the detail video (pause, play, end and replay) into one "uaction"
 * ad event. The promotion ids are read from the ImageDetail at the moment of each event, so a guid
 * changed by an ad click is used from then on.
 */
package com.valnezo.sdk.activity;

import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.widget.player.VideoPlayerView;

class VideoListener implements VideoPlayerView.PlaybackListener {

    final ImageDetail detail;

    VideoListener(ImageDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onPause() {
        DTGifKeyboard.trackAdEvent(
                this.detail.promotionGuid, "uaction",
                "video_click_pause", null, this.detail.promotionRootId
        );
    }

    @Override
    public void onPlay() {
        DTGifKeyboard.trackAdEvent(
                this.detail.promotionGuid, "uaction",
                "video_click_play", null, this.detail.promotionRootId
        );
    }

    @Override
    public void onComplete() {
        DTGifKeyboard.trackAdEvent(
                this.detail.promotionGuid, "uaction",
                "video_end", null, this.detail.promotionRootId
        );
    }

    @Override
    public void onReplay() {
        DTGifKeyboard.trackAdEvent(
                this.detail.promotionGuid, "uaction",
                "video_click_replay", null, this.detail.promotionRootId
        );
    }
}
