/*
 * Represents one promotion entrance from the config. A plain entrance holds a single PromotionInfo
 * plus a list of AdvertPosition items, while the banner page entrance holds a list of
 * PromotionBundle banners instead. Display limits are tracked in a shared preference file under
 * three keys derived from the entrance name: the guid last seen, its last show time and its show
 * count. getPromotion checks these limits and resets them when the guid changes, and recordShown
 * then stamps the time and raises the count, so it belongs after an actual display.
 */
package com.valnezo.api.model.promotion;

import android.content.Context;
import android.text.TextUtils;

import com.valnezo.digest.io.JsonConvertible;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.data.PreferenceStore;
import com.valnezo.digest.json.ArrayConstructor;
import com.valnezo.digest.promotion.AdvertPosition;
import com.valnezo.digest.promotion.PromotionInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class Entrance implements JsonConvertible {

    static final ArrayConstructor<Entrance> FACTORY = new EntranceFactory();
    final String entrance;
    /**
     * 位于promotion_info字段
     */
    public final PromotionInfo promotionInfo;
    /**
     * 位于promotions字段
     */
    public final AdvertPosition[] promotions;

    public final PromotionBundle[] banners;

    private final EntranceKey graph;
    private final EntranceKey lastShow;
    private final EntranceKey times;

    Entrance(JSONObject data) {
        JsonObjectReader or = new JsonObjectReader(data);
        entrance = or.getString("entrance");

        // The banner page entrance carries only banners, and every other entrance carries only
        // promotion info and promotions. The fields a type does not use stay null.
        if(!TextUtils.equals(entrance,"bannerPage")) {
            promotionInfo = or.getObject("promotion_info",
                    PromotionInfo.OBJECT_CONSTRUCTOR);
            promotions = or.getArray("promotions", AdvertPosition.CONSTRUCTOR);

            banners = null;
        }else{
            promotionInfo = null;
            promotions = null;
            banners = or.getArrayMapped("banners",PromotionBundle.FACTORY);
        }
        // The suffixes keep the three preference keys of one entrance apart from each other.
        graph = new EntranceKey(entrance + "\"g");
        lastShow = new EntranceKey(entrance + "\"s");
        times = new EntranceKey(entrance + "\"t");
    }

    /**
     * Returns true only inside the [beginTime, endTime) window, once more than showIntervals hours
     * have passed since the last show, and while the count is below showTimes. A negative
     * showTimes means there is no count limit. For example, showIntervals 2 gives a diff of 7.2e6
     * ms, so a show 3 hours ago (1.08e7 ms) passes and a show 1 hour ago does not.
     */
    private boolean canShow(PromotionInfo promotionInfo, Context context){
        if (promotionInfo == null) {
            return false;
        }

        // This opens the same preference file that recordShown writes to, and the two names must
        // match for the limits to take effect.
        PreferenceStore preferenceStore = new PreferenceStore("valnezo.api.plus.STATUS.entries", context);

        // -1 means never shown. Because now is a large positive epoch time, now - (-1) exceeds any
        // ordinary interval, so a fresh promotion passes the interval check.
        long lastShowTime = -1;
        // For example, a showTimes of 3 lets counts 0, 1 and 2 pass.
        int count = 0;

        // 若本图id相同.
        if (TextUtils.equals(preferenceStore.getString2(graph, null),
                promotionInfo.guid)) {
            // When the stored guid matches, the stored show time and count for this promotion are
            // reused.
            lastShowTime = preferenceStore.getLong2(lastShow, -1);
            count = preferenceStore.getInt2(times, 0);
        } else {
            // 若本图id不同,另写入新数据.
            preferenceStore.edit2()
                    .putString(graph.key(), promotionInfo.guid).putLong(lastShow.key(),-1).putInt(times.key(),0)
                    .apply();
        }

        // 当前时间
        long now = System.currentTimeMillis();
        // 发送间隔
        double diff = promotionInfo.showIntervals * 3.6E06;
        // 发送次数
        int maxCount = promotionInfo.showTimes;
        // 有效期内.
        return now >= promotionInfo.beginTime
                && now < promotionInfo.endTime
                && (now - lastShowTime) > diff
                && (maxCount < 0 || count < maxCount);
    }

    /**
     * @return 满足展示条件的AdvertPosition列表, 无配置时为空列表.
     */
    public ArrayList<AdvertPosition> getAvailablePromotions(Context context) {
        // Each item is filtered by its own promotionInfo.shouldShow check rather than by canShow.
        // A null promotions array, as on the banner page, yields an empty list.
        ArrayList<AdvertPosition> pr = new ArrayList<>();
        if(promotions != null) {
            for (AdvertPosition p : promotions) {
                if(p.promotionInfo.shouldShow(context)) {
                    pr.add(p);
                }
            }
        }
        return pr;
    }

    /**
     * @return 可用的PromotionInfo, 无配置或不满足展示条件时返回null.
     */
    public PromotionInfo getPromotion(Context context) {
        // As a side effect, canShow rewrites the stored guid, time and count when the promotion's
        // guid differs from the stored one.
        return canShow(promotionInfo,context) ? promotionInfo : null;
    }

    /**
     * This method does not compare guids and adds one to whatever count is stored. It depends on
     * an earlier getPromotion call to reset the keys for a new guid.
     */
    public void recordShown(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(
                "valnezo.api.plus.STATUS.entries",context);
        int count = preferenceStore.getInt2(times, 0);
        preferenceStore.edit2()
                .putLong(lastShow.key(), System.currentTimeMillis())
                .putInt(times.key(), count + 1).apply();
    }

    /**
     * Wraps a plain string so PreferenceStore can use it as a key.
     */
    public static class EntranceKey implements PreferenceStore.PreferenceKey {

        private String key;

        public EntranceKey(String key) {
            this.key = key;
        }

        @Override
        public String key() {
            return key;
        }
    }

    /**
     * The three tracking keys are not written because they are derived from entrance. For each
     * entrance type, the unused null fields are still passed to the writer.
     */
    @Override
    public JSONObject toJson() {
        JsonObjectWriter ow = new JsonObjectWriter();
        ow.putValue("entrance",entrance);
        ow.putStringable("promotion_info",promotionInfo);
        ow.putStringables("promotions",promotions);
        ow.putStringables("banners",banners);
        return ow.json;
    }
}
