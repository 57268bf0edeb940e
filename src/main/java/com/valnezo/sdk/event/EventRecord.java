package com.valnezo.sdk.event;

/**
 * 一条待上传的事件记录。
 */
public class EventRecord {
    private final String appId;
    private final String openId;
    private final String eventJson;

    public EventRecord(String appId, String openId, String eventJson) {
        this.appId = appId;
        this.openId = openId;
        this.eventJson = eventJson;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getEventJson() {
        return eventJson;
    }
}
