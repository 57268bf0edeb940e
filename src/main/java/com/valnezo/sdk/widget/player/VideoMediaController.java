/*
 * Builds and runs a bottom overlay of playback controls (play/pause, elapsed time, seek bar, total
 * time, full-screen) on an anchor ViewGroup, driving a MediaPlayerControl. setMediaPlayer supplies
 * the player and full-screen callbacks, setAnchorView builds the control row, and showWithTimeout
 * attaches this view to the anchor. A MessageHandler uses message 1 to hide the overlay after a
 * timeout and message 2 to refresh the seek bar and times about once a second while playing. The
 * listener classes reach into package-private fields here, sharing the dragging flag, the handler,
 * the player and the current-time view.
 */
package com.valnezo.sdk.widget.player;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnezo.sdk.image2.DrawableCompat;
import com.valnezo.sdk.image3.DisplayUtils2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class VideoMediaController extends FrameLayout {
    /**
     * Package-private so the listener classes can seek and query it; most methods do nothing while
     * it is null.
     */
    MediaController.MediaPlayerControl player;
    private FullScreenController fullScreenController;

    private ViewGroup parentView;

    private View controlsView;
    private SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private ImageButton playPauseButton;
    private ImageButton fullScreenButton;

    /**
     * Buffer that the formatter writes into; formatTime clears it before each use so the results
     * don't accumulate.
     */
    StringBuilder formatBuilder;
    Formatter formatter;

    /**
     * True while the user drags the seek bar; it stops setProgress and the periodic refresh from
     * moving the thumb.
     */
    boolean dragging;
    /**
     * True while this view is attached to the anchor; it guards against adding it twice.
     */
    private boolean showing;
    Handler handler;

    private VideoPlayerView.PlaybackListener stateListener;

    private View.OnClickListener playPauseListener = new PlayPauseClickListener(this);

    private View.OnClickListener fullScreenListener = new FullScreenClickListener(this);

    public interface FullScreenController {
        void toggleFullScreen();
        boolean isFullScreen();
    }

    public VideoMediaController(Context context, int progressStyle, VideoPlayerView.PlaybackListener playbackListener) {
        super(context);
        this.progressStyle = progressStyle;
        this.stateListener = playbackListener;
        // The handler is bound to the looper of the thread running this constructor, so all show,
        // hide and progress messages run there.
        handler = new MessageHandler(this);
    }

    /**
     * Before setAnchorView has built the controls, both button updates return without doing
     * anything.
     */
    public void setMediaPlayer(MediaController.MediaPlayerControl player, FullScreenController fullScreenController) {
        this.player = player;
        this.fullScreenController = fullScreenController;
        updatePlayPauseButton();
        updateFullScreenButton();
    }

    /**
     * Each call discards any earlier control row and builds a fresh one; showWithTimeout adds
     * nothing to the screen until this has set parentView.
     */
    public void setAnchorView(ViewGroup view) {
        parentView = view;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }

    /**
     * Lays out one horizontal row: play/pause, elapsed time, seek bar, total time, full-screen.
     * The seek bar's weight of 1 lets it take whatever width the fixed-size buttons and the
     * wrap-content texts leave.
     */
    protected View makeControllerView() {
        Context context = getContext();
        LinearLayout.LayoutParams playPauseParams;
        LinearLayout.LayoutParams progressParams;
        LinearLayout.LayoutParams timeParams;
        LinearLayout.LayoutParams fullScreenParams;

        LinearLayout root = new LinearLayout(context);

        int size12 = DisplayUtils2.scaledDpToPx(getContext(), 12);
        int size20 = DisplayUtils2.scaledDpToPx(getContext(), 20);
        int size10 = DisplayUtils2.scaledDpToPx(getContext(), 10);

        // Fades from fully transparent at the top to opaque black at the bottom, so the white
        // controls stay readable over video.
        GradientDrawable backDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, 0xFF000000});
        backDrawable.setShape(GradientDrawable.RECTANGLE);
        DrawableCompat.setBackground(root, backDrawable);
        root.setPadding(0, 0, 0, DisplayUtils2.scaledDpToPx(getContext(), 5));

        playPauseButton = new ImageButton(context);
        DrawableCompat.setBackground(playPauseButton, null);
        playPauseButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playPauseButton.setPadding(0, 0, 0, 0);

        playPauseParams = new LinearLayout.LayoutParams(size20, size20);
        playPauseParams.leftMargin = size12;
        playPauseParams.rightMargin = size20;
        playPauseParams.gravity = Gravity.CENTER_VERTICAL;
        playPauseButton.setLayoutParams(playPauseParams);
        root.addView(playPauseButton);

        // The duration/progress text views
        currentTimeView = new TextView(context);
        // The text size is given in pixels, using the already scaled 12 dp value.
        currentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size12);
        currentTimeView.setTextColor(0xFFCBCBCB);
        timeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParams.gravity = Gravity.CENTER_VERTICAL;
        currentTimeView.setLayoutParams(timeParams);
        root.addView(currentTimeView);

        // progress line and progress dot
        seekBar = new SeekBar(context);
        seekBar.setProgressDrawable(DrawableCompat.getDrawable2(getContext(), progressStyle));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(0xFFFFFFFF);
        gradientDrawable.setSize(size12, size12);
        seekBar.setThumb(gradientDrawable);

        progressParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        progressParams.weight = 1f;
        progressParams.gravity = Gravity.CENTER_VERTICAL;
        seekBar.setLayoutParams(progressParams);
        seekBar.setPadding(size10, 0, size10, 0);
        root.addView(seekBar);

        totalTimeView = new TextView(context);
        totalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size12);
        totalTimeView.setTextColor(0xFFCBCBCB);
        timeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParams.gravity = Gravity.CENTER_VERTICAL;
        totalTimeView.setLayoutParams(timeParams);
        root.addView(totalTimeView);

        fullScreenButton = new ImageButton(context);
        DrawableCompat.setBackground(fullScreenButton, null);
        fullScreenButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        fullScreenButton.setPadding(0, 0, 0, 0);

        fullScreenParams = new LinearLayout.LayoutParams(size20, size20);
        fullScreenParams.leftMargin = size20;
        fullScreenParams.rightMargin = size12;
        fullScreenParams.gravity = Gravity.CENTER_VERTICAL;
        fullScreenButton.setLayoutParams(fullScreenParams);
        root.addView(fullScreenButton);

        controlsView = root;
        // Must come after every child exists, because it attaches listeners to the buttons and the
        // seek bar just created.
        initControls();

        return controlsView;
    }

    private void initControls() {
        if (playPauseButton != null) {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playPauseListener);
        }
        if (fullScreenButton != null) {
            fullScreenButton.requestFocus();
            fullScreenButton.setOnClickListener(fullScreenListener);
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekListener);
            // The 0..1000 scale is shared with setProgress and SeekBarChangeListener, which
            // convert positions to and from it.
            seekBar.setMax(1000);
        }
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    public void show() {
        showWithTimeout(3000);
    }

    /**
     * Show the controller on screen. It will go away
     * automatically after 'timeout' milliseconds of inactivity.
     * @param timeout The timeout in milliseconds
     */
    public void showWithTimeout(int timeout) {
        // Attaching happens only once per visible period; later calls just refresh the buttons and
        // reset the hide timer.
        if (!showing) {
            if (parentView != null) {
                setProgress();
                if (playPauseButton != null) {
                    playPauseButton.requestFocus();
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                parentView.addView(this, params);
                showing = true;
            }
        }
        updatePlayPauseButton();
        updateFullScreenButton();
        // Starts the refresh loop; MessageHandler keeps it going only while playing, showing and
        // not dragging.
        handler.sendEmptyMessage(2);

        Message msg = handler.obtainMessage(1);
        // With a timeout of 0 this call queues no hide, so the controls stay until something else
        // hides them. Otherwise any earlier hide is replaced so the full timeout restarts.
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Check whether the progress view(s) to be visible
     * @return Whether the progress view(s) are visible
     */
    public boolean isShowing() {
        return showing;
    }


    public void hide() {
        if (parentView == null) {
            return;
        }
        // A failed removal is only logged, and showing is still cleared, so a later show will try
        // to attach again.
        try {
            parentView.removeView(this);
            handler.removeMessages(2);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
        showing = false;
    }

    /**
     * Splits milliseconds into fields and drops the hour field when it is zero; for example,
     * 3725000 gives "1:02:05" and 65000 gives "01:05".
     */
    final String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Returns the current position in ms, which MessageHandler uses to align the next tick. It
     * returns 0 without touching the views when there is no player or a drag is in progress.
     */
    final int setProgress() {
        if (player == null || dragging) {
            return 0;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (seekBar != null) {
            // A duration of 0 or less leaves the thumb where it was. Otherwise, for example, 50000
            // of 200000 ms gives progress 250.
            if (duration > 0) {
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = player.getBufferPercentage();
            // The buffer percentage is scaled to the 0..1000 range, so 40% becomes 400.
            seekBar.setSecondaryProgress(percent * 10);
        }

        if (totalTimeView != null) {
            totalTimeView.setText(formatTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }

        return position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch restarts the three-second timer, and returning true consumes the touch so it
        // doesn't reach views underneath.
        showWithTimeout(3000);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        showWithTimeout(3000);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no player, every key is consumed and ignored.
        if (player == null) {
            return true;
        }

        int keyCode = event.getKeyCode();
        // True only for the first down event of a press, so holding a key, or its auto-repeat and
        // up events, acts once.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode ==  KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                doPauseResume();
                showWithTimeout(3000);
                if (playPauseButton != null) {
                    playPauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // PLAY only starts playback and PAUSE or STOP only pause it; unlike doPauseResume,
            // these branches don't notify stateListener.
            if (uniqueDown && !player.isPlaying()) {
                player.start();
                updatePlayPauseButton();
                showWithTimeout(3000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && player.isPlaying()) {
                player.pause();
                updatePlayPauseButton();
                showWithTimeout(3000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // don't show the controls for volume adjustment
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU) {
            // BACK and MENU hide the controls and are consumed either way, so they don't pass on
            // to other handlers here.
            if (uniqueDown) {
                this.hide();
            }
            return true;
        }

        // Any other key restarts the hide timer before normal dispatch.
        showWithTimeout(3000);
        return super.dispatchKeyEvent(event);
    }

    public void updatePlayPauseButton() {
        if (controlsView == null || playPauseButton == null || player == null) {
            return;
        }

        // The icon is loaded from an asset each time; if loading fails, the trace is printed and
        // the button keeps its previous image.
        try {
            if (player.isPlaying()) {
                playPauseButton.setImageDrawable(new AssetDrawable(getContext().getResources(), "dt_video_pause.png"));
            } else {
                playPauseButton.setImageDrawable(new AssetDrawable(getContext().getResources(), "dt_video_play.png"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void updateFullScreenButton() {
        if (controlsView == null || fullScreenButton == null || player == null) {
            return;
        }

        try {
            // Leave-full-screen icon when already full screen, enter icon otherwise.
            if (fullScreenController.isFullScreen()) {
                fullScreenButton.setImageDrawable(new AssetDrawable(getContext().getResources(), "dt_video_full_screen_leave.png"));
            } else {
                fullScreenButton.setImageDrawable(new AssetDrawable(getContext().getResources(), "dt_video_full_screen_enter.png"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static class MessageHandler extends Handler {
        /**
         * Weak, so queued messages do not keep the controller alive; messages that arrive after it
         * is collected are dropped.
         */
        private final WeakReference<VideoMediaController> viewRef;

        MessageHandler(VideoMediaController view) {
            viewRef = new WeakReference<VideoMediaController>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoMediaController view = viewRef.get();
            // Both messages are dropped while there is no player, so no hide or refresh runs
            // without one.
            if (view == null || view.player == null) {
                return;
            }

            int pos;
            switch (msg.what) {
                case 1:
                    view.hide();
                    break;

                case 2:
                    pos = view.setProgress();
                    if (!view.dragging && view.showing && view.player.isPlaying()) {
                        msg = obtainMessage(2);
                        // Schedules the next tick at the next whole second of playback; for
                        // example, at position 12300 it waits 700 ms, landing on 13000.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;

            }
        }
    }

    /**
     * Toggles playback and tells stateListener which way it went, then swaps the icon to match the
     * new state.
     */
    final void doPauseResume() {
        if (player == null) {
            return;
        }

        if (player.isPlaying()) {
            player.pause();
            if (null != stateListener) {
                stateListener.onPause();
            }
        } else {
            player.start();
            if (null != stateListener) {
                stateListener.onPlay();
            }
        }
        updatePlayPauseButton();
    }

    final void doToggleFullScreen() {
        if (player == null) {
            return;
        }

        fullScreenController.toggleFullScreen();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The buttons and seek bar are children of the row, not of this frame, so they are
        // switched one by one.
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    /**
     * Initialized with the other field initializers before the constructor body runs, so it is
     * ready when initControls attaches it.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBarChangeListener(this);

    /**
     * Resource id of the seek bar's progress drawable, passed to the constructor and used by
     * makeControllerView.
     */
    private final int progressStyle;
}
