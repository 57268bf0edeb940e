/*
 * Builds an ad record from the JSON object under a key: the parser returns null for an absent or
 * JSON-null key, and otherwise passes the four URLs to OverlayData and reads sckId and both text
 * fields through JsonObjectReader.
 */
package com.valnezo.ad.report;

import com.valnezo.data.JsonObjectReader;
import com.valnezo.digest.json.ObjectConstructor;
import com.valnezo.thirdparty.provider.OverlayData;

import org.json.JSONObject;

class AdInfo extends OverlayData {
    final static ObjectConstructor<AdInfo> parser = AdInfo::fromJson;

    private static AdInfo fromJson(JSONObject jsonObject, String key) {
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            return new AdInfo(jsonObject.optJSONObject(key));
        }
        return null;
    }

    public final Long sckId;
    public final String extTitle;
    public final String extDesc;

    private AdInfo(JSONObject data) {
        // A missing URL key leaves that field null, and ReportRequester then sends no report for
        // it.
        super(
                data.optString("imageUrl", null),
                data.optString("activityUrl", null),
                data.optString("reportExposureUrl", null),
                data.optString("reportClickUrl", null));
        JsonObjectReader dataReader = new JsonObjectReader(data);
        this.sckId = dataReader.getLongOrNull("sckId");
        this.extTitle = dataReader.getString("extTitle");
        this.extDesc = dataReader.getString("extDesc");
    }
}
