package com.valnezo.thirdparty;

import android.content.Context;
import android.provider.Settings;

import com.valnezo.ad.report.ReportRequester;
import com.valnezo.ads.core.AdPlatform;
import com.valnezo.ads.core.PlatformApi;
import com.valnezo.api.model.ad.AdSlot;
import com.valnezo.api.model.ad.AdSpaceConfig;
import com.valnezo.api.model.ad.AdSpaceConfig.AdSpace;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.task.TaskScheduler;
import com.valnezo.thirdparty.provider.AdProvider;
import com.valnezo.thirdparty.provider.OverlayData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 第三方广告管理：定时拉取广告位配置（AD_CONFIG_FETCHING），按权重选择平台的广告位，
 * 通过平台的 AdProvider 请求广告，并上报曝光与点击。只在后台线程使用。
 */
public class AdManager {

    /** 曝光、点击的上报类型（/ad/platform/event/callback 的 log_type）。 */
    static final int LOG_EXPOSURE = 0;
    static final int LOG_CLICK = 1;

    private static final AdProvider.DeviceInfo DEVICE_INFO = new AdProvider.DeviceInfo();

    /**
     * 广告SDK初始化：收集请求广告时携带的设备标识。
     */
    public static void collectDeviceInfo(Context context) {
        DEVICE_INFO.imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private final PlatformApi api;
    private final AdPlatform platform = new AdPlatform();
    private final HashMap<AdSlot.Platform, AdProvider> providers = new HashMap<>();
    private final HashMap<AdSpace, Long> lastShown = new HashMap<>();
    private final Random random = new Random();
    private String sessionUserId;

    public AdManager(PlatformApi api) {
        this.api = api;
        TaskScheduler.updateCallback(TaskScheduler.ScheduleKey.AD_CONFIG_FETCHING, () -> platform.fetchAdConfig(this.api));
    }

    public void sendSessionData(String userId) {
        this.sessionUserId = userId;
    }

    public String getSessionUserId() {
        return sessionUserId;
    }

    public void request(AdSpace space, final AdCallback cb) {
        final AdSlot slot = chooseSlot(space);
        if (slot == null) {
            cb.onFailure(404, "No ad for " + space.key());
            return;
        }
        Long shown = lastShown.get(space);
        if (shown != null && shown + slot.showAdInterval > System.currentTimeMillis()) {
            cb.onFailure(404, "No ad for " + space.key() + " within its interval");
            return;
        }
        providerFor(slot.platform).request(slot, new AdProvider.ProviderCallback() {
            @Override
            public void onAdLoaded(OverlayData data) {
                if (data != null) {
                    cb.onAdLoaded(data, slot);
                } else {
                    cb.onFailure(404, "No ad for " + space.key());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                cb.onFailure(code, message);
            }
        });
    }

    public void reportImpression(AdSpace space, AdSlot slot, OverlayData data) {
        if (slot == null || data == null) {
            return;
        }
        lastShown.put(space, System.currentTimeMillis());
        String url = providerFor(slot.platform).buildTrackingUrl(data);
        if (url != null) {
            platform.reportAdEvent(api, slot.platform, slot.adslotId, LOG_EXPOSURE, url, space.key());
        }
    }

    public void reportClick(AdSpace space, AdSlot slot, OverlayData data) {
        if (slot == null || data == null) {
            return;
        }
        String url = providerFor(slot.platform).buildClickUrl(data);
        if (url != null) {
            platform.reportAdEvent(api, slot.platform, slot.adslotId, LOG_CLICK, url, space.key());
        }
    }

    /**
     * 按权重随机选择一个平台的广告位；没有配置或权重都不为正时返回null。
     */
    private AdSlot chooseSlot(AdSpace space) {
        HashMap<AdSpace, AdSpaceConfig> config = platform.getAdConfig();
        AdSpaceConfig spaceConfig = config != null ? config.get(space) : null;
        if (spaceConfig == null || spaceConfig.platforms == null) {
            return null;
        }
        List<AdSlot> slots = new ArrayList<>();
        int total = 0;
        for (AdSlot slot : spaceConfig.platforms.values()) {
            if (slot != null && slot.platform != null && slot.weight > 0 && slot.adslotUrl != null) {
                slots.add(slot);
                total += slot.weight;
            }
        }
        if (total <= 0) {
            return null;
        }
        int pick = random.nextInt(total);
        for (AdSlot slot : slots) {
            pick -= slot.weight;
            if (pick < 0) {
                return slot;
            }
        }
        return slots.get(slots.size() - 1);
    }

    private AdProvider providerFor(AdSlot.Platform key) {
        AdProvider provider = providers.get(key);
        if (provider == null) {
            provider = new ReportRequester();
            provider.appKey = DTGifKeyboard.appKey;
            provider.deviceInfo = DEVICE_INFO;
            providers.put(key, provider);
        }
        return provider;
    }
}
