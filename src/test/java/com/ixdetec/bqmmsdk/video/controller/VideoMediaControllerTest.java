package com.ixdetec.bqmmsdk.video.controller;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.ixdetec.bqmmsdk.SdkTestSupport;
import com.valnezo.sdk.widget.player.VideoPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoMediaControllerTest {

    /** 只记下调用的播放器 */
    static class FakePlayer implements MediaController.MediaPlayerControl {
        boolean playing;
        final List<String> calls = new ArrayList<String>();

        public void start() { playing = true; calls.add("start"); }
        public void pause() { playing = false; calls.add("pause"); }
        public int getDuration() { return 60000; }
        public int getCurrentPosition() { return 1000; }
        public void seekTo(int pos) { calls.add("seek " + pos); }
        public boolean isPlaying() { return playing; }
        public int getBufferPercentage() { return 0; }
        public boolean canPause() { return true; }
        public boolean canSeekBackward() { return true; }
        public boolean canSeekForward() { return true; }
        public int getAudioSessionId() { return 0; }
    }

    @Test
    public void playPauseKeyTogglesPlayerAndReportsToListener() throws Exception {
        SdkTestSupport.freshSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        final List<String> reported = new ArrayList<String>();
        VideoMediaController controller = new VideoMediaController(activity, new VideoPlayerView.PlaybackListener() {
            @Override
            public void onPlay() {
                reported.add("play");
            }

            @Override
            public void onPause() {
                reported.add("pause");
            }

            @Override
            public void onReplay() {
            }

            @Override
            public void onComplete() {
            }
        });
        FakePlayer player = new FakePlayer();
        final int[] toggles = new int[1];
        controller.attachTo(frame);
        controller.setMediaPlayer(player, new VideoMediaController.FullScreenCallback() {
            @Override
            public void toggleFullScreen() {
                toggles[0]++;
            }

            @Override
            public boolean isFullScreen() {
                return false;
            }
        });
        controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        assertEquals("[start, pause]", player.calls.toString());
        assertEquals("[play, pause]", reported.toString());
        controller.doToggleFullScreen();
        assertEquals(1, toggles[0]);
        assertTrue(frame.getChildCount() > 0);
    }
}
