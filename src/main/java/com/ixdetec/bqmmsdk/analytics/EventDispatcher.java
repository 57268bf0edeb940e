/*
 * Turns an event parameter object into a flat map for an event's JSON params, and hands finished
 * events to a background request queue to be saved. EventTracker calls toParamMap when it builds
 * count events and calls dispatch from handleRecord. Each dispatch wraps the event in an
 * EventSaveTask, which fills in the user's open id, sets the store field and writes the event to
 * the cache database.
 */
package com.ixdetec.bqmmsdk.analytics;

import android.text.TextUtils;

import com.valnezo.sdk2.DTGifKeyboard;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.util.HashMap;

public class EventDispatcher {
    /**
     * Set by EventSaveTask.doDispatch just before each save, and null until the first dispatched
     * event runs.
     */
    CacheDatabase store;

    private static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    /**
     * Numeric fields use -1 for "not set" and string fields use null or empty, so only fields that
     * hold a value become keys. For example, index 3 and count 1 with everything else unset gives
     * {index=3, count=1}. A null param throws inside the try, so the caller gets an empty map.
     */
    public static HashMap<String, ?> toParamMap(BQMMEventParam param) {
        HashMap<String, Object> obj = new HashMap<String, Object>();
        try {
            if (param.getIndex() != -1)
                obj.put("index", param.getIndex());
            if (!isEmpty(param.getDuration()))
                obj.put("duration", param.getDuration());
            if (!isEmpty(param.getEmojiCode()))
                obj.put("emojiCode", param.getEmojiCode());
            if (!isEmpty(param.getEmojiId())){
                obj.put("emojiId", param.getEmojiId());
            }
            if (!isEmpty(param.getIsNew()))
                obj.put("isNew", param.getIsNew());
            if (!isEmpty(param.getPackageId()))
                obj.put("packageId", param.getPackageId());
            if (param.getPromotion() != -1)
                obj.put("promotion", param.getPromotion());
            if (!isEmpty(param.getCategoryId()))
                obj.put("categoryId", param.getCategoryId());
            if (!isEmpty(param.getUnicodeString()))
                obj.put("unicodeString", param.getUnicodeString());
            if (!isEmpty(param.getKeyword()))
                obj.put("keyword", param.getKeyword());
            if (!isEmpty(param.getGifId())) {
                obj.put("gifId", param.getGifId());
            }
            if (param.getCount() != -1)
                obj.put("count", param.getCount());
            if (!TextUtils.isEmpty(param.getSessionId())){
                obj.put("session_id",param.getSessionId());
            }
            // Unlike the checks above, play_time and fullScreen treat 0 as set, because the test
            // is > -1. video_detail_url, url and type are kept for any non-null value, even an
            // empty string.
            if(param.getPlayTime() > -1){
                obj.put("play_time",param.getPlayTime());
            }
            if(param.getFullscreen() > -1){
                obj.put("fullScreen",param.getFullscreen());
            }
            if(param.getVideoDetailUrl() != null){
                obj.put("video_detail_url",param.getVideoDetailUrl());
            }
            if(param.getUrl() != null){
                obj.put("url",param.getUrl());
            }
            if(param.getType() != null){
                obj.put("type",param.getType());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return obj;
    }

    public void dispatch(BQMMEvent event) {
        // Message code 0 carries the save task, and the null callback means no result is reported
        // back.
        DTGifKeyboard.getRequestQueue().obtainMessage(
                0, new EventSaveTask(this, null, event))
                .sendToTarget();
    }

}
