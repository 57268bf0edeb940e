/*
 * A custom ViewGroup that shows a video at its reference aspect ratio, with a close button, title,
 * centered play button, replay panel and detail bar drawn over it, plus an empty frame that
 * anchors the media controller. The package's listener classes read and write the player's
 * package-private paused, completed and immersive flags and the visibility of the play button and
 * replay panel. setVideoSource loads a URI and installs a one-shot prepared listener that seeks
 * and starts; restorePlayback swaps in a listener that restores paused or completed state.
 * Immersive mode hides the title and close button, and the handler re-hides system bars when they
 * return.
 */
package com.valnezo.sdk.widget.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.sdk.image2.DrawableIds;
import com.valnezo.sdk.image3.DisplayUtils2;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class VideoPlayerView extends ViewGroup {

    /**
     * Playback events raised by the touch, play-button and completion handlers; the same object is
     * also handed to the media controller.
     */
    public interface PlaybackListener {

        void onPlay();
        void onPause();
        void onReplay();
        void onComplete();
    }

    /**
     * Events forwarded to the embedding code: detail taps, close, and requests to enter or leave
     * immersive mode with the current position.
     */
    public interface PlayerEventListener {

        void onDetailClick();
        void onEnterImmersive(int position);
        void onExitImmersive(int position);
        void onClose();
    }

    /**
     * Runs on the main looper and holds the player only weakly, so a delayed message still in the
     * queue does not keep a discarded player alive.
     */
    public static class HideUiHandler extends Handler {

        private WeakReference<VideoPlayerView> owner;

        HideUiHandler(VideoPlayerView playerView) {
            super(Looper.getMainLooper());
            owner = new WeakReference<VideoPlayerView>(playerView);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayerView playerView = owner.get();
            if (playerView == null)
                return;
            switch (msg.what) {
                case 0:
                    if (playerView.immersive)
                        playerView.enterImmersive();
                    break;
            }
        }
    }

    /**
     * An empty frame sized to the video, or to the whole view when the video is taller than the
     * view; it serves as the controller's anchor.
     */
    private final FrameLayout container;
    final TappableVideoView videoView;
    final ImageView playButton;
    final LinearLayout replayPanel;
    private final ImageView closeButton;
    private final TextView titleText;
    private final RoundedBorderLayout detailBar;
    private final TextView detailText;

    /**
     * The reference size is used only for its aspect ratio; the defaults 1280 by 720 apply until
     * setVideoInfo is called.
     */
    private int refWidth = 1280;
    private int refHeight = 720;
    /**
     * These are computed in onMeasure and reused in onLayout, so layout depends on measure having
     * run first.
     */
    private int videoWidth;
    private int videoHeight;
    PlaybackListener playbackListener;

    /**
     * Set when a touch pauses the video and cleared by the play paths; isPaused exposes it so
     * callers can save state.
     */
    boolean paused;

    boolean completed;
    boolean immersive = false;

    PlayerEventListener progressListener;
    /**
     * Created in a field initializer, so it exists before the constructor body runs.
     */
    public HideUiHandler uiHandler = new HideUiHandler(this);

    /**
     * The close handler writes duration and play_time into this object.
     */
    JSONObject stats;

    public VideoPlayerView(Context context, PlaybackListener notifier) {
        super(context);

        playbackListener = notifier;

        setBackgroundColor(Color.BLACK);

        container = new FrameLayout(context);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The video is added first, so every child added later is drawn over it.
        videoView = new TappableVideoView(context);
        videoView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(videoView);

        VideoMediaController controller = new VideoMediaController(context, DrawableIds.getInstance().videoProgressId, notifier);
        controller.setAnchorView(container);
        controller.setMediaPlayer(videoView, new PlayerControlCallback(this));
        controller.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        controller.showWithTimeout(500);
        videoView.setController(controller);
        // Because this listener consumes down events, TappableVideoView's own controller toggle in
        // onTouchEvent does not run for them.
        videoView.setOnTouchListener(new TouchToggleListener(this, controller, notifier));
        videoView.setOnCompletionListener(new CompletionListener(this, notifier));

        addView(container);

        // Each icon load can throw IOException; the error is printed and the view is still added
        // without an image.
        closeButton = new ImageView(context);
        try {
            closeButton.setImageDrawable(new AssetDrawable(getContext().getResources(), "dt_video_close.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        closeButton.setOnClickListener(new CloseClickListener(this));
        addView(closeButton);

        playButton = new ImageView(context);
        try {
            playButton.setImageDrawable(new AssetDrawable(getContext().getResources(), "dt_video_play2.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        playButton.setOnClickListener(new PlayClickListener(this));
        addView(playButton);
        // The play button and replay panel start hidden; the listeners show them on pause or
        // completion.
        playButton.setVisibility(GONE);

        replayPanel = new LinearLayout(context);
        replayPanel.setOrientation(LinearLayout.VERTICAL);
        ImageView replayIcon = new ImageView(context);
        try {
            replayIcon.setImageDrawable(new AssetDrawable(getContext().getResources(), "dt_video_replay.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        replayPanel.addView(replayIcon, new LinearLayout.LayoutParams(DisplayUtils2.dpToPx(context, 64),
                DisplayUtils2.dpToPx(context, 64)));
        TextView replayText = new TextView(context);
        replayText.setTextSize(14);
        replayText.setText("重新播放");
        replayText.setGravity(Gravity.CENTER);
        replayText.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams replayTextParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        replayTextParam.gravity = Gravity.CENTER_HORIZONTAL;
        replayTextParam.topMargin = DisplayUtils2.dpToPx(context, 4);
        replayPanel.addView(replayText, replayTextParam);
        addView(replayPanel);
        replayPanel.setVisibility(GONE);

        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils2.scaledDpToPxFloat(getContext(), 16));
        addView(titleText);

        detailBar = new RoundedBorderLayout(context);
        // Fill and stroke use the same color value, so the 4 dp border blends into the fill.
        detailBar.setFill(0xfffd9e00, true);
        detailBar.setStrokeWidthDp(4);
        detailBar.setStrokeColor(0xfffd9e00, true);
        detailText = new TextView(context);
        detailText.setText("查看详情 ›");
        detailText.setTextColor(Color.WHITE);
        detailText.setGravity(Gravity.CENTER);
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        detailText.setSingleLine();
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        param2.addRule(RelativeLayout.CENTER_IN_PARENT);
        detailBar.addView(detailText, param2);
        addView(detailBar);
        detailBar.setOnClickListener(new DetailClickListener(this));
    }

    /**
     * Only negative sizes fall back to 1280 and 720; any other value, including zero, is used as
     * given. The new ratio takes effect at the next measure pass.
     */
    public void setVideoInfo(String title, int width, int height) {
        refWidth = width < 0 ? 1280 : width;
        refHeight = height < 0 ? 720 : height;
        titleText.setText(title);
    }

    /**
     * The position is in milliseconds, read straight from the video view.
     */
    public int getPosition() {
        return videoView.getCurrentPosition();
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int titleSize = DisplayUtils2.dpToPx(getContext(), 24);
        int spacing = DisplayUtils2.dpToPx(getContext(), 8);
        int titleMargin = DisplayUtils2.dpToPx(getContext(), 15);
        int playSize = DisplayUtils2.dpToPx(getContext(), 90);
        int detailWidth = DisplayUtils2.dpToPx(getContext(), 130);
        int detailHeight = DisplayUtils2.dpToPx(getContext(), 26);
        int replayWidth = DisplayUtils2.dpToPx(getContext(), 64);
        int replayHeight = DisplayUtils2.dpToPx(getContext(), 88);

        int titleWidth, titleHeight;
        int titleSpec;

        int myHeight = getMeasuredHeight();
        int myWidth = getMeasuredWidth();

        // Tall videos (over 1.5:1) fill the height and may overflow the width; others fill the width.
        float ratio = (float) refHeight / refWidth;
        boolean matchHeight = false;
        // For example, a 720 by 1280 reference gives a ratio of about 1.78; in a 1080 by 2160 view
        // the view's ratio is 2.0, so the video fills the height at 2160 and its width is
        // round(2160 / 1.78) = 1215, wider than the view. A tall ratio at or above the view's own
        // takes the width branch instead.
        if (refHeight > refWidth && ratio > 1.5 && ratio < (float) myHeight / myWidth)
            matchHeight = true;

        if (matchHeight) {
            videoHeight = myHeight;
            videoWidth = Math.round(myHeight / ratio);
        } else {
            videoWidth = myWidth;
            // The default 1280 by 720 in a 1080 by 1920 view gives a ratio of 0.5625, a video
            // width of 1080 and a video height of round(607.5) = 608.
            videoHeight = Math.round(ratio * myWidth);
        }

        measureChild(videoView, MeasureSpec.makeMeasureSpec(videoWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(videoHeight, MeasureSpec.EXACTLY));
        // When the video is taller than the view, the container is clamped to the view's size;
        // otherwise it takes the video's size.
        if (videoHeight > myHeight) {
            measureChild(container, MeasureSpec.makeMeasureSpec(myWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(myHeight, MeasureSpec.EXACTLY));
        } else {
            measureChild(container, MeasureSpec.makeMeasureSpec(videoWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(videoHeight, MeasureSpec.EXACTLY));
        }

        // The title's width leaves room for the left margin, the 24 dp close button and two 8 dp
        // gaps.
        titleWidth = myWidth - titleMargin - titleSize - spacing - spacing;
        titleHeight = titleSize;
        titleSpec = MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY);
        measureChild(titleText, titleSpec, MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));

        measureChild(playButton, MeasureSpec.makeMeasureSpec(playSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(playSize, MeasureSpec.EXACTLY));

        measureChild(detailBar, MeasureSpec.makeMeasureSpec(detailWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(detailHeight, MeasureSpec.EXACTLY));

        measureChild(replayPanel, MeasureSpec.makeMeasureSpec(replayWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(replayHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int titleSize = DisplayUtils2.dpToPx(getContext(), 24);
        int spacing = DisplayUtils2.dpToPx(getContext(), 8);
        int titleMargin = DisplayUtils2.dpToPx(getContext(), 15);
        int playSize = DisplayUtils2.dpToPx(getContext(), 90);
        int detailWidth = DisplayUtils2.dpToPx(getContext(), 130);
        int detailHeight = DisplayUtils2.dpToPx(getContext(), 26);
        int areaSize = DisplayUtils2.dpToPx(getContext(), 64);
        int txtAreaHeight = DisplayUtils2.dpToPx(getContext(), 88);

        int left, top, right, bottom;

        int myRight = r - l;
        int myBottom = b - t;

        // The centering offsets go negative when the video overflows; for example, 1215 wide in a
        // 1080 view gives round(-67.5) = -67, so both sides are cropped about equally. A video 608
        // tall in a 1920 view gives a top offset of 656.
        int _vt = Math.round((myBottom - videoHeight) / 2f);
        int _vl = Math.round((myRight - videoWidth) / 2f);
        videoView.layout(_vl, _vt, _vl + videoWidth, _vt + videoHeight);
        // The container spans the whole view when the video is taller, and otherwise the full
        // width at the video's vertical band.
        if (videoHeight > myBottom) {
            container.layout(0, 0, myRight, myBottom);
        } else {
            container.layout(0, _vt, myRight, _vt + videoHeight);
        }

        // The close button sits at the top right, 8 dp below the video's top; the top is clamped
        // to at least 8 dp so an overflowing video cannot push it off screen.
        left = myRight - titleSize - spacing;
        top = _vt + spacing;
        if (top < spacing)
            top = spacing;
        right = left + titleSize;
        bottom = top + titleSize;
        closeButton.layout(left, top, right, bottom);

        top = _vt + spacing;
        if (top < spacing)
            top = spacing;
        left = spacing;
        right = titleText.getMeasuredWidth() + titleMargin;
        // The title is laid out two title sizes tall, though it was measured at one.
        bottom = top + titleSize + titleSize;
        titleText.layout(left, top, right, bottom);

        int _pbl = (myRight - playSize) / 2, _pbt = (myBottom - playSize) / 2;
        playButton.layout(_pbl, _pbt, _pbl + playSize, _pbt + playSize);

        left = titleMargin;
        // The detail bar's top is at three quarters of the view's height, 15 dp from the left,
        // wherever the video sits.
        top = myBottom * 3 / 4;
        right = left + detailWidth;
        bottom = top + detailHeight;
        detailBar.layout(left, top, right, bottom);

        // The replay panel is 64 by 88 dp and centered, which leaves room for the 64 dp icon with
        // the 4 dp gap and label below it.
        left = (myRight - areaSize) / 2;
        top = (myBottom - txtAreaHeight) / 2;
        right = left + areaSize;
        bottom = top + txtAreaHeight;
        replayPanel.layout(left, top, right, bottom);
    }

    public void hideDetail() {
        detailBar.setVisibility(GONE);
    }

    /**
     * Once the video is prepared, the listener seeks to position in milliseconds and starts; a
     * position of 0 plays from the beginning.
     */
    public void setVideoSource(String url, final int position) {
        videoView.setVideoURI(Uri.parse(url));
        videoView.setOnPreparedListener(new SeekOnPreparedListener(this, position));
    }

    /**
     * This only installs a listener, which acts at the next prepare; it replaces the one from
     * setVideoSource, so when both are used this call must come second.
     */
    public void restorePlayback(final int position, final boolean completed, final boolean paused) {
        videoView.setOnPreparedListener(new ResumeOnPreparedListener(this, completed, position, paused));
    }

    public void pausePlayback() {
        videoView.pause();
    }

    /**
     * Sets the flag and hides the title and close button even on API levels below 14, where no
     * system flags are applied. The flags build up by level: hide navigation from 14, fullscreen
     * from 16 and immersive from 19. The handler calls this again each time the bars come back.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void enterImmersive() {
        immersive = true;
        titleText.setVisibility(GONE);
        closeButton.setVisibility(GONE);

        if (VERSION.SDK_INT < VERSION_CODES.ICE_CREAM_SANDWICH)
            return;
        int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
            flag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
                flag |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
        }
        setSystemUiVisibility(flag);
        setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
    }

    /**
     * Removing the listener stops returning bars from scheduling a re-hide; a message already
     * queued finds immersive false and does nothing.
     */
    public void exitImmersive() {
        immersive = false;
        titleText.setVisibility(VISIBLE);
        closeButton.setVisibility(VISIBLE);

        if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
            setSystemUiVisibility(0);

            setOnSystemUiVisibilityChangeListener(null);
        }
    }

    /**
     * The close, detail and full-screen handlers call whatever listener is set here.
     */
    public void setProgressListener(PlayerEventListener listener) {
        progressListener = listener;
    }
}
