/*
 * A bottom-anchored playback bar for a MediaPlayerControl: a play/pause button, current time, seek
 * bar, total time and full-screen button in one row over a dark gradient. attachTo builds the row,
 * and setMediaPlayer supplies the player and the full-screen callback. showWithTimeout adds the
 * controller to the parent and schedules it to hide. A weakly referencing handler runs two
 * messages: 1 hides the bar, and 2 refreshes progress and reschedules itself once a second while
 * the bar is visible and playing. The package's listener classes share dragging, player,
 * currentTimeView, handler and the time formatter through package-private fields.
 */
package com.ixdetec.bqmmsdk.video.controller;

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

import com.valnezo.sdk.widget.player.VideoPlayerView;
import com.valnezo.sdk.image2.DrawableCompat;
import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.bqmmsdk.layout.ButtonDrawables;
import com.ixdetec.bqmmsdk.resources.ResourceValues;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class VideoMediaController extends FrameLayout {
    private Context context;
    private ViewGroup parent;
    private View rootView;
    /**
     * True while this view is added to parent; showWithTimeout sets it and hide clears it.
     */
    private boolean visible;
    private View.OnClickListener playPauseListener = new PlayPauseClickListener(this);
    private View.OnClickListener fullScreenListener = new FullScreenClickListener(this);
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBarChangeListener(this);
    private ImageButton playPauseButton;
    private ImageButton fullScreenButton;
    private SeekBar seekBar;
    private TextView totalTimeView;
    private VideoPlayerView.PlaybackListener controlListener;
    private FullScreenCallback fullScreenCallback;
    /**
     * Null until setMediaPlayer is called; most methods, and the handler, return early while it is
     * null.
     */
    MediaController.MediaPlayerControl player;
    TextView currentTimeView;
    /**
     * Set by the seek listener during a drag so updateProgress and the refresh loop leave the bar
     * alone.
     */
    boolean dragging;
    /**
     * Buffer behind formatter; stringForTime clears it before each format so results do not
     * accumulate.
     */
    StringBuilder formatBuilder;
    Formatter formatter;
    /**
     * Message 1 hides the bar, message 2 refreshes progress; the handler holds the controller only
     * weakly, so queued delayed messages do not keep it reachable.
     */
    Handler handler = new MediaControllerHandler(this);

    /**
     * Implemented by the owner of the player; the controller keeps no full-screen state and asks
     * isFullScreen each time it picks an icon.
     */
    public interface FullScreenCallback {
        void toggleFullScreen();
        boolean isFullScreen();
    }
    /**
     * The listener hears onPlay and onPause only from doPauseResume; the media play, pause and
     * stop keys call the player directly without notifying it.
     */
    public VideoMediaController(Context context, VideoPlayerView.PlaybackListener listener) {
        super(context);
        this.context = context;
        controlListener = listener;
    }

    /**
     * Icons refresh here only if attachTo already ran, because both update methods need rootView.
     * The callback must be non-null whenever a player is set, since updateFullScreenButton and
     * doToggleFullScreen call it without a check.
     */
    public void setMediaPlayer(MediaController.MediaPlayerControl player, FullScreenCallback callback) {
        this.player = player;
        this.fullScreenCallback = callback;
        updatePlayPauseButton();
        updateFullScreenButton();
    }

    /**
     * Rebuilds the row on every call, with removeAllViews dropping any previous one. The
     * controller itself is added to parent only later, by showWithTimeout.
     */
    public void attachTo(ViewGroup parent) {
        this.parent = parent;
        LayoutParams frameParams = new LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        );

        removeAllViews();
        View mediaControllerView = createControlsView();
        addView(mediaControllerView, frameParams);
    }

    protected View createControlsView() {
        LinearLayout layout = new LinearLayout(context);
        // margin doubles as the text size in pixels and the thumb diameter.
        int margin = DensityUtils.dp2pxSmall(12);
        int spaceOfSeekBar = DensityUtils.dp2pxSmall(10);
        // Runs from transparent at the top to opaque black at the bottom, so the row darkens
        // toward the screen edge.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0, 0xff000000});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        DrawableCompat.setBackground(layout, gradientDrawable);
        layout.setPadding(0,0,0,DensityUtils.dp2pxSmall(5));
        // playPause button
        playPauseButton = new ImageButton(context);
        DrawableCompat.setBackground(playPauseButton, null);
        playPauseButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playPauseButton.setPadding(0, 0, 0, 0);
        int playButtonWidth = DensityUtils.dp2pxSmall(20);
        LinearLayout.LayoutParams playPauseLayoutParams =
            new LinearLayout.LayoutParams(playButtonWidth, playButtonWidth);
        playPauseLayoutParams.leftMargin = margin;
        // A right margin equal to the button width separates the button from the current time
        // text.
        playPauseLayoutParams.rightMargin = playButtonWidth;
        playPauseLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        playPauseButton.setLayoutParams(playPauseLayoutParams);
        layout.addView(playPauseButton);
        // current time
        currentTimeView = new TextView(context);
        currentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, margin);
        currentTimeView.setTextColor(0xffcbcbcb);
        LinearLayout.LayoutParams currentTimeLayoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        currentTimeLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        currentTimeView.setLayoutParams(currentTimeLayoutParams);
        layout.addView(currentTimeView);
        // progress seek bar
        seekBar = new SeekBar(context);
        seekBar.setProgressDrawable(ResourceValues.getDrawable3("dt_video_progress", null));
        GradientDrawable thumbDrawable = new GradientDrawable();
        thumbDrawable.setShape(GradientDrawable.OVAL);
        thumbDrawable.setColor(0xffffffff);
        thumbDrawable.setSize(margin, margin);
        seekBar.setThumb(thumbDrawable);
        LinearLayout.LayoutParams seekBarLayoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the seek bar all the width that the fixed-size items leave.
        seekBarLayoutParams.weight = 1;
        seekBarLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        seekBar.setLayoutParams(seekBarLayoutParams);
        seekBar.setPadding(spaceOfSeekBar, 0, spaceOfSeekBar, 0);
        layout.addView(seekBar);
        // total time
        totalTimeView = new TextView(context);
        totalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, margin);
        totalTimeView.setTextColor(0xffcbcbcb);
        LinearLayout.LayoutParams totalTimeLayoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        totalTimeLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        totalTimeView.setLayoutParams(totalTimeLayoutParams);
        layout.addView(totalTimeView);
        // full screen button
        fullScreenButton = new ImageButton(context);
        DrawableCompat.setBackground(fullScreenButton, null);
        fullScreenButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        fullScreenButton.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams fullScreenLayoutParams =
            new LinearLayout.LayoutParams(playButtonWidth, playButtonWidth);
        fullScreenLayoutParams.leftMargin = playButtonWidth;
        fullScreenLayoutParams.rightMargin = margin;
        fullScreenLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        fullScreenButton.setLayoutParams(fullScreenLayoutParams);
        layout.addView(fullScreenButton);
        // rootView must be set before the update methods do anything, since they return early
        // while it is null.
        rootView = layout;
        bindListeners();
        return rootView;
    }

    /**
     * setMax(1000) fixes the scale that updateProgress and the seek listener share: progress is in
     * thousandths of the duration. stringForTime depends on the formatter created here.
     */
    private void bindListeners() {
        if(playPauseButton != null)
        {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playPauseListener);
        }
        if(fullScreenButton != null)
        {
            fullScreenButton.requestFocus();
            fullScreenButton.setOnClickListener(fullScreenListener);
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekListener);
            seekBar.setMax(1000);
        }
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    public void show() {
        showWithTimeout(3000);
    }

    /**
     * Adds the view to parent only once, tracked by visible, anchored at the bottom with
     * wrap-content height. Every call refreshes both icons and posts message 2 to start the
     * refresh loop. A timeout of 0 posts no hide and leaves any pending hide queued. Any other
     * timeout replaces the pending hide, so the bar hides timeout ms after the latest call.
     */
    public void showWithTimeout(int timeout) {
        if (!visible && parent != null) {
            // Fills in progress before the view is added so the bar does not appear with stale
            // values.
            updateProgress();
            if (playPauseButton != null) playPauseButton.requestFocus();
            LayoutParams rootParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            );
            parent.addView(this,rootParams);
            visible = true;
        }
        updatePlayPauseButton();
        updateFullScreenButton();

        handler.sendEmptyMessage(2);
        Message msg = handler.obtainMessage(1);
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * An IllegalArgumentException from removeView is logged, and visible is cleared either way.
     * Removing message 2 ends the refresh loop; a queued hide message stays queued.
     */
    public void hide() {
        if (parent == null) return;
        try {
            parent.removeView(this);
            handler.removeMessages(2);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
        visible = false;
    }

    /**
     * Example: 3725000 ms gives 3725 s, which formats as 1:02:05; 65000 ms has no hours and
     * formats as 01:05.
     */
    final String stringForTime(int timeMs) {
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
     * Returns the current position in ms, or 0 with no player or during a drag. Example: position
     * 30000 of duration 120000 gives 1000 * 30000 / 120000 = 250. A non-positive duration leaves
     * the primary progress unchanged.
     */
    final int updateProgress() {
        if (player == null || dragging) return 0;
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = player.getBufferPercentage();
            // The buffer percentage (0 to 100) is multiplied by 10 to match the 0 to 1000 scale.
            seekBar.setSecondaryProgress(percent * 10);
        }
        if (totalTimeView != null)
            totalTimeView.setText(stringForTime(duration));
        if (currentTimeView != null)
            currentTimeView.setText(stringForTime(position));

        return position;
    }

    /**
     * Any touch re-shows the bar and restarts the timeout; returning true consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        showWithTimeout(3000);
        return true;
    }

    /**
     * Re-shows the bar but reports the event as unhandled.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        showWithTimeout(3000);
        return false;
    }

    /**
     * With no player, every key is swallowed. Only the first ACTION_DOWN without repeats acts, but
     * repeats and key-ups of media keys are still consumed. Volume keys pass through without
     * re-showing the bar, back and menu hide it, and any other key re-shows it and dispatches
     * normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (player == null) {
            return true;
        }

        int keyCode = event.getKeyCode();
        final boolean uniqueDown = event.getRepeatCount() == 0
            && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode ==  KeyEvent.KEYCODE_HEADSETHOOK
            || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
            || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                doPauseResume();
                showWithTimeout(3000);
                if (playPauseButton != null) playPauseButton.requestFocus();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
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
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK
            || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }
            return true;
        }

        showWithTimeout(3000);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Icons are loaded from assets again on every call, chosen by the player's current state.
     */
    public void updatePlayPauseButton() {
        if (rootView == null || playPauseButton == null || player == null) return;
        if (player.isPlaying()) {
            playPauseButton.setImageDrawable(ButtonDrawables.loadAssetDrawable(
                "dt_video_pause.png", context
            ));
        } else {
            playPauseButton.setImageDrawable(ButtonDrawables.loadAssetDrawable(
                "dt_video_play.png", context
            ));
        }
    }

    public void updateFullScreenButton() {
        if (rootView == null || fullScreenButton == null || player == null) return;
        if (fullScreenCallback.isFullScreen()) {
            fullScreenButton.setImageDrawable(ButtonDrawables.loadAssetDrawable(
                "dt_video_full_screen_leave.png", context
            ));
        } else {
            fullScreenButton.setImageDrawable(ButtonDrawables.loadAssetDrawable(
                "dt_video_full_screen_enter.png", context
            ));
        }
    }

    /**
     * Toggles playback, tells controlListener which way it went, then refreshes the icon.
     */
    final void doPauseResume() {
        if (player == null) return;
        boolean playing = player.isPlaying();
        if (playing) {
            player.pause();
            if (controlListener != null) controlListener.onPause();
        } else {
            player.start();
            if (controlListener != null) controlListener.onPlay();
        }
        updatePlayPauseButton();
    }

    /**
     * Does nothing without a player; the new icon appears through the showWithTimeout call the
     * click listener makes right after.
     */
    final void doToggleFullScreen() {
        if (player == null) return;
        fullScreenCallback.toggleFullScreen();
    }

    /**
     * Only the play/pause button and the seek bar follow the enabled state besides the view
     * itself.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    private static class MediaControllerHandler extends Handler {
        private final WeakReference<VideoMediaController> controllerRef;

        MediaControllerHandler(VideoMediaController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoMediaController controller = controllerRef.get();
            // Messages are dropped once the controller has been collected or has no player.
            if (controller == null || controller.player == null) {
                return;
            }
            int pos;
            switch (msg.what) {
                case 1:
                    controller.hide();
                    break;
                case 2:
                    pos = controller.updateProgress();
                    // The loop continues only while the bar is visible, playing and not being
                    // dragged. Otherwise it stops until showWithTimeout or onStopTrackingTouch
                    // posts message 2 again.
                    if (!controller.dragging && controller.visible && controller.player.isPlaying()) {
                        msg = obtainMessage(2);
                        // Aligns the next tick to the next whole second of playback: at position
                        // 12340 the wait is 1000 - 340 = 660 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }
}
