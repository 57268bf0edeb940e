/*
 * Carries one tracked event: app id, open id, a Gender category, event name and value, source and
 * an extra JSON object. Fields are set only by the constructor and read through getters.
 * SdkCore.track hands an instance to PlatformApi.setUserInfo.
 */
package com.valnezo.sdk;

import com.valnezo.sdk.common.Gender;

import org.json.JSONObject;

public class EventData {

    private String appId;

    private String openId;

    private Gender category;

    private String eventName;

    private String eventValue;

    private String source;

    private JSONObject extra;

    public EventData(String appId, String openId, Gender category, String eventName, String eventValue, String source, JSONObject extra) {
        this.appId = appId;
        this.openId = openId;
        this.category = category;
        this.eventName = eventName;
        this.eventValue = eventValue;
        this.source = source;
        this.extra = extra;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public Gender getCategory() {
        return category;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventValue() {
        return eventValue;
    }

    public String getSource() {
        return source;
    }

    public JSONObject getExtra() {
        return extra;
    }
}
