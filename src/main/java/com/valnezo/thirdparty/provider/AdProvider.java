package com.valnezo.thirdparty.provider;

import com.valnezo.api.model.ad.AdSlot;

/**
 * 第三方广告平台：按广告位请求广告，发送曝光与点击上报。
 */
public abstract class AdProvider {

    /**
     * 设备信息（广告请求携带）。
     */
    public static class DeviceInfo {
        public String imei;
        public Object apps;
    }

    public interface ProviderCallback {
        void onAdLoaded(OverlayData data);

        void onFailure(int code, String message);
    }

    public String appKey;
    public DeviceInfo deviceInfo = new DeviceInfo();

    public abstract void request(AdSlot adSlot, ProviderCallback cb);

    /**
     * 发送曝光上报，返回实际上报的地址（没有时为null）。
     */
    public abstract String buildTrackingUrl(OverlayData adData);

    /**
     * 发送点击上报，返回实际上报的地址（没有时为null）。
     */
    public abstract String buildClickUrl(OverlayData adData);
}
