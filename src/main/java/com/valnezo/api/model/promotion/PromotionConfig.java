/*
 * Holds the promotion configuration: the list of entrances plus feature switches and refresh
 * intervals. Every switch defaults to true, and every interval, given in milliseconds, has a
 * default when its key is absent. toJson writes all fields back under the keys they were read
 * from. findEntrance is how callers reach an entrance, and it returns null for every name while
 * entrance_switch is false.
 */
package com.valnezo.api.model.promotion;

import android.text.TextUtils;

import com.valnezo.digest.io.JsonConvertible;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;

import org.json.JSONObject;

/**
 * 用于保存promotion配置数据.
 */
public class PromotionConfig implements JsonConvertible {

    private final Entrance[] entranceConfigs;
    /** 打开首页效果 */
    public final String defaultLaunchPage;
    /** 联想结果推荐推广是否启用 */
    public final boolean associationSwitch;
    /** 底栏入口是否启用 */
    private final boolean entranceSwitch;
    /** 日志上传频次 */
    public final long logUploadInterval;
    /** 表情切换频率 */
    public final long codesPromotionInterval;
    /** 白名单更新频次 */
    public final long whitelistUpdateInterval;
    /** 更新配置文件频率 */
    public final long configUpdateInterval;
    /** emoji表情推广展示切换时间间隔 */
    public final long emojiCodesPromotionInterval;
    /** 广告平台接入更新频次 */
    public final long adPlatformConfigUpdateInterval;
    /** 是否启用表情尾部广告部分 */
    public final boolean tailSwitch;
    /** 是否展示输入框获取焦点广告 */
    public final boolean inputboxFocusSwitch;

    public PromotionConfig(JSONObject data) {

        JsonObjectReader or = new JsonObjectReader(data);
        entranceConfigs = or.getArray("entrance_config",Entrance.FACTORY);
        defaultLaunchPage = or.getString("default_launch_page");
        // optBoolean returns the given default when a key is missing or its value is not boolean.
        associationSwitch = data.optBoolean("association_switch", true);
        entranceSwitch = data.optBoolean("entrance_switch", true);
        // The defaults are 2 * 3600 * 1000 = 7,200,000 ms (two hours) for log upload, whitelist
        // and config updates. Both codes intervals use 5 * 60 * 1000 = 300,000 ms (five minutes),
        // and the ad platform config uses 30 * 1000 = 30,000 ms.
        logUploadInterval = data.optLong("log_upload_interval", 2 * 3600 * 1000L);
        codesPromotionInterval = data.optLong("codes_promotion_interval", 5 * 60 * 1000L);
        whitelistUpdateInterval = data.optLong("whitelist_update_interval", 2 * 3600 * 1000L);
        configUpdateInterval = data.optLong("config_update_interval", 2 * 3600 * 1000L);
        emojiCodesPromotionInterval = data.optLong("emoji_codes_promotion_interval", 5 * 60 * 1000L);
        adPlatformConfigUpdateInterval = data.optLong("ad_platform_config_update_interval", 30 * 1000L);
        tailSwitch = data.optBoolean("tail_switch", true);
        inputboxFocusSwitch = data.optBoolean("inputbox_focus_switch", true);
    }

    /**
     * 根据名字获取Entrance.
     * @param name entrance-name
     * @return 对应的Entrance数据.
     */
    public Entrance findEntrance(String name) {
        // A linear scan returns the first entrance whose name matches. A null name matches only an
        // entrance whose name is also null, because TextUtils.equals treats two nulls as equal.
        if (entranceSwitch && entranceConfigs != null) {
            for (Entrance entrance : entranceConfigs) {
                if (TextUtils.equals(entrance.entrance, name))
                    return entrance;
            }
        }

        return null;
    }

    @Override
    public JSONObject toJson() {
        JsonObjectWriter ow = new JsonObjectWriter();
        // entranceSwitch is private but is still written here, so a saved config keeps it.
        ow.putStringables("entrance_config",entranceConfigs);
        ow.putValue("default_launch_page",defaultLaunchPage);
        ow.putValue("association_switch",associationSwitch);
        ow.putValue("entrance_switch",entranceSwitch);
        ow.putValue("log_upload_interval",logUploadInterval);
        ow.putValue("codes_promotion_interval",codesPromotionInterval);
        ow.putValue("whitelist_update_interval",whitelistUpdateInterval);
        ow.putValue("config_update_interval",configUpdateInterval);
        ow.putValue("emoji_codes_promotion_interval",emojiCodesPromotionInterval);
        ow.putValue("ad_platform_config_update_interval",adPlatformConfigUpdateInterval);
        ow.putValue("tail_switch",tailSwitch);
        ow.putValue("inputbox_focus_switch",inputboxFocusSwitch);
        return ow.json;
    }
}
