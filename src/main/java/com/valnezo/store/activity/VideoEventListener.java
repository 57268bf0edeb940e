/*
 * Reports video playback actions on the emoji detail page as analytics events. Each event carries
 * the activity's session id and emoji code, read when the event fires, plus the video url fixed at
 * construction. Only replay also reports the fullscreen flag, as 1 or 0.
 */
package com.valnezo.store.activity;

import com.valnezo.sdk.widget.player.VideoPlayerView;
import com.valnezo.store.StoreManager;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class VideoEventListener implements VideoPlayerView.PlaybackListener {
    final DTStoreEmojiDetailActivity activity;
    final String url;
    final boolean fullscreen;

    VideoEventListener(DTStoreEmojiDetailActivity activity, String url,
                       boolean fullscreen) {
        this.activity = activity;
        this.url = url;
        this.fullscreen = fullscreen;
    }

    @Override
    public void onPause() {
        BQMMEventParam eventParam = new BQMMEventParam();
        // Reading these from the activity on each call means a changed session id or emoji code
        // shows up in later events.
        eventParam.setSessionId(activity.sessionId);
        eventParam.setEmojiCode(activity.emojiCode);
        eventParam.setUrl(url);
        StoreManager.postEvent("videoPauseButtonClicked",
                eventParam);
    }

    @Override
    public void onPlay() {
        BQMMEventParam eventParam = new BQMMEventParam();
        eventParam.setSessionId(activity.sessionId);
        eventParam.setEmojiCode(activity.emojiCode);
        eventParam.setUrl(url);
        StoreManager.postEvent("videoPlayButtonClicked",
                eventParam);
    }

    @Override
    public void onComplete() {
        BQMMEventParam eventParam = new BQMMEventParam();
        eventParam.setSessionId(activity.sessionId);
        eventParam.setEmojiCode(activity.emojiCode);
        eventParam.setUrl(url);
        StoreManager.postEvent("videoPlayToEnd",
                eventParam);
    }

    @Override
    public void onReplay() {
        BQMMEventParam eventParam = new BQMMEventParam();
        eventParam.setSessionId(activity.sessionId);
        eventParam.setEmojiCode(activity.emojiCode);
        eventParam.setUrl(url);
        // The fullscreen flag fixed at construction becomes 1 when true and 0 when false. The
        // other three events leave this field unset.
        eventParam.setFullscreen(fullscreen ? 1 : 0);
        StoreManager.postEvent("videoReplay",
                eventParam);
    }
}
