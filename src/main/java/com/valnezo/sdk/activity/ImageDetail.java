/*
 * Full-screen detail screen for one promotion item, either a GIF or a video, chosen from the
 * launching intent's extras. A non-empty gif_url wins: the GIF is shown in a SearchPageLayout at
 * an enlarged size with a clickable back button. Otherwise, a non-empty video_url builds a
 * VideoPlayerView whose playback and fullscreen events go to VideoListener and
 * VideoFullscreenListener, which log ad events with this activity's promotion ids. For video,
 * onPause saves the playback state and onResume restores it; a finishing video screen logs a close
 * event and unregisters its VideoDetailPopup.
 */
package com.valnezo.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.valnezo.api.model.promotion.Promotion;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.open.ActivityInitializer;
import com.valnezo.sdk.open.LinkOpener;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.e.popup.VideoDetailPopup;
import com.valnezo.sdk.widget.player.SearchPageLayout;
import com.valnezo.sdk.widget.player.VideoPlayerView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ImageDetail extends Activity {

    public enum MediaType { GIF, VIDEO }

    private SearchPageLayout detailView;
    private MediaType mediaType;
    private VideoPlayerView videoView;

    /**
     * Playback state captured in onPause while a video screen is only paused, not finishing, and
     * replayed in onResume; these stay zero or false on GIF screens.
     */
    private int savedProgress;
    private boolean savedCompleted;
    private boolean savedPaused;
    /**
     * Read by the listener classes for every ad event; VideoFullscreenListener may replace
     * promotionGuid with the value returned when an ad is opened.
     */
    String promotionGuid;
    String promotionRootId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityInitializer.initialize(this);
        String gifUrl = getIntent().getStringExtra("gif_url");
        String gifId = getIntent().getStringExtra("gif_id");
        String videoUrl = getIntent().getStringExtra("video_url");
        promotionGuid = getIntent().getStringExtra("promotion_guid");
        promotionRootId = getIntent().getStringExtra("promotion_root_id");

        // If both urls are empty, mediaType stays null: the detail layout is still shown with its
        // back button, but nothing is loaded into it.
        if (!TextUtils.isEmpty(gifUrl)) {
            mediaType = MediaType.GIF;
            HashMap<String,Object> params = new HashMap<>(1);
            params.put("gif_id", gifId);
            DTGifKeyboard.trackCount("gifDetail", params);
        }
        else if (!TextUtils.isEmpty(videoUrl)) {
            mediaType = MediaType.VIDEO;
            // Width and height default to -1 when absent; VideoFullscreenListener compares them to
            // choose between rotating the screen and in-place immersive mode.
            int videoWidth = this.getIntent().getIntExtra("video_width", -1);
            int videoHeight = this.getIntent().getIntExtra("video_height", -1);
            String videoTitle = this.getIntent().getStringExtra("video_title");
            // VideoFullscreenListener writes these two extras back into the intent before an
            // orientation change, so a recreated activity resumes in the same mode at the same
            // position.
            boolean isEnteringFullScreenMode = this.getIntent().getBooleanExtra("is_entering_video_fullscreen", false);
            int videoProgress = this.getIntent().getIntExtra("saved_video_progress", 0);
            this.videoView = new VideoPlayerView(this, new VideoListener(this));
            setContentView(this.videoView);
            this.setupVideo(
                    this.videoView,
                    videoUrl,
                    videoTitle,
                    videoWidth,
                    videoHeight,
                    videoProgress,
                    isEnteringFullScreenMode,
                    (Promotion) this.getIntent().getSerializableExtra("promotion_open")
            );
            // The video path returns here, so the layout setup below runs only for a GIF or for
            // empty extras.
            return;
        }

        this.detailView = new SearchPageLayout(this, promotionGuid, promotionRootId);
        this.setContentView(this.detailView);
        if (this.mediaType != MediaType.VIDEO) {
            LinearLayout header = this.detailView.header.backButton;
            header.setClickable(true);
            header.setOnClickListener(new DetailClickListener(this));
            if (this.mediaType == MediaType.GIF) {
                this.loadGif(gifUrl);
            }
        }

    }

    @Override
    public void finish() {
        // Only video screens log a close when finishing; GIF screens log nothing here.
        if (this.mediaType == MediaType.VIDEO) {
            DTGifKeyboard.trackAdEvent(
                    this.promotionGuid, "close", "video",
                    null, this.promotionRootId
            );
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved values can be non-zero only after a video onPause without finishing, so GIF
        // screens, whose videoView is null, never reach the restore call.
        if (this.savedProgress > 0 || this.savedCompleted) {
            this.videoView.restorePlayback(this.savedProgress, this.savedCompleted, this.savedPaused);
        }
    }

    @Override
    protected void onPause() {
        if (this.mediaType == MediaType.VIDEO) {
            // When finishing, the popup listener is dropped and a layer key of 0 means none was
            // registered; otherwise the position, completion and paused flags are kept for
            // onResume.
            if (this.isFinishing()) {
                long layerKey = this.getIntent().getLongExtra("video_layer_key", 0L);
                if (layerKey != 0) {
                    WeakReference<VideoDetailPopup> ref = VideoDetailPopup.layerRegistry.get(layerKey);
                    if (ref != null) {
                        VideoDetailPopup vdp = ref.get();
                        if (vdp != null) {
                            DTGifKeyboard.removeActivityListener(vdp);
                        }
                    }
                }
            } else {
                this.savedProgress = this.videoView.getPosition();
                this.savedCompleted = this.videoView.isCompleted();
                this.savedPaused = this.videoView.isPaused();
            }
        }
        super.onPause();
    }

    private void setupVideo(VideoPlayerView videoView, String videoUrl, String videoTitle, int videoWidth,
                            int videoHeight, int videoProgress, boolean isEnteringFullScreenMode,
                            Promotion promotionOpen) {
        videoView.setVideoInfo(videoTitle, videoWidth, videoHeight);
        // Immersive mode is entered before the source is set, so a screen recreated in landscape
        // starts fullscreen at the saved progress.
        if (isEnteringFullScreenMode) {
            videoView.enterImmersive();
        }
        videoView.setVideoSource(videoUrl, videoProgress);
        // The detail control is hidden unless LinkOpener accepts the promotion as a valid ad; a
        // missing promotion extra is passed in as null.
        if (!LinkOpener.isValidAd(promotionOpen)) {
            videoView.hideDetail();
        }
        videoView.setProgressListener(
                new VideoFullscreenListener(
                        this, videoView, videoWidth, videoHeight, isEnteringFullScreenMode, promotionOpen)
        );
        videoView.requestLayout();
    }

    private void loadGif(String gifUrl) {
        // Each side is the intent's size times 2.5, but never below 120 dp. At density 3 the floor
        // is 360 px, so a width of 40 gives 100 and is raised to 360, while 200 gives 500 and is
        // kept; a missing size of 0 yields the floor.
        final int minDisplaySize = DisplayUtils2.dpToPx(this, 120.0F);
        int restoredWidth = this.getIntent().getIntExtra("gif_width", 0);
        int displayWidth = Math.max((int) (restoredWidth * 2.5f), minDisplaySize);
        int restoredHeight = this.getIntent().getIntExtra("gif_height", 0);
        int displayHeight = Math.max((int) (restoredHeight * 2.5f), minDisplaySize);
        this.detailView.resultView.load(gifUrl, displayWidth, displayHeight, null);
    }
}
