package com.valnezo.thirdparty.provider;

/**
 * 一条第三方广告：图片、落地页和曝光/点击上报地址。
 */
public class OverlayData {
    public final String imageUrl;
    public final String activityUrl;
    public final String reportExposureUrl;
    public final String reportClickUrl;

    public OverlayData(String imageUrl, String activityUrl, String reportExposureUrl, String reportClickUrl) {
        this.imageUrl = imageUrl;
        this.activityUrl = activityUrl;
        this.reportExposureUrl = reportExposureUrl;
        this.reportClickUrl = reportClickUrl;
    }
}
