/*
 * Holds a promotion's display rules and content, parsed from JSON and written back with the same
 * keys by toJson. shouldShow combines a begin/end time window, a maximum show count and a minimum
 * interval in hours with per-guid counters kept in a PreferenceStore, and recordShow updates those
 * counters. Both methods open the same named store, so the counters that recordShow writes are the
 * ones shouldShow reads next time.
 */
package com.valnezo.digest.promotion;

import android.content.Context;

import com.valnezo.digest.io.JsonConvertible;
import com.valnezo.api.model.promotion.Promotion;
import com.valnezo.api.model.promotion.Entrance.EntranceKey;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.data.PreferenceStore;
import com.valnezo.digest.json.ArrayItemConstructor;
import com.valnezo.digest.json.ObjectConstructor;
import com.valnezo.net.parse.JsonEntityConstructor;

import org.json.JSONObject;

/**
 * 推广信息。
 */
public class PromotionInfo implements JsonConvertible {

    /**
     * This is the minimum gap between shows, in hours. shouldShow multiplies it by 3,600,000 to
     * get milliseconds.
     */
    public final double showIntervals;

    /**
     * This is the maximum number of shows. A negative value, including the default of -1, means no
     * limit.
     */
    public final int showTimes;

    public final String guid;

    /**
     * The array is fixed at two slots and is filled in place by the constructor rather than
     * assigned.
     */
    public final Integer[] promotionTextColors = new Integer[2];

    public final long beginTime;

    public final long endTime;

    public final Promotion open;

    public final String[] promotionTexts = new String[2];

    public final String icon;

    public final TextBanner picInfo;

    /**
     * This preference key holds the time of the last recorded show.
     */
    private final EntranceKey timesKey;

    /**
     * This preference key holds the number of recorded shows.
     */
    private final EntranceKey intervalKey;

    private static final ArrayItemConstructor<Integer> INDEX_CONSTRUCTOR = new ColorItemConstructor();

    public static final ObjectConstructor<PromotionInfo> OBJECT_CONSTRUCTOR = new PromotionInfoConstructor();

    public PromotionInfo(JSONObject jobj) {
        JsonObjectReader reader = new JsonObjectReader(jobj);
        this.guid = reader.getString("guid");
        this.beginTime = reader.getLong("promotion_begin_time", 0);
        // Without explicit bounds, the window runs from 0 to Long.MAX_VALUE. endTime is exclusive
        // in shouldShow.
        this.endTime = reader.getLong("promotion_end_time", Long.MAX_VALUE);
        this.showTimes = reader.getInt("show_times", -1);
        this.showIntervals = reader.getDouble("show_intervals", 0);
        this.icon = reader.getString("promotion_icon");
        reader.fillStrings("promotion_text_list", promotionTexts);
        reader.fillArray("promotion_text_color", promotionTextColors, INDEX_CONSTRUCTOR);
        this.open = reader.getMappedObject("promotion_open", new JsonEntityConstructor());
        this.picInfo = reader.getObject("pic_info", TextBanner.OBJECT_CONSTRUCTOR);
        // Both keys are derived from guid, so the counters belong to that guid across re-parses.
        // toJson does not write them.
        this.timesKey = new EntranceKey(guid + "\"s");
        this.intervalKey = new EntranceKey(guid + "\"t");

    }

    /**
     * Creates a default instance with an unbounded window, unlimited shows, no interval, and null
     * content and keys.
     */
    public PromotionInfo() {
        this.guid = null;
        this.beginTime = 0;
        this.endTime = Long.MAX_VALUE;
        this.showTimes = -1;
        this.showIntervals = 0;
        this.icon = null;
        this.open = null;
        this.picInfo = null;
        this.timesKey = null;
        this.intervalKey = null;
    }

    public boolean shouldShow(Context context) {
        PreferenceStore store = new PreferenceStore("valnezo.api.plus.STATUS.entries", context);
        // lastTime is -1 when the promotion has never been shown, so the gap becomes now + 1 ms.
        long lastTime = store.getLong2(timesKey, -1);
        int times = store.getInt2(intervalKey, 0);
        long now = System.currentTimeMillis();
        boolean okTs = now >= beginTime && now < endTime;    // 时间达标
        // Example: showIntervals 1.5 gives 5,400,000 ms, so a promotion last shown exactly 90
        // minutes ago is still held back, because the gap must strictly exceed the interval.
        boolean okTi = now - lastTime > showIntervals * 3600000;    // 间隔达标
        // Example: showTimes 3 with 3 recorded shows fails this test, while showTimes -1 passes at
        // any count.
        boolean okTt = showTimes < 0 || times < showTimes;    // 次数达标
        return okTs && okTi && okTt;
    }

    public void recordShow(Context context) {
        PreferenceStore store = new PreferenceStore("valnezo.api.plus.STATUS.entries", context);
        // The stored count is read and written back as count + 1, together with the current time,
        // which restarts the interval.
        int times = store.getInt2(intervalKey, 0);
        store.edit2()
                .putLong(timesKey.key(), System.currentTimeMillis())
                .putInt(intervalKey.key(), times + 1)
                .apply();
    }

    @Override
    public JSONObject toJson() {
        JsonObjectWriter writer = new JsonObjectWriter();
        writer.putValue("guid", guid);
        writer.putValue("promotion_begin_time", beginTime);
        writer.putValue("promotion_end_time", endTime);
        writer.putInt("show_times", showTimes);
        writer.putValue("show_intervals", showIntervals);
        writer.putValue("promotion_icon", icon);
        writer.putArray("promotion_text_list", promotionTexts);
        writer.putArray("promotion_text_color", promotionTextColors);
        writer.putStringable("promotion_open", open);
        writer.putStringable("pic_info", picInfo);
        return writer.json;
    }
}
