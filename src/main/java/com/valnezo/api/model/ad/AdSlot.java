/*
 * Parses one ad slot record from JSON and keys it by its ad platform, so callers can group slots
 * per platform. A static name-to-Platform map, filled once from each constant's wire string, turns
 * the platform string into an enum with a single lookup during parsing. FACTORY turns a JSON array
 * into an AdSlot array, with one element per entry.
 */
package com.valnezo.api.model.ad;

import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.PreferenceStore;
import com.valnezo.digest.json.ArrayConstructor;
import com.valnezo.keyed.KeyedItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告位数据
 */
public class AdSlot implements KeyedItem {
    final static ArrayConstructor<AdSlot> FACTORY = array -> parseArray(array);

    /**
     * Each constant carries the string used in the JSON and as its preference key.
     */
    public static enum Platform implements PreferenceStore.PreferenceKey {
        TUIA("tuia"), BXM("bxm"), DOUMENG("Clotfun");

        /**
         * Returns a fresh array of every constant, so callers can change it without touching the
         * enum's own array.
         */
        public static Platform[] copyValues() {
            return values().clone();
        }

        private String value;

        Platform(String v) {
            this.value = v;
        }

        @Override
        public String key() {
            return value;
        }
    }

    /**
     * 广告位权重
     */
    public final int weight;
    /**
     * 广告位置
     */
    public final int position;
    /**
     * 广告刷新时间间隔
     */
    public final long showAdInterval;

    public final String adslotUrl;
    public final String adslotId;

    public final Platform platform;
    // 用于支持String->Enum的转换, 以在解析AdSlot时能一次性转换.
    private static final HashMap<String, Platform> platformsByName = new HashMap<>();

    static {
        for (Platform p : Platform.copyValues()) {
            platformsByName.put(p.value, p);
        }
    }

    @Override
    public Object key() {
        return getPlatform();
    }

    /**
     * An entry that is not a JSON object makes getJSONObject throw, which leaves null at that
     * index. The result therefore keeps the input length, and callers must skip null elements.
     */
    private static AdSlot[] parseArray(JSONArray array) {
        final int length = array.length();
        final AdSlot[] adslots = new AdSlot[length];

        for (int i = 0; i < length; ++i) {
            try {
                adslots[i] = new AdSlot(array.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return adslots;
    }

    private AdSlot(JSONObject json) {
        JsonObjectReader reader = new JsonObjectReader(json);
        // The platform string is resolved through platformsByName, so only the wire strings of the
        // Platform constants can map to a constant.
        this.platform = reader.getFromMap("platform", platformsByName);
        // -1 is passed as the fallback for both weight and position.
        this.weight = reader.getInt("weight", -1);
        this.position = reader.getInt("position", -1);
        // The fallback is 7200 * 1000 = 7,200,000 ms, which is two hours.
        this.showAdInterval = reader.getLong("show_ad_interval", 7200 * 1000L);
        this.adslotUrl = reader.getString("adslot_url");
        this.adslotId = reader.getString("adslot_id");
    }

    public Platform getPlatform() {
        return platform;
    }
}
