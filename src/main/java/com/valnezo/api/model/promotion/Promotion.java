/*
 * Parses a promotion link according to its promotion_type. A page type keeps only the URL from
 * promotion_page_info, while the app, popup and video types each build one nested object from
 * their own info key through a private mapper. At most one of the four payload fields is non-null,
 * and an unknown or missing type leaves all four null. toJson writes the type and whichever
 * payload is set, so a parsed promotion can be saved and rebuilt. Popups and videos may hold
 * further Promotion objects, which gives a nested structure.
 */
package com.valnezo.api.model.promotion;

import android.text.TextUtils;

import com.valnezo.sdk.api.json.JsonObjectMapper;
import com.valnezo.digest.io.JsonConvertible;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 该类记录推广链接, 按promotion_type解析page/app/popup/video四类推广信息.
 */
public class Promotion implements JsonConvertible, Serializable {

    public final String type;
    public final String pageUrl;
    public final AppPromotion appInfo;
    public final PopupPromotion popupInfo;
    public final VideoPromotion videoInfo;

    public Promotion(JSONObject data) {

        JsonObjectReader or = new JsonObjectReader(data);
        type = or.getString("promotion_type");

        if(TextUtils.equals(type,"page")) {
            // Reads the nested path promotion_page_info.promotion_url in a single call.
            pageUrl = or.getStringPath(new String[]{"promotion_page_info","promotion_url"});
            appInfo = null;
            popupInfo = null;
            videoInfo = null;
        } else if (TextUtils.equals(type,"app")) {
            pageUrl = null;
            appInfo = or.getMappedObject("promotion_app_info",new AppInfoFactory());
            popupInfo = null;
            videoInfo = null;
        } else if (TextUtils.equals(type,"popup")) {
            pageUrl = null;
            appInfo = null;
            popupInfo = or.getMappedObject("promotion_popup_info",new PopupInfoFactory());
            videoInfo = null;
        } else if (TextUtils.equals(type,"video")) {
            pageUrl = null;
            appInfo = null;
            popupInfo = null;
            videoInfo = or.getMappedObject("promotion_video_info",new VideoInfoFactory());
        } else {
            pageUrl = null;
            appInfo = null;
            popupInfo = null;
            videoInfo = null;
        }
    }

    @Override
    public JSONObject toJson() {
        JsonObjectWriter ow = new JsonObjectWriter();

        // JSONObject.put declares JSONException. Any failure is printed, and the partly filled
        // object is still returned.
        try {

            ow.putValue("promotion_type",type);

            // Only the page type sets pageUrl, so promotion_page_info is written only for pages.
            // The putStringable calls below receive null for the payloads that are not set.
            if (pageUrl != null) {
                JSONObject j = new JSONObject();
                j.put("promotion_url", pageUrl);
                ow.json.put("promotion_page_info", j);
            }

            ow.putStringable("promotion_app_info", appInfo);
            ow.putStringable("promotion_popup_info", popupInfo);
            ow.putStringable("promotion_video_info", videoInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ow.json;
    }

    /**
     * Returns null when the key is absent or its value is not a parsable object. A bad payload
     * therefore leaves videoInfo null instead of failing the whole Promotion.
     */
    private static class VideoInfoFactory implements JsonObjectMapper {
        @Override
        public Object constructFromObject(JSONObject objJson, String jsonName) {
            return loadVideo(objJson, jsonName);
        }

        public VideoPromotion loadVideo(JSONObject objJson, String jsonName) {
            if(objJson.has(jsonName)) {
                try {
                    return new VideoPromotion(objJson.getJSONObject(jsonName));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            return null;
        }
    }

    /**
     * Follows the same contract as VideoInfoFactory, but for popup info.
     */
    private static class PopupInfoFactory implements JsonObjectMapper {
        @Override
        public Object constructFromObject(JSONObject objJson, String jsonName) {
            return loadPopup(objJson, jsonName);
        }

        public PopupPromotion loadPopup(JSONObject objJson, String jsonName) {
            if(objJson.has(jsonName)) {
                try {
                    return new PopupPromotion(objJson.getJSONObject(jsonName));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            return null;
        }
    }

    /**
     * Follows the same contract as VideoInfoFactory, but for app info.
     */
    private static class AppInfoFactory implements JsonObjectMapper {
        @Override
        public Object constructFromObject(JSONObject objJson, String jsonName) {
            return loadApp(objJson, jsonName);
        }

        public AppPromotion loadApp(JSONObject objJson, String jsonName) {
            if(objJson.has(jsonName)) {
                try {
                    return new AppPromotion(objJson.getJSONObject(jsonName));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            return null;
        }
    }
}
