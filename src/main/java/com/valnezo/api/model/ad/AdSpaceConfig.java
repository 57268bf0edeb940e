/*
 * Parses per-space ad configuration, where each record names an ad space and, under ad_platform,
 * the slots offered by each platform. The ad_space string becomes an AdSpace constant through a
 * static map built once from the enum's wire names. The slot array is parsed through
 * AdSlot.FACTORY and keyed by each slot's platform. FACTORY turns a JSON array of such records
 * into an array, and key() lets a config be indexed by its space.
 */
package com.valnezo.api.model.ad;

import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.PreferenceStore;
import com.valnezo.digest.json.ArrayConstructor;
import com.valnezo.keyed.KeyedItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告位配置数据
 */
public class AdSpaceConfig implements KeyedItem {

    /**
     * Each constant maps to the string used for ad_space in the JSON and as its preference key.
     */
    public static enum AdSpace implements PreferenceStore.PreferenceKey {
        KEYBOARD_OPEN("openKeyboard"),
        KEYBOARD_TAB_EMOJI("innerEmojiTab"),
        KEYBOARD_TAB_RECOMMEND("innerRecommendTab"),
        KEYBOARD_TAB_COLLECTION("innerCollectTab"),
        INPUT_FOCUS("inputBoxFocus"),
        QUARTER_TRENDING("associationTrending"),
        QUARTER_SEARCH("associationAd"),
        OVERLAY_TRENDING_LIST("trendingInsertAd"),
        OVERLAY_SEARCH_LIST("searchInsertAd"),
        GIF("gifAd"),
        STORE_OPEN("storePage"),
        STORE_BANNER("bannerPage"),
        STORE_LIST("innerStorePage"),
        STORE_LIST_HOT("innerStorePageHot"),
        STORE_LIST_REMAINING("innerStorePageMore"),
        TAILED_GIF("pictureAd"),
        TAILED_STICKER("emoticonAd"),
        IN_EMOJI_PACKAGE("keyboardEmoticonPckageAd"),;

        public static AdSpace[] copyValues() {
            return values().clone();
        }

        private String value;

        AdSpace(String v) {
            this.value = v;
        }

        @Override
        public String key() {
            return value;
        }
    }

    /**
     * Any exception while building one entry is printed and leaves null at that index, so the
     * array length always equals the input length.
     */
    public static final ArrayConstructor<AdSpaceConfig> FACTORY = array -> parseArray(array);

    /**
     * 广告位
     */
    public final AdSpace space;
    /**
     * 广告平台信息
     */
    public final HashMap<AdSlot.Platform, AdSlot> platforms;

    /**
     * Filled by the static block below from each constant's wire name, and used by the constructor
     * to convert ad_space.
     */
    private static HashMap<String, AdSpace> spacesByName = new HashMap<>();

    static {
        for (AdSpace space : AdSpace.copyValues()) {
            spacesByName.put(space.value, space);
        }
    }

    @Override
    public Object key() {
        return getSpace();
    }

    private static AdSpaceConfig[] parseArray(JSONArray array) {
        final int length = array.length();
        final AdSpaceConfig[] configs = new AdSpaceConfig[length];

        for (int i = 0; i < length; ++i) {
            try {
                configs[i] = new AdSpaceConfig(array.getJSONObject(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return configs;
    }

    public AdSpace getSpace() {
        return space;
    }

    private AdSpaceConfig(JSONObject data) {
        JsonObjectReader reader = new JsonObjectReader(data);
        this.space = reader.getFromMap("ad_space",spacesByName);
        // AdSlot.key() returns the slot's platform, which matches the Platform key type of this
        // map.
        this.platforms = reader.getKeyedMap("ad_platform",AdSlot.FACTORY);
    }
}
