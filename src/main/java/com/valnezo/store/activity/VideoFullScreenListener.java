/*
 * Handles player interface events on the emoji detail page: close, entering and leaving immersive
 * mode, and the detail button. Entering with a landscape video rotates the activity and stores the
 * fullscreen flag and playback position in its intent, while other videos switch the player in
 * place. Leaving chooses between the same two paths based on the fullscreen flag. Each immersive
 * change, and each detail click with a url, posts an analytics event.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.valnezo.sdk.activity.DTWebViewActivity;
import com.valnezo.store.StoreManager;
import com.valnezo.sdk.widget.player.VideoPlayerView;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class VideoFullScreenListener implements VideoPlayerView.PlayerEventListener {
    final DTStoreEmojiDetailActivity activity;
    final VideoPlayerView player;
    final int width;
    final int height;
    final String url;
    final boolean fullscreen;
    final String detailUrl;

    VideoFullScreenListener(DTStoreEmojiDetailActivity activity,
                            VideoPlayerView player, int width, int height, String url,
                            boolean fullscreen, String detailUrl) {
        this.activity = activity;
        this.player = player;
        this.width = width;
        this.height = height;
        this.url = url;
        this.fullscreen = fullscreen;
        this.detailUrl = detailUrl;
    }

    @Override
    public void onClose() {
        // Playback is paused before the activity finishes.
        player.pausePlayback();
        activity.finish();
    }

    @Override
    public void onEnterImmersive(int progressSeconds) {
        // Only a strictly wider video rotates. For example, 1280x720 takes the orientation path,
        // while 720x1280 or 720x720 call player.enterImmersive.
        if (width > height) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // These values are written into the activity's own intent, so they can be read back if
            // the orientation change recreates the activity.
            activity.getIntent().putExtra("is_entering_video_fullscreen", true);
            activity.getIntent().putExtra("saved_video_progress", progressSeconds);
        } else {
            player.enterImmersive();
        }
        BQMMEventParam eventParam = new BQMMEventParam();
        eventParam.setSessionId(activity.sessionId);
        eventParam.setEmojiCode(activity.emojiCode);
        eventParam.setUrl(url);
        // Entering always reports 1 and leaving reports 0, whichever path ran.
        eventParam.setFullscreen(1);
        StoreManager.postEvent("videoFullScreenTrigger",
                eventParam);
    }

    @Override
    public void onExitImmersive(int progressSeconds) {
        // The exit path depends on the fullscreen flag given at construction, not on the video's
        // width and height.
        if (fullscreen) {
            activity
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getIntent().putExtra("is_entering_video_fullscreen", false);
            // The saved progress lets playback continue from the same second after returning to
            // portrait.
            activity.getIntent().putExtra("saved_video_progress", progressSeconds);
        } else {
            player.exitImmersive();
        }
        BQMMEventParam eventParam = new BQMMEventParam();
        eventParam.setSessionId(activity.sessionId);
        eventParam.setEmojiCode(activity.emojiCode);
        eventParam.setUrl(url);
        eventParam.setFullscreen(0);
        StoreManager.postEvent("videoFullScreenTrigger",
                eventParam);
    }

    @Override
    public void onDetailClick() {
        // A null or empty detailUrl makes the detail button do nothing, with no page opened and no
        // event posted.
        if (!TextUtils.isEmpty(detailUrl)) {
            Intent videoDeatil = new Intent(activity,
                    DTWebViewActivity.class);
            videoDeatil.putExtra("url", detailUrl);
            activity.startActivity(videoDeatil);
            BQMMEventParam eventParam = new BQMMEventParam();
            eventParam.setSessionId(activity.sessionId);
            eventParam.setEmojiCode(activity.emojiCode);
            eventParam.setUrl(url);
            // The event carries both the video url and the detail page url.
            eventParam.setVideoDetailUrl(detailUrl);
            StoreManager.postEvent("videoAdButtonClicked",
                    eventParam);
        }
    }
}
