/*
 * Reacts to the video player's fullscreen, close and detail events on behalf of ImageDetail.
 * Videos wider than tall go fullscreen by rotating the activity, with the mode and the position
 * written into the intent so the recreated screen can restore them; other videos toggle immersive
 * mode in place. Entering and leaving both log the same fullscreen-click event. A detail click
 * opens the promotion and stores the returned guid on the activity.
 */
package com.valnezo.sdk.activity;

import android.content.pm.ActivityInfo;

import com.valnezo.api.model.promotion.Promotion;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.open.LinkOpener;
import com.valnezo.sdk.widget.player.VideoPlayerView;

class VideoFullscreenListener implements VideoPlayerView.PlayerEventListener {

    final ImageDetail detail;
    final VideoPlayerView videoWidget;
    final int videoWidth;
    final int videoHeight;
    final boolean startFullscreen;
    final Promotion promotionOpen;

    VideoFullscreenListener(ImageDetail detail, VideoPlayerView videoWidget, int videoWidth, int videoHeight,
                            boolean startFullscreen, Promotion promotionOpen) {
        this.detail = detail;
        this.videoWidget = videoWidget;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.startFullscreen = startFullscreen;
        this.promotionOpen = promotionOpen;
    }

    @Override
    public void onClose() {
        this.videoWidget.pausePlayback();
        this.detail.finish();
    }

    @Override
    public void onEnterImmersive(int progress) {
        // A wider-than-tall video, for example 1280 by 720, rotates to landscape; 720 by 1280,
        // equal sizes or the -1 defaults stay in place.
        if (this.videoWidth > this.videoHeight) {
            this.detail.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.detail.getIntent().putExtra("is_entering_video_fullscreen", true);
            this.detail.getIntent().putExtra("saved_video_progress", progress);
        } else {
            this.videoWidget.enterImmersive();
        }

        DTGifKeyboard.trackAdEvent(
                this.detail.promotionGuid, "uaction",
                "video_click_fullscreen", null, this.detail.promotionRootId
        );

    }

    @Override
    public void onExitImmersive(int progress) {
        // startFullscreen is true only for a screen created through the landscape path, so only
        // that screen rotates back to portrait; all others just leave immersive mode.
        if (this.startFullscreen) {
            this.detail.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.detail.getIntent().putExtra("is_entering_video_fullscreen", false);
            this.detail.getIntent().putExtra("saved_video_progress", progress);
        } else {
            this.videoWidget.exitImmersive();
        }

        DTGifKeyboard.trackAdEvent(
                this.detail.promotionGuid, "uaction",
                "video_click_fullscreen", null, this.detail.promotionRootId
        );
    }

    @Override
    public void onDetailClick() {
        // Without a promotion nothing happens; otherwise the guid returned by openAd replaces the
        // activity's, so later events carry it.
        if (this.promotionOpen != null) {
            this.detail.promotionGuid = LinkOpener.openAd(
                    this.detail, this.promotionOpen, this.detail.promotionGuid,
                    "video_adclick", null, this.detail.promotionRootId
            );
        }
    }
}
