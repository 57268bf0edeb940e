package com.obvomex.shelian.push;

/**
 * 推送自定义内容（custom_content的JSON）：落地链接与角标数
 */
public class CustomContent {
    private String landing_url;
    private int badge;

    public String getLanding_url() {
        return landing_url;
    }

    public void setLanding_url(String landing_url) {
        this.landing_url = landing_url;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }
}
